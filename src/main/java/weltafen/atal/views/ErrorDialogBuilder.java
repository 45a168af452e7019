/*
 * Static helpers that show alert dialogs with an OK button and messages joined by the platform
 * line separator; the constructor throws, so no instance is ever made.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.presenters.common.ApplicationType;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class ErrorDialogBuilder
{
	public ErrorDialogBuilder()
	{
		throw new AssertionError();
	}
	
	public static String getExceptionMessage(Context context, Exception ex)
	{
		// Missing-method or missing-field errors are wrapped in the champNonTrouve format string.
		// A null message falls back to the exception's toString.
		String message = ex.getLocalizedMessage();
		if (ex instanceof NoSuchMethodException || ex instanceof NoSuchFieldException)
			message = context.getString(R.string.champNonTrouve, message);
		
		return message == null ? ex.toString() : message;
	}
	
	public static void show(Context context, Exception ex)
	{
		show(ApplicationType.Atal, context, getExceptionMessage(context, ex));
	}
	
	public static void show(ApplicationType application, Context context, String... messages)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Atal uses the appName string as title; any other application type gets a fixed title.
		if (application == ApplicationType.Atal)
			builder.setTitle(R.string.appName);
		else
			builder.setTitle("EAtal");
		builder.setMessage(TextUtils.join(System.getProperty("line.separator"), messages));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
	
	public static void showDialog(Context context, final Activity activity, String... messages)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.appName);
		builder.setMessage(TextUtils.join(System.getProperty("line.separator"), messages));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
    	// Unlike show, confirming this dialog finishes the given activity.
    	builder.setPositiveButton(R.string.ok, (dialog, which) -> activity.finish());
		builder.show();
	}
}
