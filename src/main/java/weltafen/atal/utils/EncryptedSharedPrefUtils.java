package weltafen.atal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Store of the server addresses and credentials (Preferences.ENCRYPTED_*), encrypted with a key of
 * the Android keystore.
 */
public class EncryptedSharedPrefUtils {

    public static SharedPreferences getEncryptedSharedPreferences(Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(context, Preferences.ENCRYPTED_SHARED_PREF, masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // Sans keystore Android, préférences privées du même nom
            return context.getSharedPreferences(Preferences.ENCRYPTED_SHARED_PREF, Context.MODE_PRIVATE);
        }
    }
}
