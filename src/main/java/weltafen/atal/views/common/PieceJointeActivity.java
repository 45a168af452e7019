/*
 * Shows and edits one attachment: a bound name field, plus either a preview for image MIME types
 * or the file name for other types. onCreate passes the ID_C extra to the presenter, and
 * initDataBindings reads the presenter's entity to choose between preview and name. For a JPEG
 * found in the app's files directory, loading the preview also rewrites the stored file at the
 * size read from shared preferences, through resizeBitmap. onDestroy detaches and recycles the
 * displayed bitmap.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IPieceJointePresenter;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.common.PieceJointePresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.AtalFormActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

/**
 * The getPresenter cast to the attachment contract holds because createPresenter builds a
 * PieceJointePresenter.
 */
public class PieceJointeActivity extends AtalFormActivity {

    @Override
    protected IFormPresenter createPresenter() { return new PieceJointePresenter(this); }

    @Override
    public IPieceJointePresenter getPresenter() { return (IPieceJointePresenter) super.getPresenter(); }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int getLayoutResID() { return R.layout.piece_jointe; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing ID_C extra reads as 0, and 0 counts as no value, so the presenter's id is
            // left untouched.
            long idc = intent.getLongExtra("ID_C", 0);
            if (idc != 0) {
                ((PieceJointePresenter)getPresenter()).setIdc(idc);
            }
        }
    }

    public void initDataBindings() {
        // Binds the entity's libelle property to the editable and the read-only name views.
        addDataBindings(new DataBinding("libelle", R.id.piece_jointe_editTextNom, R.id.piece_jointe_textViewNom));

        // Ajouter le fichier s'il s'agit d'une image ou son nom sinon
        PieceJointePresenter presenter = ((PieceJointePresenter)getPresenter());
        if (presenter != null) {
            PieceJointe pieceJointe = presenter.getPublicEntity();
            ImageView imgView = (ImageView)findViewById(R.id.piece_jointe_imageView);
            File filesDir = getFilesDir();
            if (imgView != null) {
                // Both the bitmap and the drawable are cleared first, so an earlier preview
                // doesn't remain when this call loads nothing.
                imgView.setImageBitmap(null);
                imgView.setImageDrawable(null);
                // Only these five MIME types get a preview; the file-name view below tests the
                // negation of the same list.
                if (!TextUtils.isEmpty(pieceJointe.nomDuFichier) && (pieceJointe.mimeType.equals("image/jpeg") || pieceJointe.mimeType.equals("image/jpg") || pieceJointe.mimeType.equals("image/bmp") || pieceJointe.mimeType.equals("image/png") || pieceJointe.mimeType.equals("image/gif"))) {
                    // Keeps what follows the last slash; with no slash lastIndexOf gives -1, so
                    // the whole name is kept. For example, "docs/photo.jpg" gives "photo.jpg".
                    String nomFichier = pieceJointe.nomDuFichier.substring(pieceJointe.nomDuFichier.lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(nomFichier)){
                        try {
                            // The file is looked up in the app's internal files directory by that
                            // last segment only, after URL decoding, where "%20" becomes a space;
                            // a decoding error lands in the outer catch.
                            File file = new File(URLDecoder.decode(filesDir.getAbsolutePath() + "/" + nomFichier, "UTF8"));
                            if (file.exists()) {
                                try {
                                    // The authority is the package name plus ".provider" and must
                                    // match a FileProvider declared for the app; otherwise
                                    // getUriForFile throws and the outer catch skips the preview.
                                    Uri myuri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                                    // The bitmap is fully read before new FileOutputStream
                                    // truncates the same file. For JPEG files only, resizeBitmap
                                    // then writes the downscaled JPEG over it, while the
                                    // full-size bitmap is displayed.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myuri);
                                    if (pieceJointe.mimeType.equals("image/jpeg") || pieceJointe.mimeType.equals("image/jpg")) {
                                        try (FileOutputStream fOut = new FileOutputStream(file)) {
                                            bitmap = resizeBitmap(bitmap, fOut);
                                        }
                                    }
                                    imgView.setImageBitmap(bitmap);
                                    refresh();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
            TextView textViewFichier = (TextView)findViewById(R.id.piece_jointe_textViewFichier);
            if (textViewFichier != null) {
                // Non-image attachments show their last path segment; when hidden, INVISIBLE keeps
                // the view's space in the layout, unlike GONE.
                if (!TextUtils.isEmpty(pieceJointe.nomDuFichier) && (!pieceJointe.mimeType.equals("image/jpeg") && !pieceJointe.mimeType.equals("image/jpg") && !pieceJointe.mimeType.equals("image/bmp") && !pieceJointe.mimeType.equals("image/png") && !pieceJointe.mimeType.equals("image/gif"))) {
                    textViewFichier.setText(pieceJointe.nomDuFichier.substring(pieceJointe.nomDuFichier.lastIndexOf("/") + 1));
                    textViewFichier.setVisibility(View.VISIBLE);
                }else {
                    textViewFichier.setText("");
                    textViewFichier.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The longer side is set to the preference size whatever its starting length; a square image
     * takes the else branch and becomes maxSize by maxSize.
     */
    private Bitmap resizeBitmap(@NonNull Bitmap bm, @NonNull OutputStream fOut) {
        int maxSize = getQualityPhotoFromSharedPreferences();
        float width = bm.getWidth();
        float height = bm.getHeight();
        float finalWidth;
        float finalHeight;

        // Mise à l'échelle : le plus grand côté prend la taille maxSize
        if (width > height) {
            finalWidth = maxSize;
            // Example with maxSize 1600: a 4000 by 3000 image becomes 1600 wide and 3000 / 4000 *
            // 1600 = 1200 high.
            finalHeight = height / width * finalWidth;
        }
        else {
            finalHeight = maxSize;
            // Example with maxSize 1000: a 1000 by 3000 image becomes 1000 high and 333.33 wide,
            // which the int casts below truncate to 333.
            finalWidth = width / height * finalHeight;
        }
        // Le bitmap réduit est écrit dans le flux, le bitmap d'origine est retourné
        Bitmap.createScaledBitmap(bm, (int) finalWidth, (int) finalHeight, true)
                .compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        return bm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // libérer les ressources
        ImageView iv = findViewById(R.id.piece_jointe_imageView);
        // The bitmap is detached from the view before recycle, so the view never draws a recycled
        // bitmap; a drawable that isn't a BitmapDrawable is left alone.
        Drawable d = iv.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable)d).getBitmap();
            iv.setImageBitmap(null);
            iv.setImageDrawable(null);
            if (bm != null) bm.recycle();
        }
    }

    public void chooseFile(View view) { getPresenter().chooseFile(); }

    /**
     * Reads the target size in pixels from the private SHARED_PREF_VIEW preferences; resizeBitmap
     * applies it to whichever side is longer.
     */
    private int getQualityPhotoFromSharedPreferences() {
        // Without a stored value, photos are sized to QUALITE_PHOTO_GRANDE.
        SharedPreferences pref = getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE);
        return pref.getInt("SHARED_PREF_QUALITE_PHOTO", Preferences.QUALITE_PHOTO_GRANDE);
    }

}
