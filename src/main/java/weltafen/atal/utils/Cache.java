/*
 * Deletes the app's temporary files, which are identified by the "Atal" prefix. ClearExternalCache
 * empties matching files from the external cache directory. ClearPJCache removes only zero-length
 * matching files from the PiecesJointesAtalMobile folder under public Downloads.
 */
package weltafen.atal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Cache {

    public static void ClearExternalCache(Context context)
    {
        File dir = context.getExternalCacheDir();
        if (dir != null)
        {
            File folder = new File(dir.getPath());

            File[] files = folder.listFiles();

            // listFiles returns null when the path is not a readable directory, so there is
            // nothing to iterate.
            if (files == null)
            {
                return;
            }

            for (File file : files)
            {
                String name = file.getName();
                if (name.startsWith("Atal"))
                    file.delete();
            }
        }
    }

    public static void ClearPJCache(Context context)
    {
        // Without an external cache directory the method returns before touching the Downloads
        // folder.
        if (context.getExternalCacheDir() == null)
        {
            return;
        }

        File atalPieceJointeDir = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PiecesJointesAtalMobile");

        if (!atalPieceJointeDir.exists()) {
            return;
        }

        File[] pieceJointeList = atalPieceJointeDir.listFiles();

        if (pieceJointeList == null || pieceJointeList.length <= 0) {
            return;
        }

        for (File pieceJointe : pieceJointeList) {
            String name = pieceJointe.getName();
            // Only empty files are removed, so attachments that have content stay in Downloads.
            if (name.startsWith("Atal") && pieceJointe.exists() && pieceJointe.length() == 0)
                pieceJointe.delete();
        }
    }
}
