package weltafen.atal.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifier of the device, sent to AtalWeb (DeviceId header, licence check) and shown in the
 * settings. ANDROID_ID stays the same for this app on this device, across reinstalls.
 */
public class Identifier {

    public static String getUniqueIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
