/*
 * Fetches a URL with a plain GET and returns the response body as text, or null on any I/O
 * failure.
 */
package com.bramerel.effect.video.free;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    /**
     * GETs the url and returns the body, or null when the server cannot be reached or answers an
     * error.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // HttpURLConnection's getInputStream throws IOException for an error status, which
            // lands in the catch and yields null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a '\n' back, so CRLF becomes LF and any non-empty body ends with
                // a newline.
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            Log.e("HttpHandler", "IOException: " + e.getMessage());
            return null;
        }
    }
}
