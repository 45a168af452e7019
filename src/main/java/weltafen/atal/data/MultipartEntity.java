/*
 * Builds a multipart/form-data body from named text fields and named byte-array files, and writes
 * it to a stream. Values sit in two maps. writeTo emits every text part first, then every file
 * part, all framed by one boundary, and ends with the closing delimiter. The boundary is random
 * and created on first use, so a Content-Type header built from getBoundary matches what writeTo
 * writes. Because the maps are HashMaps, parts within each group do not keep insertion order.
 */
package weltafen.atal.data;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MultipartEntity {
    /**
     * Boundary alphabet of hyphen, underscore, digits and letters.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    private String boundary;

    /**
     * Created once and then reused, so repeated calls and writeTo agree on one boundary.
     */
    public String getBoundary() {
        String result = this.boundary;
        if (result == null) {
            result = generateBoundary();
            this.boundary = result;
        }
        return result;
    }

    private static String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        // nextInt(11) yields 0 to 10, so boundaries are 30 to 40 characters long.
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buffer.toString();
    }

    /**
     * Supplies the Content-Type header and the body encoding for one group of parts.
     */
    private interface IWriter {
        String getContentType();

        void write(OutputStream outStream, Object value) throws IOException;
    }

    private final Map<String, Object> strings = new HashMap<>();
    private final Map<String, Object> files = new HashMap<>();

    public void put(String key, String value) {
        strings.put(key, value);
    }

    public void put(String key, String fileName, byte[] value) {
        // The file name is folded into the map key so that the Content-Disposition line later
        // reads name="key"; filename="fileName". A second put with the same key and file name
        // replaces the first.
        files.put(key + "\"; filename=\"" + fileName, value);
    }

    private void writeBytes(OutputStream outStream, String body) throws IOException {
        outStream.write(body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null values are skipped. Each other entry becomes a boundary line, two header lines, a blank
     * line, the body and a trailing CRLF.
     */
    private void writeTo(final OutputStream outStream, Map<String, Object> map, String twoHyphens, String lineEnd, String boundary, IWriter writer) throws IOException {
        for (final Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                writeBytes(outStream, twoHyphens + boundary + lineEnd);

                writeBytes(outStream, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                writeBytes(outStream, "Content-Type: " + writer.getContentType() + lineEnd);
                writeBytes(outStream, lineEnd);

                writer.write(outStream, entry.getValue());

                writeBytes(outStream, lineEnd);
            }
        }
    }

    public void writeTo(final OutputStream outStream) throws IOException {
        final String boundary = this.getBoundary();

        final String twoHyphens = "--";
        final String lineEnd = "\r\n";

        writeTo(outStream, strings, twoHyphens, lineEnd, boundary, new IWriter() {
            @Override
            public String getContentType() {
                return "text/plain";
            }

            @Override
            public void write(OutputStream outStream, Object value) throws IOException {
                // Text values are encoded as UTF-8 by writeBytes.
                writeBytes(outStream, value.toString());
            }
        });

        writeTo(outStream, files, twoHyphens, lineEnd, boundary, new IWriter() {
            @Override
            public String getContentType() {
                return "application/octet-stream";
            }

            @Override
            public void write(OutputStream outStream, Object value) throws IOException {
                if (value != null) {
                    outStream.write((byte[]) value);
                }
            }
        });

        // The closing delimiter is the boundary followed by two hyphens, which ends the body.
        writeBytes(outStream, twoHyphens + boundary + twoHyphens + lineEnd);
    }
}
