/*
 * Serves resources whose URL starts with a listed prefix, and whose path before ? or # ends with
 * no listed suffix, from a file in cacheDir/web named by the MD5 hex of the URL, downloading it
 * first when absent; a non-200 answer or an IOException hands the request to the superclass
 * instead.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in (not served by any registry) for the caching bridge client the app imports from the
 * JsBridge package: a BridgeWebViewClient that keeps a copy in cacheDir of every resource whose URL
 * starts with one of urlPrefixes and does not end with one of suffixes (the callers pass ".html", so
 * pages are always fetched while their scripts and images come from the copy once fetched).
 */
public class CacheWebViewClient extends BridgeWebViewClient {

    private final File cacheDir;
    private final String[] urlPrefixes;
    private final String[] suffixes;

    public CacheWebViewClient(BridgeWebView webView, String cacheDir, String[] urlPrefixes, String[] suffixes) {
        super(webView);
        this.cacheDir = new File(cacheDir, "web");
        this.urlPrefixes = urlPrefixes;
        this.suffixes = suffixes;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!isCached(url)) {
            return super.shouldInterceptRequest(view, url);
        }
        try {
            File file = new File(cacheDir, md5(url));
            if (!file.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return super.shouldInterceptRequest(view, url);
                }
                cacheDir.mkdirs();
                File part = new File(cacheDir, file.getName() + ".part");
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                part.renameTo(file);
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    private boolean isCached(String url) {
        String path = url.split("[?#]", 2)[0];
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return false;
            }
        }
        for (String prefix : urlPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
