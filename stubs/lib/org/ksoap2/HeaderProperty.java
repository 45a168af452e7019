// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2;

/**
 * One HTTP header, sent with a call or read from a response.
 */
public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
