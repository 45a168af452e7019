// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.serialization;

/**
 * A response element holding only text; toString() gives that text.
 */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
