/*
 * Keeps both running test servers in static fields shared by every test in the process, and writes
 * their URLs and credentials into the app's encrypted preferences. configure reads both fields, so
 * startAndConfigure, or assignment of both servers, must come first. stop skips a field that is
 * null.
 */
package weltafen.atal;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import weltafen.atal.stubs.AtalServer;
import weltafen.atal.stubs.EAtalServer;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Preferences;

/**
 * Starts both stand-in servers on loopback and points the app's own settings at them.
 */
public final class TestServers {
    public static AtalServer atal;
    public static EAtalServer eatal;

    public static void startAndConfigure() throws Exception {
        // start() returns the server itself, so the field holds the running instance.
        atal = new AtalServer().start();
        eatal = new EAtalServer().start();
        configure();
    }

    /** Points the app's settings at the running stand-ins. */
    public static void configure() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so an activity built right after sees the new settings.
        EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context).edit()
                .putString(Preferences.ENCRYPTED_URL_ATAL, atal.getUrl())
                .putString(Preferences.ENCRYPTED_USER_ATAL, AtalServer.USER)
                .putString(Preferences.ENCRYPTED_MDP_ATAL, AtalServer.PASSWORD)
                .putString(Preferences.ENCRYPTED_URL_EATAL, eatal.getUrl())
                .putString(Preferences.ENCRYPTED_USER_EATAL, EAtalServer.USER)
                .putString(Preferences.ENCRYPTED_MDP_EATAL, EAtalServer.PASSWORD)
                .commit();
    }

    public static void stop() {
        // Null checks let stop run even when starting failed partway.
        if (atal != null) atal.stop();
        if (eatal != null) eatal.stop();
    }
}
