/*
 * Wraps one HttpURLConnection that is configured in the constructor and then used through the
 * other methods. The constructor sets the method, timeouts, streaming mode and headers. Callers
 * may then write a body through getOutputStream, call checkResponse to turn a non-success status
 * into an exception, and read the body as JSON through getJsonObject or getJsonReader. Response
 * and error streams both pass through getStream, which unwraps gzip when the server declares it.
 * close disconnects, so the class works in try-with-resources.
 */
package weltafen.atal.data;

import weltafen.atal.presenters.HTTPQueryType;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocketFactory;

public class JsonHttpRequest implements Cloneable, AutoCloseable {
    private final HttpURLConnection httpURLConnection;

    private static SSLSocketFactory sslSocketFactory;


    /**
     * Passes -1 as the content length, which getHttpURLConnection treats as unknown, so a request
     * that sends a body streams it in chunks.
     */
    public JsonHttpRequest(Context context, String action, HTTPQueryType type, Map<String, String> headers) throws IOException, HttpException {
        this(context, action, type, headers, -1);
    }

    /**
     * A contentLength above zero fixes the body size. Zero or less leaves the streaming choice to
     * getHttpURLConnection.
     */
    public JsonHttpRequest(Context context, String action, HTTPQueryType type, Map<String, String> headers, int contentLength) throws IOException, HttpException {
        httpURLConnection = getHttpURLConnection(context, action, type, headers, contentLength);
    }

    public int getResponseCode() throws IOException {
        return httpURLConnection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return httpURLConnection.getResponseMessage();
    }

    /**
     * Parses the whole body as one JSON value. A null or JSON-null result gives null, and a
     * top-level array or primitive makes getAsJsonObject throw IllegalStateException. The finally
     * block closes the reader even when parsing fails.
     */
    public JsonObject getJsonObject() throws JsonIOException, JsonSyntaxException, IllegalStateException, IOException {
        JsonReader jsonReader = getJsonReader();
        try {
            JsonElement jsonElement = (new JsonParser()).parse(jsonReader);
            return jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsJsonObject() : null;
        } finally {
            jsonReader.close();
        }
    }

    private HttpURLConnection getHttpURLConnection(Context context, String action, HTTPQueryType type, final Map<String, String> headers, int contentLength) throws IOException {
        // Sets the system-wide http.keepAlive property on every call, which affects all
        // HttpURLConnection use in the process, not only this request.
        System.setProperty("http.keepAlive", "false");

        URL url = new URL(action);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        // The enum constant name is used verbatim as the HTTP verb, so HTTPQueryType constants
        // must match method names such as GET or DELETE.
        httpUrlConnection.setRequestMethod(type.name());
        // Only GET and DELETE are opened without a request body. Every other type enables output,
        // and that flag drives the streaming choice below.
        httpUrlConnection.setDoOutput(!type.equals(HTTPQueryType.GET) && !type.equals(HTTPQueryType.DELETE));
        httpUrlConnection.setConnectTimeout(5000);
        // 9000 * 1000 = 9,000,000 ms, that is two and a half hours allowed between reads, against
        // a 5 second connect timeout.
        httpUrlConnection.setReadTimeout(9000 * 1000);
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.addRequestProperty("Cache-Control", "no-cache");

        // Fixed-length mode sends a Content-Length of that size. Without a known length, a request
        // that sends a body uses chunked mode, where chunk length 0 selects the default chunk
        // size.
        if (contentLength > 0) {
            httpUrlConnection.setFixedLengthStreamingMode(contentLength);
        } else if (httpUrlConnection.getDoOutput()) {
            httpUrlConnection.setChunkedStreamingMode(0);
        }

        // Caller headers are applied last with setRequestProperty, so a caller value for
        // Cache-Control replaces the one added above. The map must not be null.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        return httpUrlConnection;
    }

    /**
     * Reading the status code sends the request if needed; 200, 201 and 204 are returned as is.
     * Any other code throws, with the error body as the message when it is text/plain, otherwise
     * the reason phrase. 409 raises HttpConcurrencyException and every other code raises
     * HttpException. For example, a 404 with an HTML body throws HttpException carrying "Not
     * Found".
     */
    public int checkResponse() throws IOException, HttpException {
        int responseCode;
        HttpURLConnection response = this.httpURLConnection;
        responseCode = getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK &&
                responseCode != HttpURLConnection.HTTP_CREATED &&
                responseCode != HttpURLConnection.HTTP_NO_CONTENT) { // connexion au serveur ok mais erreur sur les données applicatives
            String contentType = response.getContentType();
            String errorMsg;
            if (contentType != null && contentType.startsWith("text/plain")) {
                errorMsg = getErrorMessage();
            } else {
                errorMsg = getResponseMessage();
            }
            if (responseCode == HttpURLConnection.HTTP_CONFLICT) {
                throw new HttpConcurrencyException(errorMsg);
            } else {
                throw new HttpException(errorMsg);
            }
        }
        return responseCode;
    }

    /**
     * Reads the whole error stream, unwrapped from gzip when declared, into one string.
     */
    public String getErrorMessage() throws IOException {
        String errorMsg = convertStreamToString(getErrorStream());
        return errorMsg;
    }

    /**
     * Joins lines with the platform line separator and adds none after the last line, so a
     * one-line body comes back with no trailing newline. Bytes are decoded with the platform
     * default charset, and both readers are closed when done.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        String lineSeparator = System.getProperty("line.separator");

        Reader r = new InputStreamReader(is);
        try {
            BufferedReader bufferedReader = new BufferedReader(r);
            try {
                boolean isFirst = true;
                while ((line = bufferedReader.readLine()) != null) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append(lineSeparator);
                    }
                    sb.append(line);
                }
            } finally {
                bufferedReader.close();
            }
        } finally {
            r.close();
        }
        return sb.toString();
    }

    /**
     * Each call wraps the connection's stream in a new buffer, so the caller must flush or close
     * the returned stream for the bytes to be sent.
     */
    public OutputStream getOutputStream() throws IOException {
        return new BufferedOutputStream(httpURLConnection.getOutputStream());
    }

    /**
     * Decodes the body with the platform default charset; the caller owns the returned reader and
     * must close it.
     */
    public JsonReader getJsonReader() throws IllegalStateException, IOException {
        return new JsonReader(new InputStreamReader(getInputStream()));
    }

    private InputStream getStream(InputStream stream) throws IOException {
        // Content-Encoding is read from the response, so a gzip response is unwrapped for both the
        // body and the error stream. Any other encoding passes through unchanged.
        if ("gzip".equalsIgnoreCase(httpURLConnection.getContentEncoding())) {
            return new GZIPInputStream(stream);
        }

        return stream;
    }

    public InputStream getInputStream() throws IOException {
        return getStream(httpURLConnection.getInputStream());
    }

    private InputStream getErrorStream() throws IOException {
        return getStream(httpURLConnection.getErrorStream());
    }

    /**
     * Disconnects the underlying connection; AutoCloseable lets try-with-resources call this.
     */
    public void close() {
        if (httpURLConnection != null)
            httpURLConnection.disconnect();
    }

    /**
     * Exposes the raw connection for what this class does not cover, such as response headers.
     */
    public HttpURLConnection getHttpConnection() {
        return httpURLConnection;
    }

}
