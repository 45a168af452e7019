/*
 * Loads an article's picture through the stock presenter on a background thread and shows a wait
 * dialog while the work runs. The dialog is created in onPreExecute and dismissed in
 * onPostExecute, both on the UI thread. After the dialog closes, the presenter is told that the
 * photo step is done.
 */
package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.presenters.ErrorLog;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ArticlePhotoAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final long articleId;
    private final OperationSurStockPresenter presenter;
    private ProgressDialog dialog;

    public ArticlePhotoAsyncTask(Context context, OperationSurStockPresenter presenter, long articleId) {
        this.context = context;
        this.articleId = articleId;
        this.presenter = presenter;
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
        try {
            presenter.loadPicture(context, articleId);
        } catch (Exception error) {
            ErrorLog.d("Photo - doInBackground", error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();
        presenter.onPhotoLoaded();
    }

    public long getArticleId() {
        return articleId;
    }
}
