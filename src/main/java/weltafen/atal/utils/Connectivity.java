package weltafen.atal.utils;

import weltafen.atal.data.Json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.FutureTask;

/**
 * Network checks before an online action.
 */
public class Connectivity {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when AtalWeb answers a request with success. Called from the UI thread, so the request
     * runs on its own thread, which is awaited.
     */
    public static boolean isConnectedToServer(Context context) {
        FutureTask<Integer> task = new FutureTask<>(() -> Json.executeHttpQuery(context, "ParametresServeur/CurrentDate"));
        new Thread(task).start();
        try {
            task.get();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
