// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject request in SOAP encoding (typed, unqualified properties) and reads the
 * response element into SoapObject / SoapPrimitive values.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private final Map<Class<?>, Object[]> mappings = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, MarshalBase64 marshal) {
        mappings.put(clazz, new Object[]{namespace, name, marshal});
    }

    /**
     * The children of the response element: null when none, the child itself when one, a Vector
     * of them otherwise. A Fault in the body is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response == null || response.getPropertyCount() == 0) {
            return null;
        }
        if (response.getPropertyCount() == 1) {
            return response.getProperty(0);
        }
        Vector<Object> values = new Vector<>();
        for (int i = 0; i < response.getPropertyCount(); i++) {
            values.add(response.getProperty(i));
        }
        return values;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        writer.setPrefix("n0", request.getNamespace());
        writer.startTag(request.getNamespace(), request.getName());
        writer.attribute(null, "id", "o0");
        writer.attribute(ENC, "root", "1");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            writer.startTag("", request.getPropertyName(i));
            Object[] mapping = value == null ? null : mappings.get(value.getClass());
            if (value == null) {
                writer.attribute(XSI, "null", "true");
            } else if (mapping != null) {
                writer.attribute(XSI, "type", writer.getPrefix((String) mapping[0], true) + ":" + mapping[1]);
                ((MarshalBase64) mapping[2]).writeInstance(writer, value);
            } else {
                // Every value outside the registered mappings that is not an Integer, Long or
                // Boolean, including a nested SoapObject or a Vector, is written as its toString()
                // typed d:string, whereas ksoap2 writes such values as a structure or an array.
                writer.attribute(XSI, "type", "d:" + (value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : "string"));
                writer.text(value.toString());
            }
            writer.endTag("", request.getPropertyName(i));
        }
        writer.endTag(request.getNamespace(), request.getName());
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        SoapObject body = (SoapObject) read(parser, true);
        if (fault) {
            return new SoapFault(String.valueOf(body.getProperty("faultcode")), String.valueOf(body.getProperty("faultstring")));
        }
        return body;
    }

    /**
     * Reads the element at the parser through its end tag: a SoapObject when it has child
     * elements (or when asked for), null when marked i:null / i:nil, a SoapPrimitive otherwise.
     */
    private Object read(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        // Mappings are never consulted when reading, so an element typed c:base64 comes back as
        // SoapPrimitive text, whereas ksoap2 with MarshalBase64 registered gives byte[].
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        boolean isNull = "true".equals(parser.getAttributeValue(XSI, "null")) || "true".equals(parser.getAttributeValue(XSI, "nil"));
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                element.addProperty(parser.getName(), read(parser, false));
                asObject = true;
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (asObject) {
            return element;
        }
        return isNull ? null : new SoapPrimitive(text.toString());
    }
}
