/*
 * Sends one HTTP POST: it sets the headers, writes the body as UTF-8, checks the status and reads
 * the whole response as UTF-8 text. Any failure comes back as an exception, and the connection is
 * closed in every case.
 */
package com.pelrarel.statistic.newstatistic.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a body to a URL and gives back the response text; fails on a status other than 2xx.
 */
public class HttpPoster {

    public String post(String url, String body, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both limits are 15 seconds, so a stalled connect or read fails with an exception
            // rather than blocking the calling thread without end.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            // The body must not be null.
            out.write(body.getBytes("utf-8"));
            out.close();
            // Integer division keeps only the class of the status: 200 and 204 pass, while 301 or
            // 500 throw before the body is read.
            if (conn.getResponseCode() / 100 != 2) {
                throw new Exception("http status " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                result.write(buf, 0, n);
            }
            in.close();
            return result.toString("utf-8");
        } finally {
            // In finally, so the connection is closed both after a thrown status and after a read
            // that fails.
            conn.disconnect();
        }
    }
}
