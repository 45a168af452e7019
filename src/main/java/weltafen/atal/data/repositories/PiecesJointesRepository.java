/*
 * Stores attachment records locally and sends each attachment's file to a server as a multipart
 * request. getEntitiesToUploadCursor hands row selection to the association repository, and
 * uploadEntity handles one row: a PUT only marks the row Unchanged, while any other operation
 * reads the file from the app's files directory through a FileProvider content URI, sets the MIME
 * type and posts the bytes together with the linked object id. uploadUnlinkedEntity sends an
 * attachment without an object id, then writes the row back as Unchanged inside a transaction.
 * getEntitiesAddedOrModifiedNumber counts pending attachments that are referenced by at least one
 * of the join tables.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IPiecesJointesRepository;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.MultipartEntity;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.data.tables.PiecesJointesTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Map;

public class PiecesJointesRepository extends Repository<PieceJointe, PiecesJointesTable> {

    /**
     * Endpoint name used by getBaseUrl; when null or empty it falls back to "PiecesJointes". Only
     * the three-argument constructor sets it.
     */
    private String serverControllerName;
    /**
     * The app-private files directory. Attachments are looked up here by the last path segment of
     * their stored name.
     */
    private final File repertoire;

    /**
     * Supplies the rows to upload and the object id linked to each attachment. It stays null with
     * the one-argument constructor, so uploads through getEntitiesToUploadCursor and uploadEntity
     * need the three-argument constructor.
     */
    private IPiecesJointesRepository associationPJRepository = null;

    public PiecesJointesRepository(Context context, IPiecesJointesRepository associationPJRepository, String serverControllerName) {
        super(new PiecesJointesTable(), context);
        repertoire = context.getFilesDir();
        this.associationPJRepository = associationPJRepository;
        this.serverControllerName = serverControllerName;
    }

    public PiecesJointesRepository(Context context) {
        super(new PiecesJointesTable(), context);
        repertoire = context.getFilesDir();
    }

    @Override
    public String getBaseUrl() {
        // TextUtils.isEmpty treats null and "" alike, so both give the default name.
        return TextUtils.isEmpty(serverControllerName) ? "PiecesJointes" : serverControllerName;
    }

    @Override
    protected PieceJointe createEntity() {
        return new PieceJointe();
    }

    @Override
    protected Cursor getEntitiesToUploadCursor(EntityState state) {

        // The association repository, not this table, decides which attachment rows in the given
        // state are uploaded.
        return this.associationPJRepository.getPiecesJointes(state);
    }

    @Override
    protected Object uploadEntity(HTTPQueryType op, Map<String, Field> columnFieldsMap, PieceJointe entity, Cursor cursor) throws HttpException, IOException, URISyntaxException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A PUT sends nothing to the server. It only marks the local row Unchanged, saves it and
        // returns null.
        if (op == HTTPQueryType.PUT) {
            entity.entityState = EntityState.Unchanged;
            super.saveEntity(entity);
            return null;
        }

        // Keeps only the part after the last '/', resolves it under the files directory and
        // URL-decodes the whole path; for example "photos/a%20b.jpg" becomes "<filesDir>/a b.jpg".
        // If there is no '/', lastIndexOf gives -1 and the whole name is kept.
        File file = new File(URLDecoder.decode(repertoire.getAbsolutePath() + "/" + entity.nomDuFichier.substring(entity.nomDuFichier.lastIndexOf("/") + 1), "UTF8"));
        byte[] fileData;

        if (file.exists()) {
            Context context = getContext();
            // The authority is "<package>.provider", so the file must lie under a path this
            // FileProvider exposes; otherwise getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file);

            // The entity's stored MIME type is replaced by the one derived from the file before
            // sending.
            entity.mimeType = getMimeType(context, contentUri);

            InputStream inputStream = context.getContentResolver().openInputStream(contentUri);


            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    int read;
                    // Copies the stream in 4096-byte chunks until read returns 0 or -1. The nested
                    // finally blocks close both streams even if a read throws.
                    while ((read = inputStream.read(buffer)) > 0)
                        bos.write(buffer, 0, read);

                    fileData = bos.toByteArray();
                } finally {
                    bos.close();
                }
            } finally {
                inputStream.close();
            }

            if (fileData == null) {
                super.delete(entity);
                return null;
            }

        } else
            return null;

        // Form fields sent with the file. Their names must match what the server endpoint expects.
        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.put("Libelle", entity.libelle);
        multipartEntity.put("NomDuFichier", entity.nomDuFichier);
        multipartEntity.put("MimeType", entity.mimeType);
        // ObjectId ties the attachment to its owning record; the association repository looks it
        // up from the attachment id.
        multipartEntity.put("ObjectId", String.valueOf(this.associationPJRepository.getObjectId(entity.id)));

        // The file part uses the attachment label as its file name.
        multipartEntity.put("Fichier", entity.libelle, fileData);

        return Json.send(op, getContext(), entity.id, getPostUrl(), multipartEntity);

    }


    /**
     * Sends one attachment that has no owning object and stores the server's version locally. Its
     * multipart request carries no ObjectId field.
     */
    public PieceJointe uploadUnlinkedEntity(HTTPQueryType op, PieceJointe entity) throws HttpException, IOException, URISyntaxException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ParseException {
        if (op == HTTPQueryType.PUT) {
            entity.entityState = EntityState.Unchanged;
            super.saveEntity(entity);
            return null;
        }

        if (entity == null) {
            return null;
        }

        // Maps JSON property names to entity fields, so a server response can be copied into a new
        // entity further down.
        Map<String, Field> columnFieldMap = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
        JsonObject json = null;

        // A HttpConcurrencyException thrown while sending is swallowed. json then stays null, and
        // the local entity is still marked Unchanged below.
        try {
            // First treats the stored name as a full decoded path. Only if no file exists there
            // does it fall back to the files directory plus the last segment, as uploadEntity
            // does.
            File file = new File(URLDecoder.decode(entity.nomDuFichier, "UTF8"));
            if (!file.exists()) {
                file = new File(URLDecoder.decode(repertoire.getAbsolutePath() + "/" + entity.nomDuFichier.substring(entity.nomDuFichier.lastIndexOf("/") + 1), "UTF8"));
            }
            byte[] fileData = null;


            if (file.exists()) {
                Context context = getContext();
                Uri contentUri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);

                entity.mimeType = getMimeType(context, contentUri);

                InputStream inputStream = context.getContentResolver().openInputStream(contentUri);


                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    try {
                        int read;
                        while ((read = inputStream.read(buffer)) > 0)
                            bos.write(buffer, 0, read);

                        fileData = bos.toByteArray();
                    } finally {
                        bos.close();
                    }
                } finally {
                    inputStream.close();
                }
            }


            // If no file was found, nothing is sent and json stays null, yet the row is still
            // updated to Unchanged below.
            if (fileData != null) {
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.put("Libelle", entity.libelle);
                multipartEntity.put("NomDuFichier", entity.nomDuFichier);
                multipartEntity.put("MimeType", entity.mimeType);

                multipartEntity.put("Fichier", entity.libelle, fileData);

                json = Json.send(op, getContext(), entity.id, getPostUrl(), multipartEntity);
            } else if (file.exists()) {
                super.delete(entity);
            }
        } catch (HttpConcurrencyException ignored) {
        }

        PieceJointe item;
        // instanceof is also false for null, so without a response the local entity is reused;
        // otherwise a fresh entity is filled field by field from the JSON.
        if (json instanceof JsonObject) {
            item = createEntity();

            for (String key : columnFieldMap.keySet()) {
                setValue(item, columnFieldMap.get(key), json, key);
            }
        } else {
            item = entity;
        }

        ContentValues values = new ContentValues();
        EntityTable table = getTable();

        // The id is taken from item, so a server-assigned id replaces the local one. The WHERE
        // clause of the update still matches the old entity.id.
        values.put(table.Id, item.id);
        values.put("EtatEntite", EntityState.Unchanged.getValue());

        // Base-class hook that receives the response, the resulting entity and the pending column
        // values before they are written.
        onEntityUploaded(json, item, values);

        SQLiteDatabase db = getWritableDatabase();
        // The update and onEntityPosted run in one transaction. If either throws,
        // setTransactionSuccessful is skipped and endTransaction rolls both back.
        db.beginTransaction();
        try {
            db.update(getTable().getTableName(), values,
                    String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
            onEntityPosted(entity, item);
            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
        }


        return item;
    }

    /**
     * Exposes the base class saveEntity to callers and returns its Long result.
     */
    public Long saveEntityManually(PieceJointe entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        return super.saveEntity(entity);
    }

    /**
     * Returns the bytes of the file named by the last segment of fileName in the files directory,
     * or null when that file does not exist.
     */
    public byte[] getDataFromFileName(String fileName) throws IOException {
        byte[] fileData;
        String fName = fileName.substring(fileName.lastIndexOf("/") + 1);

        File file = new File(URLDecoder.decode(repertoire + "/" + fName, "UTF8"));

        if (file.exists()) {
            Context context = getContext();
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file);


            InputStream inputStream = context.getContentResolver().openInputStream(contentUri);

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    int read;
                    while ((read = inputStream.read(buffer)) > 0)
                        bos.write(buffer, 0, read);

                    fileData = bos.toByteArray();
                } finally {
                    bos.close();
                }
            } finally {
                inputStream.close();
            }

            return fileData;
        } else {
            return null;
        }
    }

    /**
     * Unknown extensions make MimeTypeMap return null, and the content resolver can also return
     * null.
     */
    private static String getMimeType(Context context, Uri uri) {
        //By getting the file extension of a file we can get the MIME type from the MimeTypeMap
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());

        //Without extension, ask the content resolver
        if (TextUtils.isEmpty(extension))
            return context.getContentResolver().getType(uri);

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "PieceJointe";
    }

    @Override
    public boolean canSynchronize() {
        return false;
    }


    /**
     * Counts rows in the Added, Modified or Deleted state whose id appears in any of the seven
     * join tables. Pending attachments that no join table references are not counted.
     */
    @Override
    public int getEntitiesAddedOrModifiedNumber() {
        PiecesJointesTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();
        // %2$s and %3$s are each reused several times in the SQL; the three ? placeholders are
        // bound to the three state values in order.
        Cursor c = db.rawQuery(String.format("SELECT COUNT(*) FROM %1$s WHERE (%2$s = ? OR %2$s = ? OR %2$s = ?) AND " +
                        "(" +
                        "%3$s IN (SELECT PieceJointeId FROM BonsDeTravauxPieceJointe) OR " +
                        "%3$s IN (SELECT DemandeFourniturePieceJointe.PieceJointeId FROM DemandeFourniturePieceJointe) OR " +
                        "%3$s IN (SELECT DemandesDeTravauxPieceJointe.PieceJointeId FROM DemandesDeTravauxPieceJointe) OR " +
                        "%3$s IN (SELECT InterventionsPieceJointe.PieceJointeId FROM InterventionsPieceJointe) OR " +
                        "%3$s IN (SELECT OrdresDeReparationPieceJointe.PieceJointeId FROM OrdresDeReparationPieceJointe) OR " +
                        "%3$s IN (SELECT PatrimoinePieceJointe.PieceJointeId FROM PatrimoinePieceJointe) OR " +
                        "%3$s IN (SELECT TachesPieceJointe.PieceJointeId FROM TachesPieceJointe) " +
                        ")", table.getTableName(), "EtatEntite", table.Id),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {
            // A cursor with no row gives 0.
            if (!c.moveToNext()) return 0;
            return c.getInt(0);
        } finally {
            c.close();
        }

    }
}
