/*
 * Loads one attachment through the presenter off the main thread, optionally behind a wait dialog,
 * and notifies the presenter when the load is done if the dialog was shown.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.presenters.ErrorLog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class PieceJointeAsyncTask extends AsyncTask<Void, Void, Void> {

    private final PieceJointe pieceJointe;
    private final PieceJointePresenter presenter;
    private final Context context;
    private final boolean show;
    private ProgressDialog dialog;

    public PieceJointeAsyncTask(Context context, PieceJointePresenter presenter, PieceJointe pieceJointe, boolean show) {
        this.context = context;
        this.pieceJointe = pieceJointe;
        this.presenter = presenter;
        this.show = show;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created only when show is true, which is why onPostExecute checks the same
        // flag before dismissing it.
        if (show) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.veuillezPatienter));
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            presenter.loadFile(context, pieceJointe);
        } catch (Exception ex) {
            // Load failures are only logged; the task still completes normally.
            ErrorLog.d("PieceJointe - doInBackground", ex);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // When show is false, onAttachmentLoaded is never called.
        if (show) {
            dialog.dismiss();
            presenter.onAttachmentLoaded(pieceJointe);
        }
    }
}
