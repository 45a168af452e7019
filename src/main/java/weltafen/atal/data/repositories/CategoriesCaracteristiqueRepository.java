/*
 * Reads characteristic categories, which the base class sorts by Ordre using the UNICODE
 * collation. getCursor lists the active categories of one TypePatrimoine in that same order.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.CategorieCaracteristique;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.CategoriesCaracteristiqueTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CategoriesCaracteristiqueRepository extends RepositoryEntityBase<CategorieCaracteristique, CategoriesCaracteristiqueTable> {

    public CategoriesCaracteristiqueRepository(Context context) {
        super(new CategoriesCaracteristiqueTable(), context);
    }

    @Override
    protected CategorieCaracteristique createEntity(){
        return new CategorieCaracteristique();
    }

    @Override
    public String getEntitiesIdentifier() {
        return "CategorieCaracteristique";
    }

    @Override
    public String getBaseUrl() {
        return "CategoriesCaracteristique/Patrimoine";
    }

    @Override
    public String getGetIdentifiersUrl() {
        return "CategoriesCaracteristique/PatrimoineIdentifiers";
    }
    @Override
    protected String getOrderBy() {
        // UNICODE is the collation Android registers on its SQLite databases, so Ordre is compared
        // with locale-aware text rules.
        return "Ordre COLLATE UNICODE ASC";
    }

    /**
     * This is an exact equality on getValue(). Unlike the bitmask test in
     * CaracteristiquesRepository, a category stored with combined bits does not match a single
     * type here.
     */
    public Cursor getCursor(TypePatrimoine typePatrimoine) {
        CategoriesCaracteristiqueTable table = this.getTable();
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(
                table.getTableName(), null, String.format("%s = ? AND %s = 1", "TypePatrimoine", "Actif"),
                new String[] { String.valueOf(typePatrimoine.getValue()) }, null, null, getOrderBy());
    }
}
