package weltafen.atal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifier of the installation, sent to AtalWeb (DeviceId header, licence check) and shown in
 * the settings. A random UUID made on first use and kept in the preferences, so it stays the same
 * until the app's data is cleared.
 */
public class Identifier {
    private static final String UNIQUE_IDENTIFIER = "UNIQUE_IDENTIFIER";

    public static synchronized String getUniqueIdentifier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Preferences.SHARED_PREF_VIEW, Context.MODE_PRIVATE);
        String identifier = preferences.getString(UNIQUE_IDENTIFIER, null);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            preferences.edit().putString(UNIQUE_IDENTIFIER, identifier).apply();
        }
        return identifier;
    }
}
