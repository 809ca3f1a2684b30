/*
 * Robolectric tests for PuzzleInfoParser. They feed XML puzzle layouts through an in-memory stream
 * and check the parsed size, the photo rectangles and masks in document order, that the stream
 * gets closed, that a missing root or a zero size yields null, and that malformed XML throws.
 */
package com.baiwang.squaremaker.mag.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuzzleInfoParserTest {

    /**
     * Records close() instead of releasing anything, so a test can check that the parser closed
     * its input.
     */
    static class Stream extends ByteArrayInputStream {
        boolean closed;

        Stream(String text) {
            super(text.getBytes());
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void readsSizeAndCellsInOrderAndClosesTheStream() throws Exception {
        Stream in = new Stream("<?xml version=\"1.0\"?><puzzle width=\"1080\" height=\"1440\">"
                + "<photo left=\"60\" top=\"60\" right=\"1020\" bottom=\"760\" mask=\"mask_0.png\"/>"
                + "<photo left=\"60\" top=\"800\" right=\"1020\" bottom=\"1380\"/></puzzle>");
        PuzzleInfo info = PuzzleInfoParser.parse(in);
        assertEquals(1080, info.getWidth());
        assertEquals(1440, info.getHeight());
        assertEquals(2, info.getPhotoCount());
        // Index 1 is the second photo element, so cells keep the order they appear in the file.
        assertEquals(new Rect(60, 800, 1020, 1380), info.getRect(1));
        assertEquals("mask_0.png", info.getMask(0));
        // A photo with no mask attribute gives a null mask.
        assertNull(info.getMask(1));
        assertTrue(in.closed);
    }

    @Test
    public void aFileWithoutPuzzleOrSizeGivesNull() throws Exception {
        // The first input has no puzzle element; the second has width 0. Both yield null rather
        // than throwing.
        assertNull(PuzzleInfoParser.parse(new Stream("<photo left=\"0\" top=\"0\" right=\"9\" bottom=\"9\"/>")));
        assertNull(PuzzleInfoParser.parse(new Stream("<puzzle width=\"0\" height=\"100\"></puzzle>")));
    }

    @Test(expected = Exception.class)
    public void aBrokenFileThrows() throws Exception {
        // The root is never closed and the photo lacks most of its attributes; the test accepts
        // any exception.
        PuzzleInfoParser.parse(new Stream("<puzzle width=\"10\" height=\"10\"><photo left=\"1\"/>"));
    }
}
