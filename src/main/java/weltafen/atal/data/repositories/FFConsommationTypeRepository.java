/*
 * Finds the consumption types that apply to a given patrimony, going from each type to its pricing
 * nature and then to the patrimony's characteristic-value elements that use the nature's list.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.FFConsommationType;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueTable;
import weltafen.atal.data.tables.FFConsommationTypeTable;
import weltafen.atal.data.tables.FFNatureTarificationTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FFConsommationTypeRepository extends RepositoryEntityBase<FFConsommationType, FFConsommationTypeTable> {

    public FFConsommationTypeRepository(Context context) {
        super(new FFConsommationTypeTable(), context);
    }

    @Override
    protected FFConsommationType createEntity() {
        return new FFConsommationType();
    }


    /**
     * Join chain: c.FFNatureTarificationId = n.Id, n.TypeTarificationCaracteristiqueListeId =
     * e.CaracteristiqueListeId, and e.PatrimoineId = idEquipement. The WHERE test on e means that
     * only types with a matching element are returned, even though the joins are LEFT. There is no
     * DISTINCT, so a type repeats once for each matching element row. The query returns Id and
     * Libelle, sorted by Libelle.
     */
    public Cursor getConsommationTypesFromPatrimoine(long idEquipement) {
        FFConsommationTypeTable ffConsommationTypeTable = getTable();
        FFNatureTarificationTable ffNatureTarificationTable = new FFNatureTarificationTable();
        ElementValeurCaracteristiqueTable elementValeurCaracteristiqueTable = new ElementValeurCaracteristiqueTable();

        SQLiteDatabase db = getReadableDatabase();
        String SQL = "SELECT c.%11$s, c.%10$s FROM %1$s c" +
                " LEFT JOIN %2$s n" +
                " ON n.%4$s = c.%5$s" +
                " LEFT JOIN %3$s e" +
                " ON e.%6$s = n.%7$s" +
                " WHERE e.%8$s = %9$s" +
                " ORDER BY c.%10$s";
        SQL = String.format(SQL, ffConsommationTypeTable.getTableName(), ffNatureTarificationTable.getTableName(), elementValeurCaracteristiqueTable.getTableName(),
                ffNatureTarificationTable.Id, "FFNatureTarificationId",
                "CaracteristiqueListeId", "TypeTarificationCaracteristiqueListeId",
                "PatrimoineId", idEquipement,
                "Libelle", ffConsommationTypeTable.Id);
        Cursor cursor = db.rawQuery(SQL, null);
        return cursor;
    }
}
