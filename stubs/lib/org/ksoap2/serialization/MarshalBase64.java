// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.serialization;

import android.util.Base64;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes byte[] properties as base64 text typed c:base64.
 */
public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(SoapEnvelope.ENC, "base64", byte[].class, this);
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(Base64.encodeToString((byte[]) instance, Base64.NO_WRAP));
    }
}
