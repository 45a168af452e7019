// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a response body; the message is its faultstring.
 */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
