package weltafen.atal.utils;

import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a file of AtalWeb (photo, characteristic file) with the URL, headers and
 * authentication of Json.
 */
public class HttpDownloadUtility {
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    /**
     * With an id the file is saved as saveDir/photo_id, the name the callers clear beforehand;
     * without one it takes the name given by the server (Content-Disposition). The returned path
     * keeps that name as sent (callers URL-decode it to open the file). Returns null when the
     * server answers 204, no file.
     */
    public static String downloadFile(Context context, Activity activity, Long id, String serviceUrl, String saveDir) throws IOException, HttpException, URISyntaxException {
        String[] result = download(context, id, serviceUrl, saveDir);
        return result == null ? null : result[0];
    }

    /**
     * Article photo, saved as saveDir/photo_id. The server's file name starts with the code of the
     * photo's TypePhotoArticle ("photo", "CAT", "SFA", "FAM", "DOM"); it is returned after the
     * path, separated by "___".
     */
    public static String downloadFileArticle(Context context, Activity activity, long id, String serviceUrl, String saveDir) throws IOException, HttpException, URISyntaxException {
        String[] result = download(context, id, serviceUrl, saveDir);
        if (result == null)
            return null;
        return result[1] == null ? result[0] : result[0] + "___" + result[1];
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the path and the server's file name (null when not given).
     */
    private static String[] download(Context context, Long id, String serviceUrl, String saveDir) throws IOException, HttpException, URISyntaxException {
        try (JsonHttpRequest request = Json.getJsonHttpRequest(context, id, serviceUrl)) {
            if (request.checkResponse() == HttpURLConnection.HTTP_NO_CONTENT)
                return null;

            String serverName = null;
            String disposition = request.getHttpConnection().getHeaderField("Content-Disposition");
            Matcher matcher = FILENAME.matcher(disposition == null ? "" : disposition);
            if (matcher.find())
                serverName = matcher.group(1).trim();

            // Without id nor name, the last segment of the service URL names the file
            String fileName = id != null ? "photo_" + id
                    : serverName != null ? serverName : serviceUrl.substring(serviceUrl.lastIndexOf('/') + 1);
            String path = saveDir + "/" + fileName;

            copy(request.getInputStream(), new File(URLDecoder.decode(path, "UTF-8")));
            return new String[]{path, serverName};
        }
    }

    /**
     * Both streams are closed, even on failure.
     */
    public static void copy(InputStream input, File destination) throws IOException {
        try {
            OutputStream output = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }
}
