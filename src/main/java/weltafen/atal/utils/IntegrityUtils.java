/*
 * Streams a file in 8 KB blocks into an MD5 MessageDigest, closing the file even when a read
 * fails, then writes the digest out as hexadecimal text.
 */
package weltafen.atal.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IntegrityUtils {

    /**
     * MD5 of the file content as 32 lower-case hexadecimal digits.
     */
    public static String fileToMD5(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream inputStream = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps each byte's leading zero, so 5 gives "05", and a negative byte prints
            // unsigned, so -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
