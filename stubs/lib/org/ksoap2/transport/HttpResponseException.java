// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.util.List;

/**
 * A reply with an HTTP status other than 200.
 */
public class HttpResponseException extends IOException {
    public final int statusCode;
    public final List responseHeaders;

    public HttpResponseException(String message, int statusCode, List responseHeaders) {
        super(message);
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
    }
}
