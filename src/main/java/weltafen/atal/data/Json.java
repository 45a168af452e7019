/*
 * Builds and runs JSON HTTP calls to the configured server through JsonHttpRequest.
 * CreateJsonHttpRequest reads the base URL and credentials from encrypted preferences and builds
 * the full URL and headers. For sends, the body is written before the response is checked. Some
 * methods close the request themselves. Others, such as getJson, getJsonHttpRequest and
 * sendwithres, return it open, and the caller must close it after reading.
 */
package weltafen.atal.data;

import weltafen.atal.R;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Json {
	/**
	 * Closes the request only when checkResponse throws. On success the caller owns the open
	 * request and must close it after reading the body.
	 */
	public static JsonHttpRequest getJson(Context context, Long id, String serviceUrl) throws IOException, HttpException, URISyntaxException {
		JsonHttpRequest jsonHttpRequest = CreateJsonHttpRequest(context, id, HTTPQueryType.GET, serviceUrl, null, -1);
		boolean checked = false;
		try {
			jsonHttpRequest.checkResponse();
			checked = true;
		} finally {
			if (!checked && jsonHttpRequest != null) {
				jsonHttpRequest.close();
			}
		}
        return jsonHttpRequest;
	}

    /**
     * Unlike getJson, the response is not checked. The caller must check and close the request.
     */
    public static JsonHttpRequest getJsonHttpRequest(Context context, Long id, String serviceUrl) throws IOException, HttpException, URISyntaxException {
        return CreateJsonHttpRequest(context, id, HTTPQueryType.GET, serviceUrl, null, -1);
    }


    /**
     * Returns the status from checkResponse and always closes the connection, whether it succeeds
     * or fails.
     */
    public static int executeHttpQuery(Context context, String serviceUrl) throws URISyntaxException, IOException, HttpException {
        JsonHttpRequest jsonHttpRequest = CreateJsonHttpRequest(context, null, HTTPQueryType.GET, serviceUrl, null, -1);

        try {
            int responseCode = jsonHttpRequest.checkResponse();
            return responseCode;
        } finally {
            jsonHttpRequest.close();
        }
    }

    public static JsonObject getJsonObject(Context context, Long id, String serviceUrl) throws URISyntaxException, IOException, HttpException {
        JsonHttpRequest json = getJson(context, id, serviceUrl);
        try {
            return json.getJsonObject();
        }
        finally {
            json.close();
        }
    }

    // retourne une chaîne vide si la lecture du contenu échoue
    public static String getRawString(Context context, Long id, String serviceUrl) throws URISyntaxException, IOException, HttpException {
        // Errors from getJson itself are outside the try, so they still propagate. Only reading
        // the body is covered by the empty-string fallback.
        JsonHttpRequest json = getJson(context, id, serviceUrl);
        try {
            return json.convertStreamToString(json.getInputStream());
        }
        catch (Exception ex) {
            return "";
        }
        finally {
            json.close();
        }
    }

	/**
	 * Inserts a slash only when the base lacks one and appends the id as a query parameter. For
	 * example, base "srv" or "srv/" with service "Articles" and id 42 both give
	 * "srv/api/Articles/?Id=42". Without an id the result is "srv/api/Articles".
	 */
	private static String getCompleteUrl(String baseUrl, String serviceUrl, Long id) {
        String url = String.format("%s%sapi/%s", baseUrl, baseUrl.endsWith("/")? "" : "/", serviceUrl);
        return String.format("%s%s", url, id != null? String.format("/?Id=%s", id) : "");
    }

    
    /**
     * Returns null when the encrypted preferences cannot be opened. An empty stored URL raises a
     * NullPointerException carrying a localized message. contentLength is passed to
     * JsonHttpRequest, and callers use -1 when the size is not known in advance.
     */
    private static JsonHttpRequest CreateJsonHttpRequest(Context context, Long id, HTTPQueryType method, String serviceUrl, String boundary, int contentLength) throws IOException, HttpException
    { 
	    SharedPreferences encryptedSharedPreferences = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        if(encryptedSharedPreferences == null) {
            return null;
        }

        String baseUrl = encryptedSharedPreferences.getString("ENCRYPTED_URL_ATAL", null);
        if(TextUtils.isEmpty(baseUrl)) {
            throw new NullPointerException(context.getString(R.string.veuillezVerifierLadresseAtalWeb));
        }
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", "Keep-Alive");
        headers.put("Cache-Control", "no-cache");
        // Only GET calls that are not file, download or photo requests ask for a gzip-compressed
        // JSON reply.
        if(HTTPQueryType.GET.equals(method) 
        		&& serviceUrl != null
				&& !serviceUrl.contains("GetFile")
				&& !serviceUrl.contains("download")
        		&& !serviceUrl.contains("photo")
        		) {

            headers.put("Accept", "application/json");
            headers.put("Accept-Encoding", "gzip");
        }
		// When a multipart boundary is given, the Content-Type carries it. The boundary must match
		// the one the entity writes into the body.
		String contentType  = !TextUtils.isEmpty(boundary) ? "multipart/form-data; boundary="+boundary+"; charset=UTF-8" : "application/json";
        
        headers.put("Content-Type", contentType);
        
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        final String deviceModel;
        final String sdkVersion; 
        final String versionRelease;
        final String deviceUUID;
        final String userAgentName; 
        String userAgentValue = "";
        String atalWebMinVersion = "";
        String manufacturerName = "";
        
        // Device and version headers are only sent when both package lookups succeeded. Otherwise
        // those headers are omitted.
        if(packageInfo != null && applicationInfo != null) {
        	manufacturerName = Build.MANUFACTURER;
	        deviceModel = android.os.Build.MODEL;
	        sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
	        versionRelease = Build.VERSION.RELEASE;
	        deviceUUID = Identifier.getUniqueIdentifier(context);
	        userAgentName = context.getString(R.string.userAgent);
	        userAgentValue = String.format(
	        		"%s/%s", 
	        		userAgentName, 
	        		packageInfo.versionName); // version de l'AndroidMobile
	        
	        // Reads the minimum server version from the application's manifest metadata.
	        atalWebMinVersion = applicationInfo.metaData.getString("AtalWebMinVersion").trim();
	
	        
	        headers.put("User-Agent", userAgentValue); 				// version de l'AndroidMobile
	        headers.put("AtalWebMinVersion", atalWebMinVersion); 	// version min d'AtalWeb pour utiliser cette AtalMobile
	        headers.put("DeviceId", deviceUUID); 
	        headers.put("Manufacturer", manufacturerName); 
	        headers.put("Model", deviceModel); 
	        headers.put("SDK", sdkVersion); 
	        headers.put("Version", versionRelease); 
        }
        
        String username = encryptedSharedPreferences.getString("ENCRYPTED_USER_ATAL", null);
        String password = encryptedSharedPreferences.getString("ENCRYPTED_MDP_ATAL", null);
        // Basic authentication is added only for a non-empty user name. NO_WRAP keeps the base64
        // value on one line, since a header value cannot contain line breaks.
        if(username != null && username.length() > 0 ) {
        	String basicAuthAuthorization = username+":"+password;

            String basicAuthAuthorizationEncoded = Base64.encodeToString(basicAuthAuthorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            if(basicAuthAuthorizationEncoded != null) {
                headers.put("Authorization", "Basic " + basicAuthAuthorizationEncoded);
            }
        }

        JsonHttpRequest jsonHttpRequest = new JsonHttpRequest(context, getCompleteUrl(baseUrl, serviceUrl, id), method, headers, contentLength);
        return jsonHttpRequest;
    }

    /**
     * Returns the parsed body only for 201 Created. Any other status that
     * JsonHttpRequest.checkResponse returns, or a body that fails to parse, yields null.
     */
    private static JsonObject checkResponse(JsonHttpRequest jsonHttpRequest) throws IOException, HttpException {
        int responseCode = jsonHttpRequest.checkResponse();
        if(responseCode == HttpURLConnection.HTTP_CREATED) {
        	try{
        		return jsonHttpRequest.getJsonObject();
            }
            catch(Exception ex){
            	return null;
            }
        }
        return null;
    }

    public static JsonObject send(HTTPQueryType op, Context context, Long id, String serviceUrl, JsonObject json) throws URISyntaxException, IOException, HttpException {
        JsonHttpRequest jsonHttpRequest = null;
        if(json == null){
            jsonHttpRequest = CreateJsonHttpRequest(context, id, op, serviceUrl, null, -1);
        }
        else{
            // The body is encoded once so its exact byte length can be declared before writing.
            // The output stream is closed before the response is checked.
            byte[] buffer = json.toString().getBytes(StandardCharsets.UTF_8);
            jsonHttpRequest = CreateJsonHttpRequest(context, id, op, serviceUrl, null, buffer.length);
            OutputStream outputStream = jsonHttpRequest.getOutputStream();
            try {
                outputStream.write(buffer);
            } finally {
                outputStream.close();
            }
        }
        try {
            return checkResponse(jsonHttpRequest);
        } finally {
            jsonHttpRequest.close();
        }
    }

    /**
     * Same send as the JSON overload of send, but the response is not checked and the request is
     * returned open. The caller must check it and close it.
     */
    public static JsonHttpRequest sendwithres(HTTPQueryType op, Context context, Long id, String serviceUrl, JsonObject json) throws URISyntaxException, IOException, HttpException {
        JsonHttpRequest jsonHttpRequest = null;
        if(json == null){
            jsonHttpRequest = CreateJsonHttpRequest(context, id, op, serviceUrl, null, -1);
        }
        else{
            byte[] buffer = json.toString().getBytes(StandardCharsets.UTF_8);
            jsonHttpRequest = CreateJsonHttpRequest(context, id, op, serviceUrl, null, buffer.length);
            OutputStream outputStream = jsonHttpRequest.getOutputStream();
            try {
                outputStream.write(buffer);
            } finally {
                outputStream.close();
            }
        }
        return jsonHttpRequest;
    }

    public static JsonObject send(HTTPQueryType op, Context context, Long id, String serviceUrl, MultipartEntity multipartEntity) throws URISyntaxException, IOException, HttpException {
        String boundary = multipartEntity.getBoundary();
        // Passes -1 because the multipart size is not computed before writing.
        JsonHttpRequest jsonHttpRequest = CreateJsonHttpRequest(context, id, op, serviceUrl, boundary, -1);
        DataOutputStream outputStream = new DataOutputStream(jsonHttpRequest.getOutputStream());
        try {
	        multipartEntity.writeTo(outputStream);
        }
        finally {
            outputStream.close();
        }
        // Closes the request whether or not the response check succeeds.
        try {
            return checkResponse(jsonHttpRequest);
        } finally {
            jsonHttpRequest.close();
        }
	}
}
