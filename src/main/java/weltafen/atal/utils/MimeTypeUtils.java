/*
 * Maps file extensions to MIME type strings through one static HashMap that the whole class
 * shares. The static initializer runs the constructor once at class load, and the constructor
 * fills the map through AddMimeMapping. Callers then use GetMimeMapping, which does an exact,
 * case-sensitive lookup. When the extension is absent, it falls back to the entry stored under
 * ".*". Keys carry their leading dot, so callers must pass ".pdf" rather than "pdf".
 */
package weltafen.atal.utils;

import java.util.HashMap;

public class MimeTypeUtils {
    /**
     * Keys are lower-case extensions including the leading dot; values are MIME strings. The field
     * is static although the constructor reaches it through this, so every instance and every
     * lookup share one map, and reassigning it affects all callers at once.
     */
    private static HashMap<String, String> ExtensionToMimeMappingTable;

    static {
        // The instance is discarded; it is built only so that its constructor fills the static map
        // before any GetMimeMapping call can run.
        new MimeTypeUtils();
    }

    /**
     * The static table is filled only here; one instance is built when the class is loaded, so
     * GetMimeMapping always finds a filled table. Each new instance replaces the shared table
     * with a freshly filled one.
     */
    public MimeTypeUtils() {
        // A fresh map replaces the previous one instead of clearing it, so afterwards the table
        // holds exactly the entries put below.
        this.ExtensionToMimeMappingTable = new HashMap<>();

        // Each key must match the caller's string exactly, dot and case included: HashMap.get
        // compares with String.equals, so ".JPG" or "jpg" finds no entry and ends up with the ".*"
        // default.
        this.AddMimeMapping(".323", "text/h323");
        this.AddMimeMapping(".asx", "video/x-ms-asf");
        this.AddMimeMapping(".acx", "application/internet-property-stream");
        this.AddMimeMapping(".ai", "application/postscript");
        this.AddMimeMapping(".aif", "audio/x-aiff");
        // ".aiff" and ".aifc" give "audio/aiff" while ".aif" gives "audio/x-aiff", so these
        // aliases do not return the same string.
        this.AddMimeMapping(".aiff", "audio/aiff");
        this.AddMimeMapping(".axs", "application/olescript");
        this.AddMimeMapping(".aifc", "audio/aiff");
        this.AddMimeMapping(".asr", "video/x-ms-asf");
        this.AddMimeMapping(".avi", "video/x-msvideo");
        this.AddMimeMapping(".asf", "video/x-ms-asf");
        this.AddMimeMapping(".au", "audio/basic");
        this.AddMimeMapping(".application", "application/x-ms-application");
        // ".bin", ".deploy" and ".exe" map to "application/octet-stream", the same value as the
        // ".*" fallback, so dropping these three entries would not change what GetMimeMapping
        // returns for them.
        this.AddMimeMapping(".bin", "application/octet-stream");
        this.AddMimeMapping(".bas", "text/plain");
        this.AddMimeMapping(".bcpio", "application/x-bcpio");
        this.AddMimeMapping(".bmp", "image/bmp");
        this.AddMimeMapping(".cdf", "application/x-cdf");
        this.AddMimeMapping(".cat", "application/vndms-pkiseccat");
        this.AddMimeMapping(".crt", "application/x-x509-ca-cert");
        this.AddMimeMapping(".c", "text/plain");
        this.AddMimeMapping(".css", "text/css");
        this.AddMimeMapping(".cer", "application/x-x509-ca-cert");
        this.AddMimeMapping(".crl", "application/pkix-crl");
        this.AddMimeMapping(".cmx", "image/x-cmx");
        this.AddMimeMapping(".csh", "application/x-csh");
        this.AddMimeMapping(".cod", "image/cis-cod");
        this.AddMimeMapping(".cpio", "application/x-cpio");
        this.AddMimeMapping(".clp", "application/x-msclip");
        this.AddMimeMapping(".crd", "application/x-mscardfile");
        this.AddMimeMapping(".csv", "application/x-csv");
        this.AddMimeMapping(".deploy", "application/octet-stream");
        this.AddMimeMapping(".dll", "application/x-msdownload");
        this.AddMimeMapping(".dot", "application/msword");
        this.AddMimeMapping(".doc", "application/msword");
        // ".docx" here and ".xlsx" further down use the long Office Open XML types, while ".doc"
        // and ".dot" map to "application/msword".
        this.AddMimeMapping(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        this.AddMimeMapping(".dvi", "application/x-dvi");
        this.AddMimeMapping(".dir", "application/x-director");
        this.AddMimeMapping(".dxr", "application/x-director");
        this.AddMimeMapping(".der", "application/x-x509-ca-cert");
        this.AddMimeMapping(".dib", "image/bmp");
        this.AddMimeMapping(".dcr", "application/x-director");
        this.AddMimeMapping(".disco", "text/xml");
        this.AddMimeMapping(".exe", "application/octet-stream");
        this.AddMimeMapping(".etx", "text/x-setext");
        this.AddMimeMapping(".evy", "application/envoy");
        this.AddMimeMapping(".eml", "message/rfc822");
        this.AddMimeMapping(".eps", "application/postscript");
        this.AddMimeMapping(".flr", "x-world/x-vrml");
        this.AddMimeMapping(".fif", "application/fractals");
        this.AddMimeMapping(".gtar", "application/x-gtar");
        this.AddMimeMapping(".gif", "image/gif");
        this.AddMimeMapping(".gz", "application/x-gzip");
        this.AddMimeMapping(".hta", "application/hta");
        this.AddMimeMapping(".htc", "text/x-component");
        this.AddMimeMapping(".htt", "text/webviewhtml");
        this.AddMimeMapping(".h", "text/plain");
        this.AddMimeMapping(".hdf", "application/x-hdf");
        this.AddMimeMapping(".hlp", "application/winhlp");
        // ".html", ".htm" and ".stm" (further down) all give "text/html".
        this.AddMimeMapping(".html", "text/html");
        this.AddMimeMapping(".htm", "text/html");
        this.AddMimeMapping(".hqx", "application/mac-binhex40");
        this.AddMimeMapping(".isp", "application/x-internet-signup");
        this.AddMimeMapping(".iii", "application/x-iphone");
        this.AddMimeMapping(".ief", "image/ief");
        this.AddMimeMapping(".ivf", "video/x-ivf");
        this.AddMimeMapping(".ins", "application/x-internet-signup");
        this.AddMimeMapping(".ico", "image/x-icon");
        // ".jpg", ".jpe" and ".jpeg" all give "image/jpeg", but ".jfif" just above gives
        // "image/pjpeg".
        this.AddMimeMapping(".jpg", "image/jpeg");
        this.AddMimeMapping(".jfif", "image/pjpeg");
        this.AddMimeMapping(".jpe", "image/jpeg");
        this.AddMimeMapping(".jpeg", "image/jpeg");
        this.AddMimeMapping(".js", "application/x-javascript");
        this.AddMimeMapping(".lsx", "video/x-la-asf");
        this.AddMimeMapping(".latex", "application/x-latex");
        this.AddMimeMapping(".lsf", "video/x-la-asf");
        this.AddMimeMapping(".manifest", "application/x-ms-manifest");
        this.AddMimeMapping(".mhtml", "message/rfc822");
        this.AddMimeMapping(".mny", "application/x-msmoney");
        this.AddMimeMapping(".mht", "message/rfc822");
        this.AddMimeMapping(".mid", "audio/mid");
        this.AddMimeMapping(".mpv2", "video/mpeg");
        this.AddMimeMapping(".man", "application/x-troff-man");
        this.AddMimeMapping(".mvb", "application/x-msmediaview");
        this.AddMimeMapping(".mpeg", "video/mpeg");
        this.AddMimeMapping(".m3u", "audio/x-mpegurl");
        this.AddMimeMapping(".mdb", "application/x-msaccess");
        this.AddMimeMapping(".mpp", "application/vnd.ms-project");
        this.AddMimeMapping(".m1v", "video/mpeg");
        this.AddMimeMapping(".mpa", "video/mpeg");
        this.AddMimeMapping(".me", "application/x-troff-me");
        this.AddMimeMapping(".m13", "application/x-msmediaview");
        this.AddMimeMapping(".movie", "video/x-sgi-movie");
        this.AddMimeMapping(".m14", "application/x-msmediaview");
        this.AddMimeMapping(".mpe", "video/mpeg");
        this.AddMimeMapping(".mp2", "video/mpeg");
        this.AddMimeMapping(".mov", "video/quicktime");
        // ".mp3" is the MPEG extension mapped to "audio/mpeg"; ".mp2", ".mpa", ".mpg", ".mpeg" and
        // the other MPEG entries give "video/mpeg".
        this.AddMimeMapping(".mp3", "audio/mpeg");
        this.AddMimeMapping(".mpg", "video/mpeg");
        this.AddMimeMapping(".ms", "application/x-troff-ms");
        this.AddMimeMapping(".nc", "application/x-netcdf");
        this.AddMimeMapping(".nws", "message/rfc822");
        this.AddMimeMapping(".oda", "application/oda");
        this.AddMimeMapping(".ods", "application/oleobject");
        this.AddMimeMapping(".pmc", "application/x-perfmon");
        this.AddMimeMapping(".p7r", "application/x-pkcs7-certreqresp");
        this.AddMimeMapping(".p7b", "application/x-pkcs7-certificates");
        this.AddMimeMapping(".p7s", "application/pkcs7-signature");
        this.AddMimeMapping(".pmw", "application/x-perfmon");
        this.AddMimeMapping(".ps", "application/postscript");
        this.AddMimeMapping(".p7c", "application/pkcs7-mime");
        this.AddMimeMapping(".pbm", "image/x-portable-bitmap");
        this.AddMimeMapping(".ppm", "image/x-portable-pixmap");
        this.AddMimeMapping(".pub", "application/x-mspublisher");
        this.AddMimeMapping(".pnm", "image/x-portable-anymap");
        this.AddMimeMapping(".pml", "application/x-perfmon");
        this.AddMimeMapping(".p10", "application/pkcs10");
        this.AddMimeMapping(".pfx", "application/x-pkcs12");
        this.AddMimeMapping(".p12", "application/x-pkcs12");
        this.AddMimeMapping(".pdf", "application/pdf");
        this.AddMimeMapping(".pps", "application/vnd.ms-powerpoint");
        this.AddMimeMapping(".p7m", "application/pkcs7-mime");
        this.AddMimeMapping(".pko", "application/vndms-pkipko");
        this.AddMimeMapping(".ppt", "application/vnd.ms-powerpoint");
        this.AddMimeMapping(".pmr", "application/x-perfmon");
        this.AddMimeMapping(".pma", "application/x-perfmon");
        this.AddMimeMapping(".png", "image/png");
        this.AddMimeMapping(".pot", "application/vnd.ms-powerpoint");
        this.AddMimeMapping(".prf", "application/pics-rules");
        this.AddMimeMapping(".pgm", "image/x-portable-graymap");
        this.AddMimeMapping(".qt", "video/quicktime");
        this.AddMimeMapping(".ra", "audio/x-pn-realaudio");
        this.AddMimeMapping(".rgb", "image/x-rgb");
        this.AddMimeMapping(".ram", "audio/x-pn-realaudio");
        this.AddMimeMapping(".rmi", "audio/mid");
        this.AddMimeMapping(".ras", "image/x-cmu-raster");
        this.AddMimeMapping(".roff", "application/x-troff");
        this.AddMimeMapping(".rtf", "application/rtf");
        this.AddMimeMapping(".rtx", "text/richtext");
        this.AddMimeMapping(".sv4crc", "application/x-sv4crc");
        this.AddMimeMapping(".spc", "application/x-pkcs7-certificates");
        this.AddMimeMapping(".setreg", "application/set-registration-initiation");
        this.AddMimeMapping(".snd", "audio/basic");
        this.AddMimeMapping(".stl", "application/vndms-pkistl");
        this.AddMimeMapping(".setpay", "application/set-payment-initiation");
        this.AddMimeMapping(".stm", "text/html");
        this.AddMimeMapping(".shar", "application/x-shar");
        this.AddMimeMapping(".sh", "application/x-sh");
        this.AddMimeMapping(".sit", "application/x-stuffit");
        this.AddMimeMapping(".spl", "application/futuresplash");
        this.AddMimeMapping(".sct", "text/scriptlet");
        this.AddMimeMapping(".scd", "application/x-msschedule");
        this.AddMimeMapping(".sst", "application/vndms-pkicertstore");
        this.AddMimeMapping(".src", "application/x-wais-source");
        this.AddMimeMapping(".sv4cpio", "application/x-sv4cpio");
        this.AddMimeMapping(".tex", "application/x-tex");
        this.AddMimeMapping(".tgz", "application/x-compressed");
        this.AddMimeMapping(".t", "application/x-troff");
        this.AddMimeMapping(".tar", "application/x-tar");
        this.AddMimeMapping(".tr", "application/x-troff");
        // ".tif" and ".tiff" both give "image/tiff". A key put twice anywhere in this list would
        // keep only the value put last.
        this.AddMimeMapping(".tif", "image/tiff");
        this.AddMimeMapping(".txt", "text/plain");
        this.AddMimeMapping(".texinfo", "application/x-texinfo");
        this.AddMimeMapping(".trm", "application/x-msterminal");
        this.AddMimeMapping(".tiff", "image/tiff");
        this.AddMimeMapping(".tcl", "application/x-tcl");
        this.AddMimeMapping(".texi", "application/x-texinfo");
        this.AddMimeMapping(".tsv", "text/tab-separated-values");
        this.AddMimeMapping(".ustar", "application/x-ustar");
        this.AddMimeMapping(".uls", "text/iuls");
        this.AddMimeMapping(".vcf", "text/x-vcard");
        this.AddMimeMapping(".wps", "application/vnd.ms-works");
        this.AddMimeMapping(".wav", "audio/wav");
        this.AddMimeMapping(".wrz", "x-world/x-vrml");
        this.AddMimeMapping(".wri", "application/x-mswrite");
        this.AddMimeMapping(".wks", "application/vnd.ms-works");
        this.AddMimeMapping(".wmf", "application/x-msmetafile");
        this.AddMimeMapping(".wcm", "application/vnd.ms-works");
        this.AddMimeMapping(".wrl", "x-world/x-vrml");
        this.AddMimeMapping(".wdb", "application/vnd.ms-works");
        this.AddMimeMapping(".wsdl", "text/xml");
        // ".xml", ".xsl", ".xsd", ".wsdl" and ".disco" all share "text/xml".
        this.AddMimeMapping(".xml", "text/xml");
        this.AddMimeMapping(".xlm", "application/vnd.ms-excel");
        this.AddMimeMapping(".xaf", "x-world/x-vrml");
        this.AddMimeMapping(".xla", "application/vnd.ms-excel");
        this.AddMimeMapping(".xls", "application/vnd.ms-excel");
        this.AddMimeMapping(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        this.AddMimeMapping(".xof", "x-world/x-vrml");
        this.AddMimeMapping(".xlt", "application/vnd.ms-excel");
        this.AddMimeMapping(".xlc", "application/vnd.ms-excel");
        this.AddMimeMapping(".xsl", "text/xml");
        this.AddMimeMapping(".xbm", "image/x-xbitmap");
        this.AddMimeMapping(".xlw", "application/vnd.ms-excel");
        this.AddMimeMapping(".xpm", "image/x-xpixmap");
        this.AddMimeMapping(".xwd", "image/x-xwindowdump");
        this.AddMimeMapping(".xsd", "text/xml");
        // Only lower-case ".z" is listed, so a name ending in upper-case ".Z" gets the fallback
        // type.
        this.AddMimeMapping(".z", "application/x-compress");
        this.AddMimeMapping(".zip", "application/x-zip-compressed");

        // ".*" is an ordinary key, not a pattern: HashMap matches it only by equality, and
        // GetMimeMapping reads it as the default. Without this entry, unknown extensions would
        // yield null instead of "application/octet-stream".
        this.AddMimeMapping(".*", "application/octet-stream");
    }

    /**
     * Static, though the constructor calls it through this; it writes straight into the shared
     * map, and HashMap.put overwrites any earlier value under the same key.
     */
    private static void AddMimeMapping(String extension, String MimeType) {
        ExtensionToMimeMappingTable.put(extension, MimeType);
    }

    /**
     * Returns the mapped type, or else the ".*" default. For example, ".pdf" gives
     * "application/pdf". "pdf" without the dot, ".PDF" and an unknown ".xyz" all miss and give
     * "application/octet-stream". null also misses, since HashMap accepts a null key and holds no
     * entry for it.
     */
    public static String GetMimeMapping(String FileExt) {
        String retour;
        String mapping = ExtensionToMimeMappingTable.get(FileExt);

        if (mapping == null) {
            // The default is read from the table rather than a constant, so changing the ".*"
            // entry in the constructor changes what every unknown extension returns.
            retour = ExtensionToMimeMappingTable.get(".*");
        } else {
            retour = mapping;
        }

        return retour;
    }
}
