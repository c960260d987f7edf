package com.zalvilor.android.keyboard.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection; call them off the main thread. The body of the
 * answer comes back as a String, and any failure, including an answer of 400 or above, throws
 * IOException. When the JVM system property SERVER_PROPERTY is set (for example
 * "http://127.0.0.1:8765"), every URL goes to that server instead: its scheme, host and port
 * replace the URL's, and the path and query stay.
 */
public class Network {

    public static final String SERVER_PROPERTY = "coolkey.server";

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Returns url with its scheme, host and port replaced by the server that SERVER_PROPERTY
     * names, or url itself when the property is unset or empty. Example: with the property
     * "http://127.0.0.1:8765", "https://api.example/a/b?c=1" becomes "http://127.0.0.1:8765/a/b?c=1".
     */
    public static String toServerUrl(String url) throws MalformedURLException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Parsing also rejects a malformed url, so it fails the same way with the property set.
        URL original = new URL(url);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + original.getFile();
    }

    /**
     * Posts params form-encoded, in list order.
     */
    public static String doHttpPost(Context context, String url, List<NameValuePair> params) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = encode(params).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the map's entries form-encoded.
     */
    public static String doHttpPost(Context context, String url, Map<String, String> params) throws IOException {
        return doHttpPost(context, url, toPairs(params));
    }

    /**
     * Gets url with params appended as its query. useCaches is handed to the connection, so false
     * always asks the server.
     */
    public static String doHttpGet(Context context, String url, Map<String, String> params, boolean useCaches) throws IOException {
        String query = encode(toPairs(params));
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            conn.setUseCaches(useCaches);
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(toServerUrl(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    private static List<NameValuePair> toPairs(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }

    /**
     * "a=1&b=x+y" form; a null value is sent as empty.
     */
    private static String encode(List<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * getInputStream throws IOException for an answer of 400 or above.
     */
    private static String readBody(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
