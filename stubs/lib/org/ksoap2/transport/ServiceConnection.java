// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;

/**
 * One HTTP exchange with the service url, over HttpURLConnection.
 */
public class ServiceConnection {
    private final HttpURLConnection connection;

    public ServiceConnection(String url) throws IOException {
        // No connect or read timeout is set, so HttpURLConnection's default of none applies,
        // whereas ksoap2's ServiceConnectionSE sets both, to 20 seconds unless told otherwise.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * One HeaderProperty per header value; the status line comes with a null key.
     */
    public List<HeaderProperty> getResponseProperties() {
        List<HeaderProperty> properties = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            for (String value : header.getValue()) {
                properties.add(new HeaderProperty(header.getKey(), value));
            }
        }
        return properties;
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public void disconnect() {
        connection.disconnect();
    }
}
