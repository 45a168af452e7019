package weltafen.atal.utils;

import android.media.ExifInterface;

/**
 * Reads the orientation tag of a JPEG's EXIF block (APP1 segment, IFD0).
 */
public class Exif {

    /**
     * Rotation in degrees (0, 90, 180 or 270) that shows the photo upright; 0 when the data holds
     * no orientation. Truncated data may throw ArrayIndexOutOfBoundsException.
     */
    public static int getOrientation(byte[] jpeg) {
        if ((jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8)
            return 0;
        int offset = 2;
        // Segments up to the image data (SOS)
        while ((jpeg[offset] & 0xFF) == 0xFF && (jpeg[offset + 1] & 0xFF) != 0xDA) {
            int length = read(jpeg, offset + 2, 2, false);
            if ((jpeg[offset + 1] & 0xFF) == 0xE1 && new String(jpeg, offset + 4, 4).equals("Exif"))
                return getTiffOrientation(jpeg, offset + 10);
            offset += 2 + length;
        }
        return 0;
    }

    private static int getTiffOrientation(byte[] data, int tiff) {
        boolean littleEndian = data[tiff] == 'I';
        int ifd = tiff + read(data, tiff + 4, 4, littleEndian);
        int count = read(data, ifd, 2, littleEndian);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (read(data, entry, 2, littleEndian) == 0x0112) {
                switch (read(data, entry + 8, 2, littleEndian)) {
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            }
        }
        return 0;
    }

    private static int read(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[littleEndian ? offset + length - 1 - i : offset + i] & 0xFF);
        }
        return value;
    }
}
