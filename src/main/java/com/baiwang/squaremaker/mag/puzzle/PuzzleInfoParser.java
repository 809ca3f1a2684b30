/*
 * Walks the XML start tags once. Each puzzle tag starts a new PuzzleInfo, replacing any earlier
 * one, and each photo tag after it adds a cell; photo tags before any puzzle tag are skipped. The
 * result is null when no puzzle tag was found or its size is not positive, and the stream is
 * closed on every path.
 */
package com.baiwang.squaremaker.mag.puzzle;

import android.graphics.Rect;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

// Reads PuzzleInfo.xml: <puzzle width height> with one <photo left top right bottom [mask]> per cell.
public class PuzzleInfoParser {

    public static PuzzleInfo parse(InputStream in) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);
            PuzzleInfo info = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("puzzle".equals(parser.getName())) {
                    info = new PuzzleInfo();
                    info.setSize(number(parser, "width"), number(parser, "height"));
                } else if ("photo".equals(parser.getName()) && info != null) {
                    Rect rect = new Rect(number(parser, "left"), number(parser, "top"),
                            number(parser, "right"), number(parser, "bottom"));
                    info.addPhoto(rect, parser.getAttributeValue(null, "mask"));
                }
            }
            // A template with zero cells still passes; only the size is checked.
            if (info == null || info.getWidth() <= 0 || info.getHeight() <= 0) {
                return null;
            }
            return info;
        } finally {
            in.close();
        }
    }

    private static int number(XmlPullParser parser, String name) {
        // A missing attribute throws NullPointerException and non-numeric text
        // NumberFormatException; either one leaves parse through finally, which closes the stream.
        return Integer.parseInt(parser.getAttributeValue(null, name).trim());
    }
}
