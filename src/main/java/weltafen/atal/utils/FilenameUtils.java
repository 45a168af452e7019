package weltafen.atal.utils;

import java.util.Locale;

public class FilenameUtils {

    /**
     * Extension in lower case with its dot, as MimeTypeUtils.GetMimeMapping expects: "a/b.PDF"
     * gives ".pdf". A name without extension gives null.
     */
    public static String fileExt(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash)
            return null;
        return path.substring(dot).toLowerCase(Locale.ROOT);
    }
}
