/*
 * Queries the local database for patrimoine trees and their declarative elements to find which
 * items are compteurs, and gathers one compteur fluide's characteristics into a single object. Two
 * methods walk the subtree below a patrimoine with a recursive SQL query: one returns true or
 * false, the other returns an open cursor. isCompteur checks a single patrimoine.
 * getInfosCompteurFluide reads each characteristic through
 * ElementValeursCaracteristiquesRepository and resolves list-backed values to their label.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.CompteurFluide;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.ModeleCaracteristiqueId;
import weltafen.atal.data.models.PatrimoineElementDeclaratif;
import weltafen.atal.data.models.TypePDC;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.CaracteristiquesTable;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueTable;
import weltafen.atal.data.tables.ElementsDeclaratifsTable;
import weltafen.atal.data.tables.PatrimoineElementDeclaratifTable;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.content.Context;
import android.database.Cursor;

public class PatrimoineElementDeclaratifRepository extends Repository<PatrimoineElementDeclaratif, PatrimoineElementDeclaratifTable> {

    public PatrimoineElementDeclaratifRepository(Context context) {
        super(new PatrimoineElementDeclaratifTable(), context);
    }
    @Override
    public String getBaseUrl(){
        return "PatrimoineElementDeclaratif";
    }
    @Override
    protected PatrimoineElementDeclaratif createEntity() { return new PatrimoineElementDeclaratif();
    }

    /**
     * Returns true when the patrimoine with this id, or any descendant reached through
     * PatrimoinePereId, is of type Element and has a characteristic value whose characteristic has
     * the CompteurFluideReference model id. The anchor row is part of the subtree, so a matching
     * root counts. The joins are LEFT JOINs, but the WHERE on ca drops rows that have no matching
     * characteristic. Example: root 5 has child 8 of type Element with that characteristic, so the
     * query yields one row and the method returns true.
     */
    public boolean hasCompteursFromParentPatrimoineId(long id){
        PatrimoinesTable pt = new PatrimoinesTable();
        ElementValeurCaracteristiqueTable evct = new ElementValeurCaracteristiqueTable();
        CaracteristiquesTable ct = new CaracteristiquesTable();
        // Positional indices let %2$s name the same table in both halves of the recursion. The id
        // is a long, so it goes into the SQL as a plain number.
        String query = String.format(
                "WITH RECURSIVE subtree AS (" +
                    "SELECT p.* " +
                    " FROM %2$s p WHERE p.%3$s = %1$s " +
                    "UNION ALL " +
                    "SELECT c.* FROM %2$s c JOIN subtree ON c.%4$s = subtree._id" +
                ") " +
                " SELECT subtree.* FROM subtree " +
                " LEFT JOIN %5$s evc ON evc.%6$s = subtree._id " +
                " LEFT JOIN %8$s ca ON evc.%7$s = ca.%9$s " +
                " WHERE ca.%10$s = %12$s " +
                " AND subtree.%11$s = %13$s LIMIT 1", id, pt.getTableName(), pt.Id, "PatrimoinePereId",
                evct.getTableName(), "PatrimoineId", "CaracteristiqueId",
                ct.getTableName(), ct.Id, "ModeleCaracteristiqueId",
                "TypePatrimoine", ModeleCaracteristiqueId.CompteurFluideReference.getValue(), TypePatrimoine.Element.getValue());
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        // Only whether a first row exists matters, and the cursor is closed on both branches
        // before returning.
        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns an open cursor that the caller must close. It holds the subtree rows, root included,
     * that are of type Element and own a declarative element whose ModeleId is in
     * TypePDC.getAllValues(). Nothing groups the rows, so a patrimoine linked to two matching
     * declarative elements appears twice.
     */
    public Cursor getCursorCompteursFromParentPatrimoineId(long parentPatId) {
        PatrimoineElementDeclaratifTable pedt = getTable();
        ElementsDeclaratifsTable edt = new ElementsDeclaratifsTable();
        PatrimoinesTable pt = new PatrimoinesTable();
        String query = String.format(
                "WITH RECURSIVE subtree AS (" +
                    "SELECT p.* " +
                " FROM %2$s p WHERE p.%3$s = %1$s " +
                        "UNION ALL " +
                "SELECT p2.* FROM %2$s p2 JOIN subtree ON p2.%4$s = subtree._id" +
                ") " +
                " SELECT subtree.* FROM subtree " +
                " LEFT JOIN %5$s ped ON ped.%6$s = subtree._id " +
                " LEFT JOIN %8$s ed ON ed.%9$s = ped.%7$s " +
                " WHERE subtree.%12$s = %13$s " +
                " AND ed.%10$s IN (%11$s)" +
                "ORDER BY subtree.%12$s ASC ",
                 parentPatId, pt.getTableName(), pt.Id, "PatrimoinePereId",
                pedt.getTableName(), pedt.PatrimoineId, pedt.ElementDeclaratifId, edt.getTableName(), edt.Id, "ModeleId", TypePDC.getAllValues(),
                "TypePatrimoine", TypePatrimoine.Element.getValue());
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Looks only at this patrimoine, not its subtree. It is true when any of its
     * declarative-element links points to an element whose ModeleId is in the TypePDC values.
     * GROUP BY merges repeats, but only the presence of a first row is used.
     */
    public boolean isCompteur(long patrimoineId) {
        PatrimoineElementDeclaratifTable pedt = getTable();
        ElementsDeclaratifsTable edt = new ElementsDeclaratifsTable();
        String query = String.format(
                "SELECT ped.%2$s FROM %1$s ped " +
                        "LEFT JOIN %6$s ed ON ed.%7$s = ped.%4$s " +
                        "WHERE ped.%3$s = %5$s " +
                        "AND ed.%8$s IN (%9$s) " +
                        "GROUP BY ped.%2$s",
                pedt.getTableName(), pedt.Id, pedt.PatrimoineId, pedt.ElementDeclaratifId,
                patrimoineId, edt.getTableName(), edt.Id, "ModeleId", TypePDC.getAllValues());
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        boolean hasDatas = cursor.moveToFirst();
        cursor.close();
        return hasDatas;
    }

    //region Informations sp√©cifiques Compteur Fluide
    public CompteurFluide getInfosCompteurFluide(long pedId){
        // Each characteristic model id gets its own lookup keyed by pedId, and a missing value
        // leaves its field null. Text fields take valeurTexte, puissance and periodicite are built
        // from valeurNumerique, and typeTarif and versionTarif are resolved to a list label.
        ElementValeursCaracteristiquesRepository evcr = new ElementValeursCaracteristiquesRepository(getContext());
        CompteurFluide compteurFluide = new CompteurFluide();
        compteurFluide.id = pedId;
        ElementValeurCaracteristique evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideReference.getValue(), pedId);
        compteurFluide.reference = (evc==null) ? null : evc.valeurTexte;

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideMatricule.getValue(), pedId);
        compteurFluide.matricule = (evc==null) ? null : evc.valeurTexte;

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideTypeDeTarif.getValue(), pedId);
        compteurFluide.typeTarif = getValueCaracteristiqueFromListe(evc,evcr);

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideCodeTarif.getValue(), pedId);
        compteurFluide.codeTarif = (evc==null) ? null : evc.valeurTexte;

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideVersionTarifaire.getValue(), pedId);
        compteurFluide.versionTarif = getValueCaracteristiqueFromListe(evc,evcr);

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluidePuissance.getValue(), pedId);
        compteurFluide.puissance = (evc==null) ? null : String.valueOf(evc.valeurNumerique);

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluidePeriodicite.getValue(), pedId);
        compteurFluide.periodicite = (evc==null) ? null : String.valueOf(evc.valeurNumerique);

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideObservations.getValue(), pedId);
        compteurFluide.observations = (evc==null) ? null : evc.valeurTexte;

        evc = evcr.getEDVCFromModeleCaractAndPatId(ModeleCaracteristiqueId.CompteurFluideReferencePDL.getValue(), pedId);
        compteurFluide.referencePdl = (evc==null) ? null : evc.valeurTexte;

        return compteurFluide;
    }

    /**
     * Returns null when the value is null, has no caracteristiqueListeId, or its list entry still
     * isn't set after loading. Related entities are loaded only when caracteristiqueListe isn't
     * already filled, so an entry that was loaded before costs no query.
     */
    private String getValueCaracteristiqueFromListe(ElementValeurCaracteristique element, ElementValeursCaracteristiquesRepository repo) {
        if(element == null)
            return null;
        else if (element.caracteristiqueListeId != null) {
            if (element.caracteristiqueListe == null) {
                repo.loadRelatedEntities(element);
            }
            return (element.caracteristiqueListe == null) ? null : element.caracteristiqueListe.libelle;
        } else {
            return null;
        }
    }
    //endregion

}
