/*
 * Compresses a UTF-8 string with gzip and returns the compressed bytes as Base64 text.
 */
package com.pelrarel.statistic.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips the payload and gives it as Base64.
 */
public class DataPacker {

    public static String pack(String data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data.getBytes("utf-8"));
        // Closing finishes the gzip stream and writes its trailer, so the bytes read after it form
        // a complete archive.
        gzip.close();
        return Codec.encode(out.toByteArray());
    }
}
