/*
 * Logs an exception's localized message at debug level, or an empty string when the message is
 * null.
 */
package weltafen.atal.presenters;

import android.util.Log;

public class ErrorLog
{
    static public void d(String tag, Exception err)
    {
        String messg = err.getLocalizedMessage();
        Log.d(tag, (messg != null) ? messg : "");
    }
}
