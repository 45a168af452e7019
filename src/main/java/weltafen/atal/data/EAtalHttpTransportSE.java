/*
 * Sends a SOAP request over HTTP POST and hands the response to the envelope. It adds the app's
 * User-Agent, content-type headers that depend on the SOAP version, and a gzip request. It reads
 * the response headers to size the read buffer, detect gzip, and tell whether the body is XML. An
 * HTTP error that carries an XML body is parsed like a normal reply so the envelope receives the
 * SOAP fault. Other errors are rethrown. In debug mode, readDebug copies the body into
 * responseDump, and into the cache file when one is given, before parsing.
 */
package weltafen.atal.data;

import weltafen.atal.R;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class EAtalHttpTransportSE extends HttpTransportSE {

    private final Context context;

    public EAtalHttpTransportSE(final String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers, File cacheFile) throws IOException, XmlPullParserException {
        // With no action given, the SOAPAction header is sent as a literal pair of quotes.
        if (soapAction == null) {
            soapAction = "\"\"";
        }

        byte[] requestData = this.createRequestData(envelope, "UTF-8");
        // requestDump is only filled in debug mode. responseDump is reset so it never shows a
        // previous call's reply.
        this.requestDump = this.debug ? new String(requestData) : null;
        this.responseDump = null;
        ServiceConnection connection = this.getServiceConnection();
        connection.setRequestProperty("User-Agent", context.getResources().getString(R.string.userAgent));
        // Version 120 is ksoap2's SOAP 1.2 value. Such envelopes get application/soap+xml and no
        // SOAPAction header, while other versions get text/xml plus SOAPAction.
        if (envelope.version != 120) {
            connection.setRequestProperty("SOAPAction", soapAction);
        }

        if (envelope.version == 120) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        }

        connection.setRequestProperty("Accept-Encoding", "gzip");
        int headerIndex;
        
        
        // Caller headers are applied after the defaults above.
        if (headers != null) {
            for (headerIndex = 0; headerIndex < headers.size(); ++headerIndex) {
                HeaderProperty header = (HeaderProperty)headers.get(headerIndex);
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        connection.setRequestMethod("POST");
        this.sendData(requestData, connection, envelope);
        // The status is read before the headers. A non-200 status is turned into an exception only
        // after the headers are scanned, so the error path still knows the encoding and content
        // type.
        int responseCode = connection.getResponseCode();
        
        InputStream is = null;
        // These three values come from the response headers. They also steer the error path in the
        // catch block.
        boolean isGzipStream = false;
        int streamReadBufferSize = 8192;
        boolean isXmlClientErrorMessage = false;
        
        List returnedHeaders = null;
        try {
        	returnedHeaders = connection.getResponseProperties();
        	
            for (int propertyIndex = 0; propertyIndex < returnedHeaders.size(); ++propertyIndex) {
                HeaderProperty property = (HeaderProperty) returnedHeaders.get(propertyIndex);
                if (property.getKey() != null) {
                    if (property.getKey().equalsIgnoreCase("content-length")) {
                        // récupération de la taille de la réponse
                        if (property.getValue() != null) {
                        	try {
                                // The Content-Length becomes the read buffer size. For example, a
                                // length of 1534 gives a 1534-byte buffer, an unparsable value
                                // falls back to 8192, and a value of 0 means no stream is opened.
                                streamReadBufferSize = Integer.parseInt(property.getValue());
                        	}
                        	catch(NumberFormatException ex2) {
                        		streamReadBufferSize = 8192;
                        	}
                        }
                    }
                    // Any Content-Type containing "xml" marks the body as parsable, which decides
                    // whether an HTTP error is handed to the envelope as a SOAP fault.
                    if (property.getKey().equalsIgnoreCase("Content-Type") 
                    		&& property.getValue().contains("xml") ){
                    	isXmlClientErrorMessage = true;
                    }
                    if (property.getKey().equalsIgnoreCase("Content-Encoding") 
                    		&& property.getValue().equalsIgnoreCase("gzip")){
                    	isGzipStream = true;
                    }
                }
            }

            if(responseCode != HttpURLConnection.HTTP_OK) {
                // Thrown inside the try so the catch below handles it like any other IOException.
                throw new HttpResponseException("HTTP request failed, HTTP status: " + responseCode, responseCode, returnedHeaders);
            }

            // A buffer size of 0 or less leaves the stream null, so the body is never parsed.
            if (streamReadBufferSize > 0) {
            	if(isGzipStream) {
                    is = new GZIPInputStream(new BufferedInputStream(connection.openInputStream(), streamReadBufferSize));
            	}
            	else {
                    is = new BufferedInputStream(connection.openInputStream(), streamReadBufferSize);
            	}
            }
            
        } catch (IOException exception) {
        	// On error, the body is read from the error stream, gzip-decompressed when the reply says
        	// so. If opening it fails, the original exception is rethrown.
        	if(streamReadBufferSize > 0) {
        		try {
        			if(isGzipStream) {
                        is = new GZIPInputStream(new BufferedInputStream(connection.getErrorStream(), streamReadBufferSize));
					}
					else {
	        			is = new BufferedInputStream(connection.getErrorStream(), streamReadBufferSize);		        		
					}
				} catch (IOException ex) {
					throw exception;
				}
        	}
        	// une erreur HTTP sans contenu xml n'est pas analysée : on la propage
        	if(!(exception instanceof HttpResponseException) 
    			|| !isXmlClientErrorMessage || is == null){
        		// In debug mode, the unparsed error body is still copied into responseDump before
        		// the exception propagates.
        		if(this.debug && is != null) {
                    this.readDebug(is, streamReadBufferSize, cacheFile);        			
        		}
        		connection.disconnect();
        		throw exception;
        	}
        }
        // Reached on success, and also for an HTTP error whose body is XML, so the envelope
        // receives the SOAP fault. A success with no body (Content-Length 0) is not parsed.
        if (is != null) {
            // readDebug consumes the original stream, so the parser gets the copy it returns.
            InputStream buffered = this.debug? this.readDebug(is, streamReadBufferSize, cacheFile) : is;
            this.parseResponse(envelope, buffered, returnedHeaders);
        }
        connection.disconnect();
        // Returns the response headers as ksoap2 reports them. The parsed result ends up in the
        // envelope.
        return returnedHeaders;
    }
    
    /**
     * Joins the lines using the platform line separator, adding one after each line including the
     * last, and closes the stream.
     */
    private static String convertInputStreamToString(InputStream inputStream)  throws IOException {
    	String lineSeparator = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line).append(lineSeparator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the whole body in 256-byte chunks and returns a fresh stream over the same bytes. With
     * a cache file, the bytes go to the file and to an in-memory copy for responseDump, and the
     * file is reopened for reading. Without one, a byte array sized by len, or 262144 bytes when
     * len is 0 or less, holds both the dump and the returned data.
     */
    private InputStream readDebug(InputStream is, int len, File cacheFile) throws IOException {
        OutputStream bos;
        ByteArrayOutputStream dump = null;
        if(cacheFile != null) {
            bos = new FileOutputStream(cacheFile);
            dump = new ByteArrayOutputStream();
        }
        else{
            bos = new ByteArrayOutputStream(len <= 0? 262144 : len);
        }
        byte[] buf = new byte[256];

        try {
            while(true) {
                int rd = is.read(buf, 0, 256);
                if(rd == -1) {
                    bos.flush();
                    if (bos instanceof ByteArrayOutputStream) {
                        buf = ((ByteArrayOutputStream)bos).toByteArray();
                    }
                    // Sets responseDump from the in-memory copy when a cache file is used, and
                    // otherwise from the full byte array.
                    this.responseDump = new String(dump != null ? dump.toByteArray() : buf);
                    is.close();
                    return cacheFile != null
                            ? new FileInputStream(cacheFile)
                            : new ByteArrayInputStream(buf);
                }

                bos.write(buf, 0, rd);
                if (dump != null) {
                    dump.write(buf, 0, rd);
                }
            }
        } finally {
            // Closes the output in every case, including on a read error, so the cache file is
            // complete before it is reopened.
            bos.close();
        }
    }

    private InputStream getUnZippedInputStream(InputStream inputStream) throws IOException {
        return inputStream;
    }
}
