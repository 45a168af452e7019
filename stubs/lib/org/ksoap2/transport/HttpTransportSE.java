// Stand-in for ksoap2-android, written from this app's calls.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP over HTTP to one url. The exchange itself (headers, POST, status, reply) is the
 * subclass's call(soapAction, envelope, headers, cacheFile); this class gives it the request
 * bytes, the connection, the sending and the parsing of the reply.
 */
public abstract class HttpTransportSE {
    public final String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        return call(soapAction, envelope, headers, null);
    }

    /**
     * Sends the envelope with the headers and parses the reply into it; returns the reply's
     * headers. With debug, the reply is copied into cacheFile when given.
     */
    public abstract List call(String soapAction, SoapEnvelope envelope, List headers, File cacheFile) throws IOException, XmlPullParserException;

    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnection(url);
    }

    protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException, XmlPullParserException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer writer = XmlPullParserFactory.newInstance().newSerializer();
        writer.setOutput(bos, encoding);
        envelope.write(writer);
        writer.flush();
        return bos.toByteArray();
    }

    protected void sendData(byte[] requestData, ServiceConnection connection, SoapEnvelope envelope) throws IOException {
        connection.setFixedLengthStreamingMode(requestData.length);
        try (OutputStream os = connection.openOutputStream()) {
            os.write(requestData);
        }
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is, List returnedHeaders) throws XmlPullParserException, IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);
            envelope.parse(parser);
        } finally {
            is.close();
        }
    }
}
