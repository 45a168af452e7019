package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.presenters.ErrorLog;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Loads a patrimoine's photo on a background thread behind a progress dialog, then tells the form
 * view model on the UI thread.
 */
public class PatrimoinePhotoAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final EditPatrimoineFormFragment.ViewModel viewModel;
    private ProgressDialog dialog;

    public PatrimoinePhotoAsyncTask(Context context, EditPatrimoineFormFragment.ViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.veuillezPatienter));
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... args) {
        // Errors are only logged, so onPhotoLoaded still runs when loading failed.
        try {
            viewModel.loadPicture(context);
        } catch (Exception error) {
            ErrorLog.d("Photo - doInBackground", error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();
        viewModel.onPhotoLoaded();
    }
}
