/*
 * Shows a single article in read-only form. When the article loads, the presenter fetches its
 * inventory numbers and, unless a view preference turns photos off, downloads its photo into an
 * "ArticlesAtalMobile" folder under the public Downloads directory. The photo download first
 * checks permissions and deletes any earlier local copy of that article's photo. It then writes
 * the returned name, and possibly a photo type, onto the entity. The store list, inventory-number
 * getters and visibility flags all read state set in onEntityLoaded, so they depend on it having
 * run first.
 */
package weltafen.atal.presenters.stock.article;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.ArticleMagasin;
import weltafen.atal.data.models.TypePhotoArticle;
import weltafen.atal.data.repositories.ArticleMagasinRepository;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.presenters.FormPresenterBase;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.DownloadAsyncTask;
import weltafen.atal.utils.HttpDownloadUtility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ArticlePresenter extends FormPresenterBase<ArticlesRepository, Article> {

    /**
     * Built in the constructor and used only by getMagasins to list the stores that hold the
     * loaded article.
     */
    final ArticleMagasinRepository articleMagasinRepository;
    /**
     * Stays null until onEntityLoaded runs, which is why hasNumerosInventaires checks for null as
     * well as for emptiness.
     */
    List<String> numerosInventaires;
    /**
     * Resolved once, when the presenter is built; loadPicture creates the folder if it does not
     * exist yet.
     */
    private final File repertoire = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
            "/ArticlesAtalMobile");

    public ArticlePresenter(IActivity activity) {
        super(activity);
        articleMagasinRepository = new ArticleMagasinRepository(getContext());
    }

    @Override
    protected ArticlesRepository createRepository() {
        return new ArticlesRepository(getContext());
    }

    @Override
    protected void onEntityLoaded(Article entity, Bundle extras) {
        super.onEntityLoaded(entity, extras);

        PatrimoineArticlesRepository patrimoineArticlesRepository = new PatrimoineArticlesRepository(getContext());
        // Loaded before the photo step, so the inventory numbers are in place even when the
        // download fails or is skipped.
        numerosInventaires = patrimoineArticlesRepository.getNumerosInventairesStringFromArticleId(entity.id);

        // The photo is fetched only when showPhoto returns true, that is, when the "do not load
        // photos" preference is not set.
        if (showPhoto()) {
            this.loadPicture();
        }

    }

    public Article getPublicEntity() {
        return entity;
    }

    public void loadPicture() {
        // If any photo permission is missing, permissions are requested with REQUEST_CODE_ASK_PERMISSIONS and
        // nothing is downloaded. loadPicture has to be called again once they are granted.
        List<String> needPermission = DownloadAsyncTask.getPhotoPermissions(getContext());
        if (needPermission.size()>0) {
            ActivityCompat.requestPermissions(
                    (Activity) getActivity(),
                    needPermission.toArray(new String[needPermission.size()]),
                    RequestCodes.REQUEST_CODE_ASK_PERMISSIONS
            );
            return;
        }

        // mkdir creates only the last folder level; it relies on the public Downloads directory
        // already existing.
        if (!repertoire.exists()) {
            repertoire.mkdir();
        }

        String articlePhoto = null;

        File file = null;
        try {
            // Targets the local file photo_<id> so the download below does not reuse an old image
            // of the same article.
            file = new File(URLDecoder.decode(repertoire.getAbsolutePath() + "/photo_" + entity.id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (file.exists()) {
            file.delete();
        }

        // A download error is shown to the user and leaves articlePhoto null, so the entity's
        // photo fields keep their old values.
        try {
            articlePhoto = HttpDownloadUtility.downloadFileArticle(getContext(),
                    (Activity) getActivity(),
                    entity.id,
                    new ArticlesRepository(getContext()).getBaseUrl() + "/photo",
                    repertoire.getAbsolutePath());
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }

        if (articlePhoto != null) {
            // A result such as "x___y" is split on the triple underscore: "x" becomes articlePhoto
            // and "y" is mapped to a TypePhotoArticle; any other result is stored whole.
            if (articlePhoto.contains("__")) {
                String[] param = articlePhoto.split("___");
                entity.articlePhoto = param[0];
                entity.typePhotoArticle = TypePhotoArticle.getTypePhotoArticle(param[1]);
            } else {
                entity.articlePhoto = articlePhoto;
            }
        }
    }

    public List<ArticleMagasin> getMagasins() {
        return articleMagasinRepository.getMagasinsFormArticleId(entity.id);
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    public boolean showPhoto() {

        // The preference is stored as a negative flag with default false, so photos load when it
        // has never been set.
        SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return !prefs.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
    }

    public List<String> getNumerosInventaires() {
        return numerosInventaires;
    }

    public boolean isRefFabricantVisible() {
        return entity.referenceFabriquant != null;
    }

    public boolean isGestionParLot() {
        return entity.gestionLot;
    }

    public boolean hasNumerosInventaires() {
        return numerosInventaires != null && !numerosInventaires.isEmpty();
    }


}
