package weltafen.atal.presenters.common;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPieceJointePresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.repositories.PiecesJointesRepository;
import weltafen.atal.presenters.EntityFormPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.HttpDownloadUtility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form of one attachment. Its file lives in the app files directory under the last segment of
 * nomDuFichier (percent-encoded); an attachment known by the server is downloaded there when the
 * file is missing. A new file comes from the camera or from a file chooser.
 */
public class PieceJointePresenter extends EntityFormPresenter<PieceJointe> implements IPieceJointePresenter {

    private static final String PHOTO_FILE_NAME = "PhotoFileName";
    /**
     * The image types PieceJointeActivity shows itself; any other file is opened by a viewer.
     */
    private static final List<String> IMAGE_MIME_TYPES = Arrays.asList("image/jpeg", "image/jpg", "image/bmp", "image/png", "image/gif");

    /**
     * Id of the caractéristique the attachment is edited for, sent back as "ID_C".
     */
    private long idc;
    /**
     * Name of the file the camera is asked to write, until its result comes back.
     */
    private String photoFileName;

    public PieceJointePresenter(IActivity activity) {
        super(activity);
    }

    public void setIdc(long idc) {
        this.idc = idc;
    }

    public PieceJointe getPublicEntity() {
        return getEntity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        if (arguments != null) {
            setReadOnly(arguments.getBoolean("readOnly", false));
        }
        if (savedInstanceState != null) {
            photoFileName = savedInstanceState.getString(PHOTO_FILE_NAME);
        }
        super.onCreate(savedInstanceState, arguments);
    }

    @Override
    protected void saveInstanceState(Bundle outState)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, java.lang.reflect.InvocationTargetException {
        super.saveInstanceState(outState);
        outState.putString(PHOTO_FILE_NAME, photoFileName);
    }

    /**
     * Without an attachment in the arguments, a new one is created.
     */
    @Override
    protected PieceJointe loadFromArguments() {
        return loadFromArgument(new PiecesJointesRepository(getContext()));
    }

    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        super.onLoaded(savedInstanceState);

        // Une pièce jointe du serveur (id positif) dont le fichier n'est pas encore en local
        PieceJointe pieceJointe = getEntity();
        if (pieceJointe != null && pieceJointe.id != null && pieceJointe.id > 0 && !TextUtils.isEmpty(pieceJointe.nomDuFichier)) {
            try {
                if (!getFile(getContext(), pieceJointe).exists()) {
                    new PieceJointeAsyncTask(getContext(), this, pieceJointe, true).execute();
                }
            } catch (UnsupportedEncodingException e) {
                getActivityHelper().logError(e);
            }
        }
    }

    /**
     * Downloads the attachment file from {base}/api/PiecesJointes/download/?Id=id. Runs on the
     * PieceJointeAsyncTask thread; a partial file is removed on failure.
     */
    public void loadFile(Context context, PieceJointe pieceJointe) throws IOException, HttpException, URISyntaxException {
        File file = getFile(context, pieceJointe);
        JsonHttpRequest jsonHttpRequest = Json.getJson(context, pieceJointe.id, new PiecesJointesRepository(context).getBaseUrl() + "/download");
        try {
            HttpDownloadUtility.copy(jsonHttpRequest.getInputStream(), file);
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            jsonHttpRequest.close();
        }
    }

    /**
     * Back on the UI thread: an image is shown by the activity, any other file is opened.
     */
    public void onAttachmentLoaded(PieceJointe pieceJointe) {
        File file;
        try {
            file = getFile(getContext(), pieceJointe);
        } catch (UnsupportedEncodingException e) {
            getActivityHelper().showError(e);
            return;
        }
        if (!file.exists()) {
            getActivityHelper().showError(R.string.leFichierNAPasPuEtreTelecharge);
            return;
        }

        refreshDataBindings();
        if (!IMAGE_MIME_TYPES.contains(pieceJointe.mimeType)) {
            openFile(file, pieceJointe.mimeType);
        }
    }

    private void openFile(File file, String mimeType) {
        Context context = getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.AucuneApplicationNePermetDOuvrirCeTypeDeFichier), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers the camera and the file choosers. When a permission is missing it is only requested,
     * and the user has to tap again.
     */
    @Override
    public void chooseFile() {
        if (isReadOnly()) {
            return;
        }
        Context context = getContext();
        List<String> permissions = DownloadAsyncTask.getPhotoPermissions(context);
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions((Activity) getActivity(), permissions.toArray(new String[permissions.size()]), RequestCodes.REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }

        // La photo est écrite par l'appareil directement dans le répertoire des fichiers
        photoFileName = "photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(context.getFilesDir(), photoFileName));
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent fichier = new Intent(Intent.ACTION_GET_CONTENT);
        fichier.setType("*/*");
        fichier.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(fichier, context.getString(R.string.piecesJointes));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        getActivityHelper().startActivityForResult(chooser, RequestCodes.PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }

        Context context = getContext();
        String fileName;
        String mimeType;
        try {
            File photo = photoFileName == null ? null : new File(context.getFilesDir(), photoFileName);
            if (photo != null && photo.length() > 0) {
                fileName = photoFileName;
                mimeType = "image/jpeg";
            } else if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                fileName = copyToFilesDir(context, uri);
                mimeType = context.getContentResolver().getType(uri);
                if (mimeType == null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName)));
                }
                if (mimeType == null) {
                    mimeType = "application/octet-stream";
                }
            } else {
                return;
            }
        } catch (IOException e) {
            getActivityHelper().showError(e);
            return;
        } finally {
            photoFileName = null;
        }

        // Le libellé saisi est conservé, sinon il prend le nom du fichier
        updateValue("libelle");
        PieceJointe pieceJointe = getEntity();
        pieceJointe.nomDuFichier = Uri.encode(fileName);
        pieceJointe.mimeType = mimeType;
        if (TextUtils.isEmpty(pieceJointe.libelle)) {
            pieceJointe.libelle = fileName;
        }
        refreshDataBindings();
    }

    /**
     * Copies a chosen file under its own name, prefixed when that name is already taken.
     */
    private static String copyToFilesDir(Context context, Uri uri) throws IOException {
        String fileName = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = uri.getLastPathSegment();
        }
        fileName = new File(fileName).getName();

        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file = new File(context.getFilesDir(), System.currentTimeMillis() + "_" + fileName);
        }
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException(uri.toString());
        }
        HttpDownloadUtility.copy(input, file);
        return file.getName();
    }

    /**
     * Same lookup as PieceJointeActivity and PiecesJointesRepository.
     */
    private static File getFile(Context context, PieceJointe pieceJointe) throws UnsupportedEncodingException {
        String nomFichier = pieceJointe.nomDuFichier.substring(pieceJointe.nomDuFichier.lastIndexOf("/") + 1);
        return new File(URLDecoder.decode(context.getFilesDir().getAbsolutePath() + "/" + nomFichier, "UTF8"));
    }

    @Override
    protected void putExtraResult(Intent data) {
        // Read back by EditPatrimoineCaracteristiquesFragment to find the value to link
        data.putExtra("ID_C", idc);
    }

    @Override
    public boolean showDeleteButton() {
        return !isReadOnly() && super.showDeleteButton();
    }
}
