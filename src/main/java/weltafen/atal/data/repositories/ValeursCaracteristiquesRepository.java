/*
 * Builds the list of characteristic values for one patrimoine from a subclass-supplied SQL query,
 * which yields one row per characteristic whether or not a value is stored. Rows with no stored
 * value get a fresh entity filled from the characteristic's default value, and rows with a value
 * are read by the reflective load method. Each value is then given its characteristic, category,
 * optional group and optional list entry, all built from aliased columns of the same row.
 * Multiple-choice values also get their selected list entries through a second query, run against
 * the element or equipment table depending on the isElement flag.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.CaracteristiqueValeurDefaut;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.tables.CaracteristiqueValeurDefautTable;
import weltafen.atal.data.tables.ValeurCaracteristiqueTable;
import weltafen.atal.utils.DateFormat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.collection.LongSparseArray;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public abstract class ValeursCaracteristiquesRepository<TEntity extends ValeurCaracteristique, TTable extends ValeurCaracteristiqueTable> extends Repository<TEntity, TTable> {

    public ValeursCaracteristiquesRepository(TTable table, Context context) {
        super(table, context);
    }

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    @Override
    public boolean canSynchronize() {
        return false;
    }

    // Chaine de caractère représentant une requête qui va retourner l'ensemble de valeurs de caractéristiques d'un patrimoine
    protected abstract String getValeursCaracteristiquesQuery();

    /**
     * Builds an empty value tied to the given patrimoine; it is used only for rows where nothing
     * is stored, so the default values can be copied into it.
     */
    protected abstract TEntity createEntity(long patrimoineId);

    /**
     * Returns one value per row of the subclass query, so characteristics with no stored value
     * still appear; an empty query result gives an empty list, and any failure while reading is
     * logged and rethrown as a RuntimeException.
     */
    public Iterable<ValeurCaracteristique> getValeursCaracteristiques(long patrimoineId, boolean isElement) {
       SQLiteDatabase db = getReadableDatabase();

        String query = getValeursCaracteristiquesQuery();
        // Every placeholder is bound to the same patrimoine id: the element query must hold
        // exactly four and the equipment query exactly three.
        Cursor valeurscarCursor = db.rawQuery(query, (isElement) ?
                new String[] { String.valueOf(patrimoineId), String.valueOf(patrimoineId), String.valueOf(patrimoineId), String.valueOf(patrimoineId) } :
                new String[]{ String.valueOf(patrimoineId), String.valueOf(patrimoineId), String.valueOf(patrimoineId) }
        );

        ArrayList<ValeurCaracteristique> valeursCaracteristiques = new ArrayList<>();
        try {
            Context context = getContext();

            CaracteristiquesRepository caracRepo = new CaracteristiquesRepository(context);
            CategoriesCaracteristiqueRepository categorieRepo = new CategoriesCaracteristiqueRepository(context);
            GroupesCaracteristiqueRepository groupeRepo = new GroupesCaracteristiqueRepository(context);
            CaracteristiqueListesRepository listeRepo = new CaracteristiqueListesRepository(context);

            CaracteristiquesValeurDefautRepository valeurDefautRepo = new CaracteristiquesValeurDefautRepository(context);
            // All default values are read once, before the loop, and keyed by CaracteristiqueId so
            // each row finds its default by characteristic id instead of running a query per row.
            Cursor valeursDefautCursor = valeurDefautRepo.getCursor();
            new CaracteristiqueValeurDefautTable();
            LongSparseArray<CaracteristiqueValeurDefaut> valeursDefautSparseArray = valeurDefautRepo.toSparseArray(valeursDefautCursor, "CaracteristiqueId");

            // Column indexes are resolved once, since every row has the same columns; an absent
            // column gives -1.
            int iCategorieLibelleIndex = valeurscarCursor.getColumnIndex("categorieLibelle");
            int iListeLibelleIndex = valeurscarCursor.getColumnIndex("listeLibelle");
            int iCtIdIndex = valeurscarCursor.getColumnIndex("ctId");
            int iCtReleveIndex = valeurscarCursor.getColumnIndex("ctReleve");
            int iGroupeLibelleIndex = valeurscarCursor.getColumnIndex("groupeLibelle");

            while(valeurscarCursor.moveToNext() ) {
                // Colonne 0 nulle : aucune valeur enregistrée, on crée quand même un objet ValeurCaracteristique
                boolean isNull = valeurscarCursor.isNull(0);
                TEntity valeurCaracteristique;

                // Caractéristique a chargé
                Caracteristique caracteristique = caracRepo.load(valeurscarCursor);
                caracteristique.id = valeurscarCursor.getLong(iCtIdIndex);
                caracteristique.releve = valeurscarCursor.getInt(iCtReleveIndex) > 0;

                if (isNull) {
                    // The new value is marked Unchanged, as a loaded row would be, even though
                    // nothing is stored for it yet.
                    valeurCaracteristique = createEntity(patrimoineId);
                    valeurCaracteristique.entityState = EntityState.Unchanged;

                    // Va contenir la valeur de la caractéristique par défaut.
                    CaracteristiqueValeurDefaut valeurDefaut = valeursDefautSparseArray.get(caracteristique.id.longValue());
                    // Récupération des informations de la valeur (caractéristique par défaut)
                    if (valeurDefaut != null) {
                        // Without a default, the fields keep whatever createEntity left in them.
                        valeurCaracteristique.caracteristiqueListeId = valeurDefaut.caracteristiqueListeId;
                        valeurCaracteristique.valeurDate = valeurDefaut.valeurDate;
                        valeurCaracteristique.valeurNumerique = valeurDefaut.valeurNumerique;
                        // The default text is copied only when the default's characteristic is
                        // known and is not of the OuiNon type; otherwise the text is set to null,
                        // even if the default has one.
                        if (valeurDefaut.valeurTexte != null &&
                                (valeurDefaut.caracteristique != null &&
                                        valeurDefaut.caracteristique.typeValeurCaracteristique != TypeValeurCaracteristique.OuiNon)) {
                            valeurCaracteristique.valeurTexte = valeurDefaut.valeurTexte;
                        }
                        else {
                            valeurCaracteristique.valeurTexte = null;
                        }
                    }
                }
                else {
                    // C'est le chargement de la valeur enregistrée
                    valeurCaracteristique = load(valeurscarCursor);
                }

                // Both branches end here, so caracteristiqueId always comes from ctId, replacing
                // whatever load read for it.
                valeurCaracteristique.caracteristique = caracteristique;
                valeurCaracteristique.caracteristiqueId = caracteristique.id;

                // Catégorie ...
                valeurCaracteristique.caracteristique.categorie = categorieRepo.createEntity();
                valeurCaracteristique.caracteristique.categorie.id = valeurCaracteristique.caracteristique.categorieId;
                valeurCaracteristique.caracteristique.categorie.libelle = valeurscarCursor.getString(iCategorieLibelleIndex);

                // Groupe de caractéristiques (facultatif)
                if (valeurCaracteristique.caracteristique.groupeId != null) {
                    valeurCaracteristique.caracteristique.groupe = groupeRepo.createEntity();
                    valeurCaracteristique.caracteristique.groupe.id = valeurCaracteristique.caracteristique.groupeId;
                    valeurCaracteristique.caracteristique.groupe.libelle = valeurscarCursor.getString(iGroupeLibelleIndex);
                }

                // Il peut arriver qu'il n'y ait pas de liste de valeurs pour certaines caractéristiques ..
                if (valeurCaracteristique.caracteristiqueListeId != null) {
                    valeurCaracteristique.caracteristiqueListe = listeRepo.createEntity();
                    valeurCaracteristique.caracteristiqueListe.id = valeurCaracteristique.caracteristiqueListeId;
                    valeurCaracteristique.caracteristiqueListe.libelle = valeurscarCursor.getString(iListeLibelleIndex);
                }

                // La liste réelle des valeurs est accessible au travers d'un repository spécifique
                // - ElementValeurCaractListeRepository
                // - EquipementValeurCaractListeRepository
                if (valeurCaracteristique.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple &&
                        valeurCaracteristique.id != null) {

                    // The cast to the element or equipment type below requires isElement to match
                    // the subclass entity; a mismatch throws a ClassCastException, which the outer
                    // catch rethrows.
                    if (isElement) {
                        ElementValeurCaractListeRepository valeursCarListeRepo = new ElementValeurCaractListeRepository(context);
                        // A second query runs for each multiple-choice value, on the same
                        // database, with no bound arguments: the id is put into the query text by
                        // the list repository.
                        Cursor valeurscarListesCursor = db.rawQuery(valeursCarListeRepo.getValeursCaracteristiquesListeQuery(valeurCaracteristique.id), null);
                        while (valeurscarListesCursor.moveToNext()) {
                            int iCaracteristiquesValeurListeIndex = valeurscarListesCursor.getColumnIndex("CaracteristiqueListeId");
                            int iValeurscarListesLibelleIndex = valeurscarListesCursor.getColumnIndex("listeLibelle");

                            // Each selected entry is linked to the value id, gets a list object
                            // carrying only its label, and is marked Unchanged; the list is
                            // created on the first entry, so it stays null when nothing is
                            // selected.
                            ElementValeurCaractListe cvListe = valeursCarListeRepo.createEntity(valeurCaracteristique.id.longValue());
                            cvListe.caracteristiqueListe = listeRepo.createEntity();
                            cvListe.caracteristiqueListeId = valeurscarListesCursor.getLong(iCaracteristiquesValeurListeIndex);
                            cvListe.caracteristiqueListe.libelle = valeurscarListesCursor.getString(iValeurscarListesLibelleIndex);
                            cvListe.entityState = EntityState.Unchanged;

                            if ( ((ElementValeurCaracteristique) valeurCaracteristique).elementValeurCaractListes == null) {
                                ((ElementValeurCaracteristique) valeurCaracteristique).elementValeurCaractListes = new ArrayList<>();
                            }
                            ((ElementValeurCaracteristique) valeurCaracteristique).elementValeurCaractListes.add(cvListe);
                        }
                        valeurscarListesCursor.close();
                    }
                    else {
                        EquipementValeurCaractListeRepository valeursCarListeRepo = new EquipementValeurCaractListeRepository(context);
                        Cursor valeurscarListesCursor = db.rawQuery(valeursCarListeRepo.getValeursCaracteristiquesListeQuery(valeurCaracteristique.id), null);
                        while (valeurscarListesCursor.moveToNext()) {
                            int iCaracteristiquesValeurListeIndex = valeurscarListesCursor.getColumnIndex("CaracteristiqueListeId");
                            int iValeurscarListesLibelleIndex = valeurscarListesCursor.getColumnIndex("listeLibelle");

                            // Same steps as the element branch, but filling the equipment list of
                            // the value.
                            EquipementValeurCaractListe cvListe = valeursCarListeRepo.createEntity(valeurCaracteristique.id.longValue());
                            cvListe.caracteristiqueListe = listeRepo.createEntity();
                            cvListe.caracteristiqueListeId = valeurscarListesCursor.getLong(iCaracteristiquesValeurListeIndex);
                            cvListe.caracteristiqueListe.libelle = valeurscarListesCursor.getString(iValeurscarListesLibelleIndex);
                            cvListe.entityState = EntityState.Unchanged;

                            if ( ((EquipementValeurCaracteristique) valeurCaracteristique).equipementValeurCaractListes == null) {
                                ((EquipementValeurCaracteristique) valeurCaracteristique).equipementValeurCaractListes = new ArrayList<>();
                            }
                            ((EquipementValeurCaracteristique) valeurCaracteristique).equipementValeurCaractListes.add(cvListe);
                        }
                        valeurscarListesCursor.close();
                    }
                }

                valeursCaracteristiques.add(valeurCaracteristique);
            }
        }
        catch(Exception ex) {
            // The message is passed through String.valueOf because getMessage may be null; the
            // finally block still closes the main cursor before the exception leaves.
            Log.e("Repository - getValeursCaracteristiques", String.valueOf(ex.getMessage()), ex);
            throw new RuntimeException(ex);
        }
        finally {
            valeurscarCursor.close();
        }

        return valeursCaracteristiques;
    }


    @Override
    @SuppressWarnings("unchecked")
    public TEntity load(Cursor cursor) {
        TEntity entity = createEntity();
        if (cursor != null) {
            Map<String, Field> fields = getColumns(entity, Column.class, true);
            for (String column : fields.keySet()) {
                try {
                    Field field = fields.get(column);
                    int index = cursor.getColumnIndex(column);
                    // Columns that the query did not return are skipped, leaving the field as
                    // createEntity set it.
                    if (index == -1) {
                        continue;
                    }

                    // A SQL NULL leaves value null, so the field is cleared; for a primitive field
                    // Field.set throws IllegalArgumentException, which is caught below and the
                    // field is left unchanged.
                    Object value = null;
                    if (!cursor.isNull(index)) {
                        Class type = field.getType();
                        if (type.equals(Integer.class) || type.equals(int.class)) {
                            value = cursor.getInt(index);
                        } else if (type.isEnum()) {
                            // Enums are stored as integers and converted back through EnumUtils.
                            value = EnumUtils.getValue(type, cursor.getInt(index));
                        } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                            // Only exactly 1 reads as true, so a stored 2 gives false here, unlike
                            // the releve test above, where any positive number counts.
                            value = cursor.getInt(index) == 1;
                        } else if (type.equals(byte[].class)) {
                            value = cursor.getBlob(index);
                        } else if (type.equals(Double.class) || type.equals(double.class)) {
                            value = cursor.getDouble(index);
                        } else if (type.equals(Float.class) || type.equals(float.class)) {
                            value = cursor.getFloat(index);
                        } else if (type.equals(Long.class) || type.equals(long.class)) {
                            value = cursor.getLong(index);
                        } else if (type.equals(Short.class) || type.equals(short.class)) {
                            value = cursor.getShort(index);
                        } else if (type.equals(Calendar.class)) {
                            value = DateFormat.fromString(cursor.getString(index));
                        } else if (type.equals(BigDecimal.class)) {
                            // The decimal separator is forced to '.', whatever the device locale,
                            // and parsing returns a BigDecimal, so the text 12.5 gives exactly
                            // 12.5 with no double rounding.
                            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                            otherSymbols.setDecimalSeparator('.');
                            DecimalFormat df = new DecimalFormat("0.000000", otherSymbols);
                            df.setParseBigDecimal(true);
                            value = df.parse(cursor.getString(index));
                        }
                        else {
                            // Any other type, such as String, is read as text.
                            value = cursor.getString(index);
                        }
                    }
                    field.set(entity, value);
                }
                catch(Exception ex) {
                    // A failure on one column is only logged at debug level, so the remaining
                    // columns are still filled.
                    Log.d("Repository - load", column + " : " + ex.getMessage());
                }
            }
        }
        return entity;
    }
}
