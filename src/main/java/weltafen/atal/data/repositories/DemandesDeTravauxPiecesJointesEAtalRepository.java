/*
 * Uploads work-request attachments to the SOAP upload service. getEntitiesToUploadCursor selects
 * the attachments in a given entity state that are linked to a work request, and records where the
 * request-number column sits. getArguments then reads that column, along with the stored file, to
 * build the three SOAP arguments for each row. The pending-change count covers attachments in the
 * Added, Modified or Deleted state that appear in the work-request link table.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.SoapArgument;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.tables.DemandesDeTravauxPieceJointeTable;
import weltafen.atal.data.tables.DemandesDeTravauxTable;
import weltafen.atal.data.tables.PiecesJointesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Cette classe permet d'envoyer des PiecesJointes via le service SOAP
 */
public class DemandesDeTravauxPiecesJointesEAtalRepository extends EAtalRepository<PieceJointe, PiecesJointesTable> {

    public DemandesDeTravauxPiecesJointesEAtalRepository(Context context) {
        super(new PiecesJointesTable(), context);
    }

    @Override
    public String getPostUrl() {
        return "ChargementPiecesJointesService/upload";
    }

    @Override
    protected PieceJointe createEntity() {
        return new PieceJointe();
    }

    /**
     * Because both joins are inner joins, an attachment with no work-request link is never
     * returned, and an attachment linked to two requests comes back twice, once per request
     * number.
     */
    @Override
    protected Cursor getEntitiesToUploadCursor(EntityState entityState) {
        DemandesDeTravauxTable demandesDeTravauxTable = new DemandesDeTravauxTable();
        DemandesDeTravauxPieceJointeTable demandesDeTravauxPieceJointeTable = new DemandesDeTravauxPieceJointeTable();
        PiecesJointesTable piecesJointesTable = getTable();

        String query = String.format(
                "SELECT pj.*, " +
                    "dt.%1$s " +
                    "FROM %2$s pj " +
                    "JOIN %3$s dtpj ON dtpj.%4$s = pj.%5$s " +
                    "JOIN %6$s dt ON dt.%7$s = dtpj.%8$s " +
                    "WHERE pj.%9$s = ?",
                DemandesDeTravauxTable.NumeroDemande, //1
                piecesJointesTable.getTableName(), //2
                demandesDeTravauxPieceJointeTable.getTableName(), //3
                DemandesDeTravauxPieceJointeTable.PieceJointeId, //4
                piecesJointesTable.Id, //5
                demandesDeTravauxTable.getTableName(), //6
                demandesDeTravauxTable.Id, //7
                demandesDeTravauxPieceJointeTable.getRessourceId(), //8
                piecesJointesTable.EntityState //9
        );

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(entityState.getValue())});
        // The index is kept in a field because getArguments only receives the cursor. This method
        // must therefore run on the same cursor before getArguments reads from it; getColumnIndex
        // gives -1 if the column is absent.
        numeroDemandeColumnIndex = cursor.getColumnIndex(DemandesDeTravauxTable.NumeroDemande);

        return cursor;
    }

    /**
     * Valid only for the cursor most recently returned by getEntitiesToUploadCursor.
     */
    private int numeroDemandeColumnIndex;


    @Override
    protected void getArguments(List<SoapArgument> args, Map<String, Field> jsonColumns, PieceJointe entity, Cursor c) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        // Sends the NumeroDemande read from the joined work-request row of the current cursor
        // position.
        args.add(new SoapArgument("numeroDemande", c.getString(numeroDemandeColumnIndex)));
        // The file name sent is a random UUID, plus an extension derived from the MIME type when
        // mimeType is not empty and has a known extension. The same attachment gets a new name on each upload.
        String extension = TextUtils.isEmpty(entity.mimeType) ? null : mime.getExtensionFromMimeType(entity.mimeType);
        // For example, a mimeType of image/jpeg maps to jpg and gives "<uuid>.jpg", while an empty
        // or unknown type gives the bare UUID with no dot.
        args.add(new SoapArgument("nomFichier", UUID.randomUUID().toString() + (TextUtils.isEmpty(extension) ? "" : "." + extension)));
        // les données sont relues depuis le fichier de la pièce jointe
        args.add(new SoapArgument("donneesFichier", new PiecesJointesRepository(getContext()).getDataFromFileName(entity.nomDuFichier)));
    }

    /**
     * On ne veut pas se synchroniser
     */
    @Override
    public boolean canSynchronize() {
        return false;
    }

    /**
     * Compte les pièces jointes de demandes de travaux ajoutées, modifiées ou supprimées
     */
    @Override
    public int getEntitiesAddedOrModifiedNumber() {

        PiecesJointesTable piecesJointesTable = getTable();
        SQLiteDatabase database = getReadableDatabase();
        // The %2$s placeholder is reused, so the three bound values (Added, Modified and Deleted,
        // in that order) are all matched against the same EntityState column. The subquery limits
        // the count to ids listed in the link table, which it names literally.
        String query = String.format("SELECT COUNT(*) FROM %1$s WHERE (%2$s = ? OR %2$s = ? OR %2$s = ?) AND (%3$s IN (SELECT DemandesDeTravauxPieceJointe.PieceJointeId FROM DemandesDeTravauxPieceJointe))",
                piecesJointesTable.getTableName(),
                piecesJointesTable.EntityState,
                piecesJointesTable.Id
        );

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});

        // The finally block closes the cursor on both exits, including the early return of 0 when
        // no row comes back.
        try {
            if (!c.moveToNext())
                return 0;
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
