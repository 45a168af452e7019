/*
 * Reads characteristic definitions from the local SQLite database and builds cursors used to pick
 * one. getSQLLoadQuery feeds the base class's generic loading. The three cursor methods run their
 * own SQL, joining Caracteristiques with CategoriesCaracteristique. They keep only active rows
 * whose TypeValeurCaracteristique is in one fixed list, and label each row as "TypePatrimoine
 * label - category Libelle - characteristic Libelle". The two filter methods turn the chosen types
 * into a bitwise OR expression, match a lowercased substring with LIKE, and add a constant
 * '(Aucun)' row with _id 0 in front of the results.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.CaracteristiquesTable;
import weltafen.atal.utils.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CaracteristiquesRepository extends RepositoryEntityBase<Caracteristique, CaracteristiquesTable> {

    public CaracteristiquesRepository(Context context) {
        super(new CaracteristiquesTable(), context);
    }

    @Override
    protected Caracteristique createEntity(){
        return new Caracteristique();
    }

    @Override
    protected String getSQLLoadQuery(boolean singleEntity) {
        CaracteristiquesTable table = this.getTable();
        // %1$s receives the table name, giving SELECT ct.* FROM <table> ct, followed by whatever
        // condition the base class's where builds for alias ct and this singleEntity flag.
        return String.format("SELECT ct.* FROM %1$s ct" + this.where("ct",singleEntity), table.getTableName());
    }

    @Override
    public String getEntitiesIdentifier() {
        return "Caracteristique";
    }

    @Override
    public String getBaseUrl() {return "Caracteristiques/Patrimoine"; }

    @Override
    public String getCountUrl() {return "Caracteristiques/Count";}

    @Override
    public String getGetIdentifiersUrl() {return "Caracteristiques/PatrimoineIdentifiers";}

    /**
     * Returns the labelled row for one characteristic id. The cursor is empty when that
     * characteristic is inactive, absent, or has a TypeValeurCaracteristique outside the list.
     * Because the id is a long, formatting it into the SQL can only insert digits.
     */
    public Cursor getCursorToLoadingFilter(long caracteristiqueId){

        // Libellé : type de patrimoine - catégorie - caractéristique
        String sql = String.format("SELECT ct._id, CASE WHEN cat.TypePatrimoine = 1 THEN 'Bâtiment' " +
                "ELSE CASE WHEN cat.TypePatrimoine = 2 THEN 'Espace Vert' " +
                "ELSE CASE WHEN cat.TypePatrimoine = 4 THEN 'Voirie' " +
                "ELSE CASE WHEN cat.TypePatrimoine = 8 THEN 'Véhicule' " +
                "ELSE CASE WHEN cat.TypePatrimoine = 16 THEN 'Elément déclaratif' " +
                "ELSE 'Equipement' END END END END END " +
                " || ' - ' || cat.Libelle || ' - ' || ct.Libelle as Libelle " +
                "FROM Caracteristiques ct JOIN CategoriesCaracteristique cat ON cat._id = ct.CategorieId " +
                "WHERE ct.Actif = 1 AND ct._id = %1s " +
                "AND ct.TypeValeurCaracteristique in (1,2,3,4,5,6,8,10,11,13,14,15,20,21,22,23,24,25) ", caracteristiqueId);

            // As with any rawQuery result, the caller owns the returned cursor and must close it.
            SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql, null);
    }


    /**
     * Builds the picker cursor for a set of TypePatrimoine values and a typed filter. The first
     * row is always (Aucun), followed by matching active characteristics.
     */
    public Cursor getCursorFilterEquipement(List<TypePatrimoine> typePatrimoine, CharSequence filter ){

        List<String> filterArg = new ArrayList<String>();
        if (filter != null){
            // The filter becomes a substring pattern, e.g. "Pomp" gives "%pomp%". It is lowercased
            // with the device's default locale.
            filterArg.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        }

        String sql = "";
        String categoriesListe = "";

        // Only these four enum values contribute a bit. Any other value in the list adds nothing,
        // so a list holding only such values behaves like an empty one.
        for (TypePatrimoine typePatrim : typePatrimoine) {
            if(typePatrim == TypePatrimoine.Batiment){
                categoriesListe += "1|";
            }else if(typePatrim == TypePatrimoine.EspaceVert){
                categoriesListe += "2|";
            }else if(typePatrim == TypePatrimoine.Voirie){
                categoriesListe += "4|";
            }else if(typePatrim == TypePatrimoine.Vehicule){
                categoriesListe += "8|";
            }
        }

        // Example: Batiment and Voirie give "1|4|", trimmed to "1|4". SQLite evaluates this to 5,
        // so cat.TypePatrimoine & 5 keeps categories sharing bit 1 or bit 4.
        categoriesListe = StringUtils.trimRight(categoriesListe, '|');

        // With no mapped type, the else branch drops both the type condition and the ORDER BY.
        if( categoriesListe.length() > 0 ) {
            // UNION removes duplicate rows. The CASE tests exact values, so a category whose
            // TypePatrimoine combines several bits, e.g. 3, is labelled 'Equipement'.
            sql = " SELECT 0 as _id, '(Aucun)' as Libelle UNION " + // option (Aucun)
                    "SELECT ct._id, CASE WHEN cat.TypePatrimoine = 1 THEN 'Bâtiment' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 2 THEN 'Espace Vert' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 4 THEN 'Voirie' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 8 THEN 'Véhicule' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 16 THEN 'Elément déclaratif' " +
                    "ELSE 'Equipement' END END END END END " +
                    " || ' - ' || cat.Libelle || ' - ' || ct.Libelle as Libelle " +
                    "FROM Caracteristiques ct JOIN CategoriesCaracteristique cat ON cat._id = ct.CategorieId " +
                    "WHERE ct.Actif = 1 AND ct.Libelle LIKE @constraint " +
                    "AND ct.TypeValeurCaracteristique in (1,2,3,4,5,6,8,10,11,13,14,15,20,21,22,23,24,25) " +
                    "AND (cat.TypePatrimoine & (" + categoriesListe + ")) ORDER BY Libelle";
        }
        else
        {
            sql = " SELECT 0 as _id, '(Aucun)' as Libelle UNION " + // option (Aucun)
                    "SELECT ct._id, CASE WHEN cat.TypePatrimoine = 1 THEN 'Bâtiment' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 2 THEN 'Espace Vert' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 4 THEN 'Voirie' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 8 THEN 'Véhicule' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 16 THEN 'Elément déclaratif' " +
                    "ELSE 'Equipement' END END END END END " +
                    " || ' - ' || cat.Libelle || ' - ' || ct.Libelle as Libelle " +
                    "FROM Caracteristiques ct JOIN CategoriesCaracteristique cat ON cat._id = ct.CategorieId " +
                    "WHERE ct.Actif = 1 AND ct.Libelle LIKE @constraint " +
                    "AND ct.TypeValeurCaracteristique in (1,2,3,4,5,6,8,10,11,13,14,15,20,21,22,23,24,25) ";
        }

        SQLiteDatabase db = getReadableDatabase();
        // The named parameter @constraint takes the first entry of filterArg. When filter is null,
        // the array is empty and SQLite leaves @constraint NULL. LIKE NULL matches nothing, so
        // only the (Aucun) row comes back.
        return db.rawQuery(sql, filterArg.toArray(new String[filterArg.size()]));
    }


    /**
     * Same query as getCursorFilterEquipement, but the types arrive as display strings. Each is
     * compared with the localized resource texts through getContext(), so it must equal that text
     * exactly, case included. Strings matching none of the four are ignored.
     */
    public Cursor GetCursorForEquipemetFilter(List<String> typePartrimonies, CharSequence filter){

        List<String> filterArg = new ArrayList<String>();
        if (filter != null){
            filterArg.add(String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));
        }

        String sql = "";
        String categoriesListe = "";

        for (String typePatrim : typePartrimonies) {
            if(typePatrim.equals(getContext().getString(R.string.batiment))){
                categoriesListe += "1|";
            }else if(typePatrim.equals(getContext().getString(R.string.espaceVert))){
                categoriesListe += "2|";
            }else if(typePatrim.equals(getContext().getString(R.string.voirie))){
                categoriesListe += "4|";
            }else if(typePatrim.equals(getContext().getString(R.string.vehicule))){
                categoriesListe += "8|";
            }
        }

        // e.g. the voirie and vehicule texts give "4|8|", trimmed to "4|8", which SQLite evaluates
        // to 12.
        categoriesListe = StringUtils.trimRight(categoriesListe, '|');

        if( categoriesListe.length() > 0 ) {
            sql = " SELECT 0 as _id, '(Aucun)' as Libelle UNION " + // option (Aucun)
                    "SELECT ct._id, CASE WHEN cat.TypePatrimoine = 1 THEN 'Bâtiment' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 2 THEN 'Espace Vert' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 4 THEN 'Voirie' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 8 THEN 'Véhicule' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 16 THEN 'Elément déclaratif' " +
                    "ELSE 'Equipement' END END END END END " +
                    " || ' - ' || cat.Libelle || ' - ' || ct.Libelle as Libelle " +
                    "FROM Caracteristiques ct JOIN CategoriesCaracteristique cat ON cat._id = ct.CategorieId " +
                    "WHERE ct.Actif = 1 AND ct.Libelle LIKE @constraint " +
                    "AND ct.TypeValeurCaracteristique in (1,2,3,4,5,6,8,10,11,13,14,15,20,21,22,23,24,25) " +
                    "AND (cat.TypePatrimoine & (" + categoriesListe + ")) ORDER BY Libelle";
        }
        else
        {
            sql = " SELECT 0 as _id, '(Aucun)' as Libelle UNION " + // option (Aucun)
                    "SELECT ct._id, CASE WHEN cat.TypePatrimoine = 1 THEN 'Bâtiment' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 2 THEN 'Espace Vert' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 4 THEN 'Voirie' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 8 THEN 'Véhicule' " +
                    "ELSE CASE WHEN cat.TypePatrimoine = 16 THEN 'Elément déclaratif' " +
                    "ELSE 'Equipement' END END END END END " +
                    " || ' - ' || cat.Libelle || ' - ' || ct.Libelle as Libelle " +
                    "FROM Caracteristiques ct JOIN CategoriesCaracteristique cat ON cat._id = ct.CategorieId " +
                    "WHERE ct.Actif = 1 AND ct.Libelle LIKE @constraint " +
                    "AND ct.TypeValeurCaracteristique in (1,2,3,4,5,6,8,10,11,13,14,15,20,21,22,23,24,25) ";
        }

        SQLiteDatabase db = getReadableDatabase();
        // The caller must close the returned cursor.
        return db.rawQuery(sql,filterArg.toArray(new String[filterArg.size()]));
    }
}
