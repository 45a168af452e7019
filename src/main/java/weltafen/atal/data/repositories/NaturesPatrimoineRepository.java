/*
 * Reads heritage-nature rows from the local SQLite table as cursors of id and full label. A query
 * can return all rows, one row by id, or rows whose type column matches one or several
 * TypePatrimoine values. The single-type and by-id lookups bind their value as a query argument.
 * The list lookup writes an IN clause of fixed numbers straight into raw SQL and orders by label
 * without the UNICODE collation that the other queries use.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.NaturePatrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.NaturesPatrimoineTable;
import weltafen.atal.utils.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Permet de construire une base de données des NaturesPatrimoine
 */
public class NaturesPatrimoineRepository extends RepositoryEntityBase<NaturePatrimoine, NaturesPatrimoineTable> {


    public NaturesPatrimoineRepository(Context context) {
        super(new NaturesPatrimoineTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "NaturePatrimoine";
    }

    public Cursor getNaturesPatrimoine() {
        NaturesPatrimoineTable naturesPatrimoineTable = getTable();

        SQLiteDatabase db = getReadableDatabase();
        return db.query(naturesPatrimoineTable.getTableName(),
                new String[] {naturesPatrimoineTable.Id, naturesPatrimoineTable.LibelleComplet},
                null,
                null,
                null,
                null,
                naturesPatrimoineTable.LibelleComplet + " COLLATE UNICODE ASC");
    }


    public Cursor getNaturesPatrimoine(TypePatrimoine typePatrimoine) {
        NaturesPatrimoineTable naturesPatrimoineTable = getTable();

        SQLiteDatabase db = getReadableDatabase();
        return db.query(naturesPatrimoineTable.getTableName(),
                new String[] {naturesPatrimoineTable.Id, naturesPatrimoineTable.LibelleComplet},
                String.format("%s = ? ", naturesPatrimoineTable.TypePatrimoine),
                new String[] {String.valueOf(typePatrimoine.getValue())},
                null,
                null,
                naturesPatrimoineTable.LibelleComplet + " COLLATE UNICODE ASC");
    }

    /** Charge les natures de patrimoine selon le ou les type(s) de patrimoine en paramètre envoyé. */
    public Cursor getNaturesPatrimoine(List<TypePatrimoine> typePatrimoine) {
        NaturesPatrimoineTable naturesPatrimoineTable = getTable();

        // %1$s stays in the builder as a placeholder and is replaced by the type column name once
        // the loop ends.
        StringBuilder selection = new StringBuilder(" WHERE nat.%1$s IN ( ");
        String select = "";
        // Batiment, EspaceVert, Voirie and Vehicule append 1, 2, 4 and 8 with a comma, and other
        // values append nothing. select is rebuilt after each element from the builder passed
        // through StringUtils.trimRight with ',', followed by ") ". Example: Batiment then Voirie
        // leaves " WHERE nat.%1$s IN ( 1,4," in the builder.
        for(TypePatrimoine type: typePatrimoine){
            if(type == TypePatrimoine.Batiment){
                selection.append("1,");
            }
            else if(type == TypePatrimoine.EspaceVert){
                selection.append("2,");
            }
            else if(type == TypePatrimoine.Voirie){
                selection.append("4,");
            }
            else if(type == TypePatrimoine.Vehicule){
                selection.append("8,");
            }
            select = StringUtils.trimRight(selection.toString(), ',') + ") ";
        }

        // For an empty list select is still "", so query is "" as well.
        String query = String.format(select, naturesPatrimoineTable.TypePatrimoine);

        SQLiteDatabase db = getReadableDatabase();
        // %3$s is the IN clause, or nothing for an empty list, so an empty list returns every
        // nature.
        return db.rawQuery(String.format("SELECT nat.%5$s, nat.%4$s FROM %1$s nat %3$s ORDER BY nat.%4$s ASC", naturesPatrimoineTable.getTableName(), naturesPatrimoineTable.TypePatrimoine, typePatrimoine.size() > 0 ? query : "", naturesPatrimoineTable.LibelleComplet, naturesPatrimoineTable.Id), null);
    }

    public Cursor getNatureById(long natureId) {
        NaturesPatrimoineTable naturesPatrimoineTable = getTable();

        SQLiteDatabase db = getReadableDatabase();
        // Filters on Id bound as text; an id with no row yields an empty cursor.
        return db.query(naturesPatrimoineTable.getTableName(),
                new String[] {naturesPatrimoineTable.Id, naturesPatrimoineTable.LibelleComplet},
                String.format("%s = ? ", naturesPatrimoineTable.Id),
                new String[] {String.valueOf(natureId)},
                null,
                null,
                naturesPatrimoineTable.LibelleComplet + " COLLATE UNICODE ASC");
    }

    @Override
    public String getBaseUrl() {
        return "NaturesPatrimoine";
    }

    @Override
    protected NaturePatrimoine createEntity() {
        return new NaturePatrimoine();
    }
}
