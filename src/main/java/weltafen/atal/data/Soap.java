/*
 * Calls SOAP 1.1 web services through ksoap2. The Context overload reads the base URL and
 * credentials from encrypted shared preferences, returns null when any is missing, and builds the
 * endpoint URL. The URL overload builds the request from the arguments, sends it through
 * EAtalHttpTransportSE with Basic authentication when a user is given, and returns the response
 * value. The context sits in a static field that the transport receives, so a direct call to the
 * URL overload uses whatever an earlier call stored.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.utils.EncryptedSharedPrefUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("SameParameterValue")
public final class Soap {
    private static Context ctx;


    public static Object executeQuery(Context context, String nameSpace, String serviceName, String serviceAction, List<SoapArgument> argumentList) throws IOException, XmlPullParserException {
        // Kept for the transport created in the URL overload.
        ctx = context;
        SettingsRepository settingsRepository = new SettingsRepository(context);
        settingsRepository.load();

        SharedPreferences preferences = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);

        if (preferences == null) {
            return null;
        }

        String url = preferences.getString("ENCRYPTED_URL_EATAL", null);
        String user = preferences.getString("ENCRYPTED_USER_EATAL", null);
        String password = preferences.getString("ENCRYPTED_MDP_EATAL", null);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            return null;
        }

        // For example, base URL X and service name Foo give the endpoint X/services/Foo.
        return executeQuery(String.format("%s/services/%s", url, serviceName), user, password, nameSpace, serviceAction, argumentList);
    }

    public static Object executeQuery(String url, String user, String password, String nameSpace, String serviceAction, List<SoapArgument> argumentList) throws IOException, XmlPullParserException {

        SoapObject request = new SoapObject(nameSpace, serviceAction);

        // A null list sends the action with no parameters; otherwise arguments are added in list
        // order.
        if (argumentList != null) {
            for (SoapArgument argument : argumentList)
                request.addProperty(argument.name, argument.value);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Registering MarshalBase64 lets byte[] argument values be serialized as base64.
        new MarshalBase64().register(envelope);

        envelope.setOutputSoapObject(request);

        EAtalHttpTransportSE httpTransport = new EAtalHttpTransportSE(url, ctx);

        // An empty or null user sends no Authorization header.
        if (TextUtils.isEmpty(user)) {
            httpTransport.call(serviceAction, envelope);
        } else {
            List<HeaderProperty> headers = new ArrayList<>();
            // A null password becomes empty, so user "u" encodes "u:"; NO_WRAP keeps the base64
            // value on one line, as a header needs.
            String code = user + ":" + (password == null ? "" : password);
            headers.add(new HeaderProperty("Authorization", "Basic " + Base64.encodeToString(code.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            httpTransport.call(serviceAction, envelope, headers);
        }

        // getResponse returns the result value from the response body and raises a SOAP fault as
        // an exception.
        return envelope.getResponse();
    }


}
