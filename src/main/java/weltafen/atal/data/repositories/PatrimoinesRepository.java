/*
 * Reads, filters and uploads patrimoine rows, which form a tree through PatrimoinePereId, on top
 * of the generic Repository. Most queries are raw SQL built with String.format positional
 * placeholders. Methods returning a Cursor leave closing it to the caller, while the list, map and
 * boolean helpers close their own. One saved filter set from DatabaseFiltre feeds two parallel
 * walkers: getStringFilter writes a readable summary and getClausesFromFilters writes SQL that
 * getCursorWithHasChildren appends. save cascades to characteristic values and attachments; upload
 * sends pending rows, writes back server ids, records old-to-new ids in dicIds for later parent
 * remapping, and resets archive flags on restored subtrees.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreCaracteristique;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.Adresse;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.CaracteristiqueListe;
import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.TypeScanPatrimoineRFID;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.data.tables.EquipementValeurCaractListeTable;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueTable;
import weltafen.atal.data.tables.EquipementsTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.PatrimoineArticleTable;
import weltafen.atal.data.tables.PatrimoineElementDeclaratifTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.MathUtils;
import weltafen.atal.utils.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

    /**
     * Binds the generic Repository to PatrimoinesTable. Inherited members such as getTable, load,
     * save, setValue, getColumns, toList and the dicIds id map are used throughout, and sibling
     * repositories are created on demand with the same Context rather than held as fields.
     */
    public class PatrimoinesRepository extends Repository<Patrimoine, PatrimoinesTable> {

        /**
         * Each instance owns a fresh PatrimoinesTable descriptor; every query below reads its
         * table name and Id column name through getTable().
         */
        public PatrimoinesRepository(Context context) {
            super(new PatrimoinesTable(), context);
        }

        /**
         * Generic endpoint name; getUrl below substitutes a type-specific endpoint for five
         * patrimoine types and leaves every other type to the base class.
         */
        @Override
        public String getBaseUrl() {
            return "PatrimoineMobile";
        }



        @Override
        protected String getUrl(HTTPQueryType type, Patrimoine entity) {
            // The endpoint depends only on entity.typePatrimoine, not on the HTTP verb, so POST,
            // PUT and DELETE for a given type share one path; uploadEntity passes the verb
            // separately to Json.send. typePatrimoine must be non-null, since switching on a null
            // enum throws NullPointerException.
            switch (entity.typePatrimoine) {
                case Batiment:
                    return "BatimentMobile";
                case Voirie:
                    return "VoirieMobile";
                case EspaceVert:
                    return "EspaceVertMobile";
                case Vehicule:
                    return "VehiculesMobile";
                case Element:
                    return "ElementDeclaratifPatrimoineMobile";
                default:
                    return super.getUrl(type, entity);
            }
        }

        /**
         * Sends one patrimoine to the server and returns whatever Json.send returns; upload then
         * checks whether that reply is a JsonObject and, if so, reads it back into a fresh entity.
         * colFields maps JSON property names to the entity's annotated fields, and its keys become
         * the JSON keys.
         */
        @Override
        protected Object uploadEntity(HTTPQueryType type, Map<String, Field> colFields, Patrimoine patrim, Cursor cursor) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, XmlPullParserException, HttpException {

            // When the parent row was uploaded earlier in the same upload call, dicIds holds its
            // old local id mapped to the id the server returned. A negative parent id found in the
            // map is replaced so the request names the parent as the server knows it; a negative
            // id not in the map is sent as it is. Because patrim itself is changed,
            // onEntityUploaded later writes the replaced parent id into the local row too.
            if (patrim.patrimoinePereId != null && patrim.patrimoinePereId < 0 && dicIds != null && dicIds.containsKey(patrim.patrimoinePereId)){
                patrim.patrimoinePereId = dicIds.get(patrim.patrimoinePereId);
            }

            // The body starts empty and receives one property per colFields entry; setValue
            // decides how each field value is encoded.
            JsonObject obj = new JsonObject();

            for (String key : colFields.keySet()) {
                setValue(key, obj, colFields.get(key).get(patrim));
            }

            String url = getUrl(type, patrim);

            // For the three listed types the Observations property comes from the equipment row
            // loaded under the same id, not from a patrimoine field. addProperty replaces any
            // member of that name already written by the loop. A missing equipment row or null
            // observations leaves the body as the loop built it.
            if (patrim.typePatrimoine == TypePatrimoine.Batiment ||
            patrim.typePatrimoine == TypePatrimoine.EspaceVert ||
            patrim.typePatrimoine == TypePatrimoine.Voirie) {
                Equipement equipment = new EquipementsRepository(getContext()).load(patrim.id);
                if (equipment != null && equipment.observations != null) {
                    obj.addProperty("Observations", equipment.observations);
                }
            }

            Object result = null;
            // POST sends no id so the server assigns one; PUT and DELETE address the row by its
            // current id, and DELETE sends no body. Any other verb throws
            // IllegalArgumentException, the same set of verbs upload accepts.
            switch (type) {
                case POST:
                    result = Json.send(type, getContext(), null, url, obj);
                    break;
                case PUT:
                    result = Json.send(type, getContext(), patrim.id, url, obj);
                    break;
                case DELETE:
                    result = Json.send(type, getContext(), patrim.id, url, (JsonObject) null);
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            return result;
        }

        @Override
        protected Patrimoine createEntity() {
            return new Patrimoine();
        }

        /**
         * Persists the patrimoine through the base save, then its changed characteristic values
         * and its attachments. The id returned by the base save is also the owner id given to the
         * attachment repository, which is why attachments are written only after it.
         */
        @Override
        public Long save(Patrimoine patrimoine) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
            // New rows are forced authorised and displayed before insertion;
            // getCursorWithHasChildren, both text-search getCursor variants, hasNoChild and
            // getCursorConstraint only list rows whose Affiche column is true, and getEquipements
            // requires Autorise.
            if (patrimoine.entityState == EntityState.Added) {
                patrimoine.autorise = true;
                patrimoine.affiche = true;
            }
            Long result = super.save(patrimoine);

            if (patrimoine.valeursCaracteristiques != null) {


                Context context = getContext();
                EquipementValeursCaracteristiquesRepository equipmentRepository = new EquipementValeursCaracteristiquesRepository(context);
                ElementValeursCaracteristiquesRepository elementRepository = new ElementValeursCaracteristiquesRepository(context);
                // Values in state Unchanged are skipped. The cast follows the owner's type: for an
                // Element every entry must be an ElementValeurCaracteristique and for any other
                // type an EquipementValeurCaracteristique, otherwise a ClassCastException stops
                // the loop after the earlier values were already saved.
                for (ValeurCaracteristique valueCarac : patrimoine.valeursCaracteristiques) {
                    if (valueCarac.entityState != EntityState.Unchanged) {
                        if (patrimoine.typePatrimoine == TypePatrimoine.Element) {
                            elementRepository.save((ElementValeurCaracteristique) valueCarac);
                        } else {
                            equipmentRepository.save((EquipementValeurCaracteristique) valueCarac);
                        }

                    }
                }
            }

            Context context = getContext();
            PatrimoinesPiecesJointesRepository piecesRepository = new PatrimoinesPiecesJointesRepository(context);
            PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);

            // First pass: an attachment with a file name is saved against the owner id in result,
            // and one without a file name is flagged Deleted so the second pass drops it. Example:
            // attachment A named photo.jpg and attachment B with an empty name leave A saved and B
            // marked for removal.
            if (patrimoine.piecesJointes != null && patrimoine.piecesJointes.size() > 0) {
                for (PieceJointe jointe : patrimoine.piecesJointes) {
                    if (!TextUtils.isEmpty(jointe.nomDuFichier)) {
                        piecesRepository.save(jointe, result);
                    } else {
                        jointe.entityState = EntityState.Deleted;
                    }
                }

                // Second pass removes every Deleted attachment through the iterator, which lets
                // the list shrink while it is walked without ConcurrentModificationException. Only
                // attachments with a non-null id have stored rows to remove.
                Iterator<PieceJointe> iter = patrimoine.piecesJointes.listIterator();
                while (iter.hasNext()) {
                    PieceJointe jointe = iter.next();
                    if (jointe.entityState == EntityState.Deleted) {
                        if (jointe.id != null) {
                            // Both the link row, keyed by PieceJointeId, and the attachment row,
                            // keyed by _id, are deleted, so neither table keeps a reference to the
                            // other.
                            piecesRepository.delete("PieceJointeId = ?", new String[]{jointe.id.toString()});
                            piecesJointesRepository.delete("_id = ?", new String[]{jointe.id.toString()});
                        }
                        iter.remove();
                    }
                }
            }

            return result;
        }


        /**
         * Picker cursor: a synthetic row with _id 0, the label (Aucun) and the text NULL as
         * parent, united with every patrimoine whose TypePatrimoine is in the listed set, with no
         * state or visibility test. UNION also removes duplicate rows. The caller closes the
         * cursor.
         */
        public Cursor getEquipementsForFilters(CharSequence constraint) {
            final PatrimoinesTable table = getTable();
            boolean empty = TextUtils.isEmpty(constraint);
            String query = "SELECT 0 as _id, '(Aucun)' as CompleteText, 'NULL' as PatrimoinePereId UNION " +
                    "SELECT pa.%2$s, pa.%3$s, pa.%4$s FROM %1$s pa " +
                    "WHERE pa.%5$s IN (1, 2, 4, 16, 512) %6$s" +
                    "ORDER BY pa.%3$s ASC";

            // The search clause is passed as a format argument, so String.format leaves its %%
            // pairs alone: the SQL carries two % on each side, which LIKE treats as one wildcard.
            // Double quotes in the constraint are doubled so it stays inside the double-quoted
            // token; the constraint ab"c becomes "%%ab""c%%".
            query = String.format(query,
                    table.getTableName(),
                    table.Id,
                    "CompleteText",
                    "PatrimoinePereId",
                    "TypePatrimoine",
                    (empty ? "" : "AND pa.CompleteText LIKE \"%%" + constraint.toString().replace("\"", "\"\"") + "%%\""));

            return getReadableDatabase().rawQuery(query, null);
        }

    /**
     * Builds an id-keyed map of lightweight Patrimoine objects that hold only id, text and parent
     * id, for every row whose TypePatrimoine is in the listed set, regardless of state or
     * visibility.
     */
    public HashMap<Long, Patrimoine> getAllPatrimoine(){
        final PatrimoinesTable table = getTable();

        HashMap<Long, Patrimoine> patrimoines = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();


        String query = "SELECT pa.%2$s, pa.%3$s, pa.%4$s FROM %1$s pa " +
                "WHERE pa.%5$s IN (1, 2, 4, 8, 16, 512)";
        query = String.format(query,
                table.getTableName(),
                table.Id,
                "Text",
                "PatrimoinePereId",
                "TypePatrimoine");

        Cursor cursor = db.rawQuery(query, null);

        // The cursor is closed in finally, so it is released even if a read throws partway
        // through.
        try {
            while (cursor.moveToNext()) {
                final int columnPatId = cursor.getColumnIndex(table.Id);
                final int columnText = cursor.getColumnIndex("Text");
                final int columnParent = cursor.getColumnIndex("PatrimoinePereId");

                long patrimoineId = cursor.getLong(columnPatId);
                String texte = cursor.getString(columnText);
                // The parent is read with getLong into a primitive, so patrimoinePereId is never
                // null in these objects, even for rows whose PatrimoinePereId column is NULL.
                long patrimoineParentId = cursor.getLong(columnParent);

                Patrimoine patrimoine = new Patrimoine();
                patrimoine.id = patrimoineId;
                patrimoine.text = texte;
                patrimoine.patrimoinePereId = patrimoineParentId;

                // Ids are the table key, so each row lands in the map once; put would replace an
                // earlier entry with the same id.
                patrimoines.put(patrimoineId, patrimoine);
            }
        }
        finally {
            cursor.close();
        }

        return patrimoines;
    }

    /**
     * Search cursor of distinct id and CompleteText for displayed, non-deleted rows of the listed
     * types, sorted with the UNICODE collation. Parameters follow the placeholder order: the
     * Deleted state value for EtatEntite <> ?, then the LIKE pattern.
     */
    public Cursor getCursorConstraint(CharSequence constraint) {
        final PatrimoinesTable table = getTable();

        List<String> paramsList = new ArrayList<String>();
        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));

        // The constraint is lowercased and wrapped in %, so Pompe becomes %pompe%; with no
        // constraint the pattern is a lone %, which matches every non-NULL CompleteText and keeps
        // one query shape for both cases.
        if (TextUtils.isEmpty(constraint) == false) {
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }
        else {
            paramsList.add("%");
        }

        // pa.Affiche stands alone as a condition, so only rows where that column is non-zero pass.
        String query = "SELECT DISTINCT pa.%2$s, pa.%3$s FROM %1$s pa WHERE pa.%5$s <> ? AND pa.%4$s IN (1, 2, 4, 8) AND pa.%3$s LIKE ? AND pa.%6$s ORDER BY pa.%3$s  COLLATE UNICODE ASC";
        query = String.format(query,
                table.getTableName(),
                table.Id,
                "CompleteText",
                "TypePatrimoine",
                "EtatEntite",
                "Affiche");

        return getReadableDatabase().rawQuery(query, paramsList.toArray(new String[paramsList.size()]));
    }


        /**
         * Resolves an intervention-patrimoine link id to its patrimoine. Only the first joined row
         * is used, and ordering by CompleteText fixes which one when several match. Returns null
         * when no row matches.
         */
        public Patrimoine getPatrimoineFromInterventionPatrimoine(long interventionPatrimoineId) {
            final PatrimoinesTable table = getTable();
            InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
            Cursor cursor = getReadableDatabase().rawQuery(String.format("SELECT pa.* FROM %1$s ipa " +
                            " JOIN %2$s pa ON pa.%3$s = ipa.%4$s" +
                            " WHERE ipa.%5$s = ? ORDER BY pa.%6$s %7$s",
                                interventionPatrimoineTable.getTableName(), table.getTableName(),
                                table.Id, "PatrimoineId",
                                interventionPatrimoineTable.Id,
                                "CompleteText", " COLLATE UNICODE ASC"),
                                new String[]{String.valueOf(interventionPatrimoineId)});

            try {
                Patrimoine patrimoine = null;
                if (cursor.moveToNext()) {
                    // The loader is chosen by the row's TypePatrimoine: vehicles go through
                    // VehiculesRepository and every other type through EquipementsRepository, each
                    // reading the full pa.* row at the current cursor position; the result is cast
                    // to Patrimoine.
                    if (cursor.getInt(cursor.getColumnIndex("TypePatrimoine")) == TypePatrimoine.Vehicule.getValue()) {
                        patrimoine = (Patrimoine) new VehiculesRepository(getContext()).load(cursor);
                    }
                    else {
                        patrimoine = (Patrimoine) new EquipementsRepository(getContext()).load(cursor);
                    }
                }

                return patrimoine;
            } finally {
                // Runs after the return value has been computed, so the cursor is closed on both
                // the normal and the exception path.
                cursor.close();
            }
        }

        /**
         * Adds addresses, characteristic values and attachments after the base class has loaded
         * its related entities. patrimoine.id must already be set, since every lookup here is
         * keyed by it.
         */
        @Override
        public void loadRelatedEntities(Patrimoine patrimoine) {
            super.loadRelatedEntities(patrimoine);

            ArrayList<Adresse> adresses = new AdressesRepository(getContext()).getPatrimoineAdressesList(patrimoine.id);
            // A null or empty address list leaves patrimoine.adresses as it was instead of
            // overwriting it.
            if (adresses != null && adresses.size() > 0) {
                patrimoine.adresses = adresses;
            }

            // Element rows keep their values in the element repository and all other types in the
            // equipment repository, the same split used by save and synchronizationReplaced. The
            // boolean argument differs between the two calls, true for Element and false
            // otherwise.
            if (patrimoine.typePatrimoine == TypePatrimoine.Element) {
                patrimoine.valeursCaracteristiques = new ElementValeursCaracteristiquesRepository(getContext()).getValeursCaracteristiques(patrimoine.id, true);
            }
            else {
                patrimoine.valeursCaracteristiques = new EquipementValeursCaracteristiquesRepository(getContext()).getValeursCaracteristiques(patrimoine.id, false);
            }

            patrimoine.piecesJointes = new PatrimoinesPiecesJointesRepository(getContext()).getPiecesJointesList(patrimoine.id);
        }

        /**
         * Intervention patrimoines with no text search; the same as passing a null constraint.
         */
        public Cursor getCursor(long interventionId) {
            return getCursor(interventionId, null);
        }

        /**
         * Returns every patrimoine row joined to its link row for the given intervention, sorted
         * by CompleteText. SELECT * returns the columns of both tables, so a name present in both
         * appears twice in the cursor.
         */
        public Cursor getCursor(long interventionId, CharSequence constraint) {
            boolean emptyFilter = TextUtils.isEmpty(constraint);
            List<String> paramsList = new ArrayList<String>();
            // Parameter order follows the placeholders: the intervention id for ipa.InterventionId
            // = ?, then one pattern per LIKE in the order CompleteText, NumeroPatrimoine1,
            // CodeAnalytique. Example: intervention 12 with constraint Ab gives 12, %ab%, %ab%,
            // %ab%.
            paramsList.add(String.valueOf(interventionId));

            if (emptyFilter == false) {
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            }

            final PatrimoinesTable table = getTable();
            InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

            // %6$s is empty when there is no constraint, so the parameter count, one or four,
            // always equals the number of ? in the built SQL.
            Cursor Cursor = getReadableDatabase().rawQuery(
                    String.format("SELECT * FROM %1$s pa " +
                            "JOIN %2$s ipa ON ipa.%3$s = pa.%4$s " +
                            "WHERE ipa.%5$s = ?%6$s" +
                            " ORDER BY pa.%7$s",
                            table.getTableName(), interventionPatrimoineTable.getTableName(),
                            "PatrimoineId", table.Id,
                            "InterventionId",
                            ((emptyFilter == false) ? String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?)", "CompleteText", "NumeroPatrimoine1", "CodeAnalytique") : ""),
                            "CompleteText"
                    ),
                    paramsList.toArray(new String[paramsList.size()]));
            return Cursor;
        }

        /**
         * Children of one parent with no text search. The call resolves to getCursor(CharSequence,
         * Long) because a null literal cannot bind to the primitive long of the intervention
         * overload; a null parent id lists root rows.
         */
        public Cursor getCursor(Long patrimoinePereId) {
            return getCursor(null, patrimoinePereId);
        }

    /**
     * Tree browser query: lists displayed, non-deleted rows of Site and five further types, each
     * with a hasChildren column, optionally narrowed by text search, by parent and, when forFilter
     * is true, by the saved filter clauses. Rows are ordered by parent id, then type, then Text.
     */
    public Cursor getCursorWithHasChildren(CharSequence constraint, Long patrimoinePereId, boolean forFilter) {
        boolean emptyFilter = TextUtils.isEmpty(constraint);
        List<String> paramsList = new ArrayList<String>();
        final PatrimoinesTable table = getTable();
        PatrimoineElementDeclaratifTable patrimoineElementDeclaratifTable = new PatrimoineElementDeclaratifTable();


        String filter = "";
        String parentFilter = "";

        // getClausesFromFilters returns conditions that already start with AND and carry their
        // values inline, so it adds nothing to paramsList. Its Type_Element_Declaratif clause
        // refers to alias ped, which exists only because this query joins the element-declaratif
        // link table.
        if (forFilter) {
            filter = getClausesFromFilters();
        }

        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));


        // Parent scoping: with a parent id only its direct children are listed; with no parent id,
        // a search or an active filter scans the whole tree, and otherwise only roots with
        // PatrimoinePereId IS NULL are listed. The empty branch is that whole-tree case.
        if (patrimoinePereId == null) {
            if ((constraint != null && constraint.length() > 0) || forFilter) {}
            else {
                parentFilter = " AND pa.%s IS NULL";
            }
        }
        else {
            // Added right after the Deleted state so it binds to the second ?, which sits inside
            // parentFilter just after EtatEntite <> ?.
            paramsList.add(String.valueOf(patrimoinePereId));
            parentFilter = " AND pa.%s = ?";
        }

        // Formatting only a non-empty filter inserts the column name; the empty whole-tree case
        // contributes nothing to the SQL.
        if (parentFilter.length() > 0) {
            parentFilter = String.format(parentFilter, "PatrimoinePereId");
        }

        // Five copies of the same pattern, one per LIKE in condition, in the order Text,
        // NumeroPatrimoine1, CodeAnalytique, NumeroPatrimoine2, NumeroPatrimoine3; this count must
        // equal the number of LIKE placeholders.
        if (emptyFilter == false) {
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        String condition = String.format("AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ? OR pa.%4$s LIKE ? OR pa.%5$s LIKE ?)",
                "Text", "NumeroPatrimoine1", "CodeAnalytique", "NumeroPatrimoine2", "NumeroPatrimoine3"
        );

        // The self LEFT JOIN pairs each row with its children, so hasChildren takes a child's _id,
        // or NULL when there is none, and GROUP BY pa._id folds the pairs back into one row per
        // patrimoine. The ped join can also repeat a row before grouping. %4$s, %5$s and %9$s
        // follow the Affiche test directly, so each must be empty or begin with AND.
        String query = "SELECT r.* FROM (SELECT pa.*, pa2.%10$s hasChildren FROM %1$s pa LEFT JOIN %1$s pa2 ON pa.%10$s = pa2.%11$s " +
                "LEFT JOIN %17$s ped ON ped.%18$s = pa.%10$s " +
                "WHERE pa.%2$s <> ? AND pa.%6$s IN (%7$s, %12$s, %13$s, %14$s, %15$s, %16$s) AND pa.%3$s %4$s %5$s %9$s GROUP BY pa.%10$s ) r ORDER BY r.%11$s ASC, r.%6$s ASC, r.%8$s ASC ";

        // Positions in the template are referenced by number, so reordering this argument list
        // changes the SQL; %1$s names both the main table and its self-joined copy.
        query = String.format(query,
                table.getTableName(),
                "EtatEntite",
                "Affiche",
                parentFilter,
                (emptyFilter == false ? condition : ""),
                "TypePatrimoine",
                TypePatrimoine.Site.getValue(),
                "Text",
                filter,
                table.Id,
                "PatrimoinePereId",
                TypePatrimoine.Batiment.getValue(),
                TypePatrimoine.EspaceVert.getValue(),
                TypePatrimoine.Voirie.getValue(),
                TypePatrimoine.Vehicule.getValue(),
                TypePatrimoine.Element.getValue(),
                patrimoineElementDeclaratifTable.getTableName(),
                "PatrimoineId"
                );

        return getReadableDatabase().rawQuery(query, paramsList.toArray(new String[paramsList.size()]));
    }

    /**
     * Simpler variant of getCursorWithHasChildren without the child flag, the type restriction or
     * saved filters, searching Text, NumeroPatrimoine1 and CodeAnalytique. A parent id selects its
     * direct children; no parent id with a search scans all rows; no parent id and no search lists
     * roots.
     */
    public Cursor getCursor(CharSequence constraint, Long patrimoinePereId) {
        boolean emptyFilter = TextUtils.isEmpty(constraint);
        List<String> paramsList = new ArrayList<String>();
        final PatrimoinesTable table = getTable();

        String filter = "";


        // The Deleted state binds to the first ?, the parent id if any to the one inside filter,
        // and the three search patterns to the LIKE placeholders that follow.
        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));
        if (patrimoinePereId == null) {
            if (constraint != null && constraint.length() > 0 ) {}
            else {
                filter += " AND pa.%s IS NULL";
            }
        }
        else {
            paramsList.add(String.valueOf(patrimoinePereId));
            filter += " AND pa.%s = ?";
        }

        if (filter.length() > 0) {
            filter = String.format(filter, "PatrimoinePereId");
        }

        if (emptyFilter == false) {
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
        }

        final String condition = String.format("AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?)",

                "Text", "NumeroPatrimoine1", "CodeAnalytique"
        );

        // In the ORDER BY, %% becomes the SQL modulo operator, so rows sort first by
        // TypePatrimoine modulo the Site value and then by Text; a Site row has remainder 0 and so
        // comes before any row with a nonzero remainder.
        Cursor Cursor = getReadableDatabase().rawQuery(
                String.format("SELECT * FROM %1$s pa " +
                                "WHERE pa.%2$s <> ? AND pa.%3$s %4$s %5$s" +
                                " ORDER BY pa.%6$s %% %7$s, pa.%8$s",
                        table.getTableName(), "EtatEntite",
                        "Affiche",
                        filter,
                        ((emptyFilter == false) ? condition : ""),
                        "TypePatrimoine", TypePatrimoine.Site.getValue(),
                        "Text"
                ),
                paramsList.toArray(new String[paramsList.size()]));
        return Cursor;
    }

    /**
     * Counts displayed, non-deleted rows of the listed types whose parent is the given id, or
     * roots when the id is null, and reports whether that count is zero. Example: a parent with
     * two visible children yields COUNT 2 and returns false.
     */
    public boolean hasNoChild(Long patrimoinePereId) {
        List<String> paramsList = new ArrayList<String>();
        final PatrimoinesTable table = getTable();

        String filter = null;

        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));

        if (patrimoinePereId == null) {
            filter = "pa.%s IS NULL";
        }
        else {
            paramsList.add(String.valueOf(patrimoinePereId));
            filter = "pa.%s = ?";
        }

        filter = String.format(filter, "PatrimoinePereId");

        String query = "SELECT COUNT(%1$s) FROM %2$s pa " +
                "WHERE pa.%3$s <> ? AND pa.%6$s IN (1, 2, 4, 8, 16, 512)" +
                "AND pa.%4$s AND %5$s ";

        query = String.format(query,
                table.Id,
                table.getTableName(),
                "EtatEntite",
                "Affiche",
                filter,
                "TypePatrimoine");



        Cursor cursor = getReadableDatabase().rawQuery(query, paramsList.toArray(new String[paramsList.size()]));

        boolean hasNoChild = true;

        // A null cursor or an empty result keeps the default true; only a first row with a
        // non-zero count turns it false.
        if (cursor != null) {
            if (cursor.moveToNext() && cursor.getInt(0) != 0) {
                hasNoChild = false;
            }
            cursor.close();
        }
        return hasNoChild;
    }

    /**
     * Same COUNT query as hasNoChild, but the cursor itself is returned; the caller reads column 0
     * of the first row and closes it.
     */
    public Cursor getCount(Long patrimoinePereId) {
        List<String> paramsList = new ArrayList<String>();
        final PatrimoinesTable table = getTable();

        String filter = null;

        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));

        if (patrimoinePereId == null) {
            filter = "pa.%s IS NULL";
        }
        else {
            paramsList.add(String.valueOf(patrimoinePereId));
            filter = "pa.%s = ?";
        }

        filter = String.format(filter, "PatrimoinePereId");


        String query = "SELECT COUNT(%1$s) FROM %2$s pa " +
                "WHERE pa.%3$s <> ? AND pa.%6$s IN (1, 2, 4, 8, 16, 512)" +
                "AND pa.%4$s AND %5$s ";

        query = String.format(query,
                table.Id,
                table.getTableName(),
                "EtatEntite",
                "Affiche",
                filter,
                "TypePatrimoine");


        return getReadableDatabase().rawQuery(query, paramsList.toArray(new String[paramsList.size()]));

    }

    /**
     * Summary fragment for a characteristic filter that has no value, ending in a comma and space
     * like the other entries; the operator is written through its toString.
     */
    private String getStringNonRenseigne(Caracteristique caracteristique, OperatorsFiltres.Operators operateur){
        return caracteristique.libelle + " " + operateur + " 'Non renseigné', ";
    }
    /**
     * Builds a readable summary of the saved patrimoine filter: each entry of the map from filter
     * type to stored filter id is looked up in its DAO and, when found and complete, rendered as
     * label, operator and value. No saved filter yields an empty string. Natures_Patrimoines adds
     * nothing here even though getClausesFromFilters turns it into SQL.
     */
    public String getStringFilter() {
        StringBuilder result = new StringBuilder();
        final DatabaseFiltre dbFiltre = DatabaseFiltre.getInstance(getContext());
        FiltreComplet filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Patrimoines.getId());

        if (filtreComplet == null) {
            return result.toString();
        }

        Map<TypeFiltre, Long> mapSave = filtreComplet.getMapString();

        // Entries are visited in the map's iteration order, which fixes the order of the parts in
        // the summary.
        for (Map.Entry<TypeFiltre, Long> entry : mapSave.entrySet()) {
            switch (entry.getKey()) {
                case Numeros:
                    FiltreNumeros filtreNumeros = dbFiltre.filtreNumerosDAO().getFiltre(entry.getValue());
                    if (filtreNumeros == null) {
                        break;
                    }

                    // The mairie code and the analytic code are rendered independently; each needs
                    // both a non-empty value and an operator, and the operator is shown through
                    // displayString.
                    String codeMairie = filtreNumeros.codeMairie;
                    OperatorsFiltres.AlphanumericOperators operateurMairie = filtreNumeros.getOperatorMairie();

                    if (TextUtils.isEmpty(codeMairie) == false && operateurMairie != null) {
                        result.append(getContext().getString(R.string.codeMairie)).append(" ").append(operateurMairie.displayString()).append(" ").append(codeMairie).append(", ");
                    }

                    String codeAnalytique = filtreNumeros.codeAnalytique;
                    OperatorsFiltres.AlphanumericOperators operateurAnalytique = filtreNumeros.getOperatorAnalytique();
                    if (TextUtils.isEmpty(codeAnalytique) == false && operateurAnalytique != null) {
                        result.append(getContext().getString(R.string.codeAnalytique)).append(" ").append(operateurAnalytique.displayString()).append(" ").append(codeAnalytique).append(", ");
                    }

                    break;
                case Types_Patrimoines:
                    FiltreTypesPatrimoines typePatrimoine = dbFiltre.filtreTypesPatrimoinesDAO().getFiltre(entry.getValue());
                    if (typePatrimoine == null) {
                        break;
                    }
                    List<Long> listTypePatrimoine = typePatrimoine.getListItem();

                    // Each type id becomes its enum constant name through TypePatrimoine.fromInt
                    // followed by OU, so two types give a text like ' Batiment OU Voirie OU '. The
                    // trim chain then strips trailing spaces, a U, an O and spaces again, leaving
                    // ' Batiment OU Voirie'.
                    if (listTypePatrimoine != null && listTypePatrimoine.size() > 0) {// si on a des patrimoines
                        StringBuilder idsEquipementList = new StringBuilder(" ");
                        for (Long id : listTypePatrimoine) {
                            idsEquipementList.append(TypePatrimoine.fromInt(id.intValue()).name()).append(" OU ");
                        }

                        // retire le " OU " final
                        final String ids = StringUtils.trimRight(StringUtils.trimRight(StringUtils.trimRight(StringUtils.trimRight(idsEquipementList.toString()), 'U'), 'O'));
                        result.append(getContext().getString(R.string.typePatrimoine)).append(" = ").append(ids).append(", ");
                    }
                    break;
                case Caracteristique_1:
                case Caracteristique_2:
                case Caracteristique_3:
                case Caracteristique_4:
                case Caracteristique_5:
                    FiltreCaracteristique filtreCarac = dbFiltre.filtreCaracteristiqueDAO().getFiltre(entry.getValue());
                    if (filtreCarac == null) {
                        break;
                    }

                    // Unlike getClausesFromFilters, which takes the value type stored in the
                    // filter, the summary takes it from the Caracteristique loaded by id; a
                    // missing characteristic, operator or value type leaves no text for this
                    // entry.
                    Long idCaracteristique = filtreCarac.caracteristiqueId;
                    OperatorsFiltres.Operators operateurCaracteristique = filtreCarac.getOperator();
                    Object valueObject = filtreCarac.getValeurCaracteristiqueObject();

                    Caracteristique caracteristique = new CaracteristiquesRepository(getContext()).load(idCaracteristique);

                    if (caracteristique != null && operateurCaracteristique != null && caracteristique.typeValeurCaracteristique != null) {
                        TypeValeurCaracteristique typeValeurCaracteristique = caracteristique.typeValeurCaracteristique;
                        // Each case appends label, a space, the operator's toString and the
                        // formatted value straight after it, ending in a bare comma; a missing
                        // value appends the Non renseigné fragment instead.
                        switch (typeValeurCaracteristique) {
                            case Texte:
                            case EMail:
                            case Hyperlien:
                            case Alphanumerique:
                            case Note:
                                // The value is cast to String here, so text-like characteristics
                                // must hold a String; an empty string counts as no value.
                                if (valueObject != null && ((String)valueObject).length() > 0) {
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(valueObject).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case Decimal:
                            case Monetaire:
                                if (valueObject != null) {
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(MathUtils.getBigDecimal(valueObject).toString()).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case Entier:
                                if (valueObject != null) {
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(MathUtils.getBigDecimal(valueObject).intValue()).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            // Dates show the first ten characters of DateFormat's text and hours
                            // the characters at positions 11 to 15, the same slices
                            // getClausesFromFilters compares in SQL.
                            case Date:
                                if (valueObject != null) {
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(DateFormat.toString((Calendar) valueObject).substring(0, 10)).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case Heure:
                                if (valueObject != null) {
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(DateFormat.toString((Calendar) valueObject).substring(11, 16)).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case OuiNon:
                                if (valueObject != null) {
                                    // The value is unboxed as a boolean and shown as OUI or NON.
                                    String valueToShow = ((boolean) valueObject) ? "OUI" : "NON";
                                    result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(valueToShow).append(",");
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case Liste:
                            case ListeGenre:
                            case ListeLiee:
                            case ListeLieeCultivar:
                            case ListeLieeVariete:
                            case ListeLieeEspece:
                                // A list choice may arrive as a Double; it is narrowed to long so
                                // the != 0 test and the repository lookup work on a long. Zero is
                                // treated as no choice, the same as null.
                                if (valueObject instanceof Double) {
                                    valueObject = (long) ((double) valueObject);
                                }
                                if (valueObject != null && ((long) valueObject) != 0) {
                                    CaracteristiqueListesRepository repository = new CaracteristiqueListesRepository(getContext());
                                    CaracteristiqueListe caracteristiqueListe = repository.load((long) valueObject);

                                    // If the chosen list entry no longer exists, nothing is
                                    // appended for this characteristic, not even the Non renseigné
                                    // text.
                                    if (caracteristiqueListe != null) {
                                        result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(caracteristiqueListe.libelle).append(",");
                                    }
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            case ListeAChoixMultiple:
                                // Label and operator are appended before each selected entry, and
                                // ' ET ' after each entry that resolves. The trim runs over the
                                // whole accumulated summary, so only its tail changes: spaces, T,
                                // E and spaces go, and the text is written back with ', '.
                                // Example: entries A and B give 'Lib Op A ET Lib Op B'. An empty
                                // selection appends nothing.
                                if (valueObject != null) {
                                    ArrayList<Long> valueObjects = (ArrayList<Long>) valueObject;
                                    CaracteristiqueListesRepository repository = new CaracteristiqueListesRepository(getContext());
                                    if (valueObjects.size() > 0) {
                                        for (long selectedCaracId : valueObjects) {
                                            CaracteristiqueListe caracteristiqueListe = repository.load(selectedCaracId);

                                            result.append(caracteristique.libelle).append(" ").append(operateurCaracteristique).append(" ");

                                            if (caracteristiqueListe != null) {
                                                result.append(caracteristiqueListe.libelle).append(" ET ");
                                            }
                                        }
                                        String valueCaract = StringUtils.trimRight(StringUtils.trimRight(StringUtils.trimRight(StringUtils.trimRight(result.toString()), 'T'), 'E'));
                                        result.delete(0, result.length());
                                        result.append(valueCaract).append(", ");
                                    }
                                }
                                else {
                                    result.append(getStringNonRenseigne(caracteristique, operateurCaracteristique));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case Type_Element_Declaratif:
                    FiltreTypeElementDeclaratif filtreElementDecla = dbFiltre.filtreTypeElementDeclaratifDAO().getFiltre(entry.getValue());
                    if (filtreElementDecla == null) {
                        break;
                    }

                    // Only the element-declaratif libelle is shown; a null item id or an unknown
                    // element adds nothing.
                    Long elementId = filtreElementDecla.itemId;

                    if (elementId != null) {
                        ElementDeclaratif elementDeclaratif = new ElementsDeclaratifsRepository(getContext()).load(elementId);
                        if (elementDeclaratif != null) {
                            result.append(getContext().getString(R.string.typesDElementDeclaratif)).append(" = ").append(elementDeclaratif.libelle).append(", ");
                        }
                    }
                    break;
                case Natures_Patrimoines:
                    break;
                default:
                    break;
            }
        }

        // Trailing whitespace and then trailing commas are removed, so the last entry's ', ' or
        // ',' does not end the summary; with no entries the result is empty.
        String sortFilterString = StringUtils.trimRight(StringUtils.trimRight(result.toString()), ',');
        return sortFilterString;
    }

    /**
     * Translates the saved patrimoine filter into SQL conditions, each starting with AND,
     * concatenated in map iteration order; empty when nothing is saved. Values are inlined, not
     * bound, with single quotes doubled in text. The fragments use aliases pa and ped, so they fit
     * only queries that define both, as getCursorWithHasChildren does; every characteristic
     * condition looks in the equipment value table.
     */
    public String getClausesFromFilters() {
        String where = "";
        EquipementValeurCaracteristiqueTable equipementValeurCaracteristiqueTable = new EquipementValeurCaracteristiqueTable();

        final DatabaseFiltre dbFiltre = DatabaseFiltre.getInstance(getContext());
        FiltreComplet filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Patrimoines.getId());

        if (filtreComplet == null) {
            return where;
        }

        Map<TypeFiltre, Long> mapSave = filtreComplet.getMapString();

        for (Map.Entry<TypeFiltre, Long> entry : mapSave.entrySet()) {
            switch (entry.getKey()) {
                case Numeros:
                    final FiltreNumeros filtreNumeros = dbFiltre.filtreNumerosDAO().getFiltre(entry.getValue());
                    if (filtreNumeros == null) {
                        break;
                    }

                    String codeMairie = filtreNumeros.codeMairie;
                    OperatorsFiltres.AlphanumericOperators operateurMairie = filtreNumeros.getOperatorMairie();

                    // Each code needs a non-empty value and an operator; quotes are doubled so
                    // l'eau becomes 'l''eau'. An operator outside the four handled ones adds no
                    // condition. The %% in the LIKE patterns survives because the finished clause
                    // is later a format argument, and LIKE treats %% like %.
                    if (TextUtils.isEmpty(codeMairie) == false && operateurMairie != null) {
                        codeMairie = codeMairie.replace("'", "''");
                        if (operateurMairie == OperatorsFiltres.AlphanumericOperators.Equal) {
                            where += " AND pa.NumeroPatrimoine1 = '" + codeMairie + "'";
                        }
                        else if(operateurMairie == OperatorsFiltres.AlphanumericOperators.NotEquals) {
                            where += " AND pa.NumeroPatrimoine1 <> '" + codeMairie + "'";
                        }
                        else if(operateurMairie == OperatorsFiltres.AlphanumericOperators.Contains) {
                            where += " AND pa.NumeroPatrimoine1 LIKE '%%" + codeMairie + "%%'";
                        }
                        else if(operateurMairie == OperatorsFiltres.AlphanumericOperators.NotContains) {
                            where += " AND pa.NumeroPatrimoine1 NOT LIKE '%%" + codeMairie + "%%'";
                        }
                    }

                    String codeAnalytique = filtreNumeros.codeAnalytique;
                    OperatorsFiltres.AlphanumericOperators operateurAnalytique = filtreNumeros.getOperatorAnalytique();
                    if (TextUtils.isEmpty(codeAnalytique) == false && operateurAnalytique != null) {
                        codeAnalytique = codeAnalytique.replace("'", "''");
                        if (operateurAnalytique == OperatorsFiltres.AlphanumericOperators.Equal) {
                            where += " AND pa.CodeAnalytique = '" + codeAnalytique + "'";
                        }
                        else if(operateurAnalytique == OperatorsFiltres.AlphanumericOperators.NotEquals) {
                            where += " AND pa.CodeAnalytique <> '" + codeAnalytique + "'";
                        }
                        else if(operateurAnalytique == OperatorsFiltres.AlphanumericOperators.Contains) {
                            where += " AND pa.CodeAnalytique LIKE '%%" + codeAnalytique + "%%'";
                        }
                        else if(operateurAnalytique == OperatorsFiltres.AlphanumericOperators.NotContains) {
                            where += " AND pa.CodeAnalytique NOT LIKE '%%" + codeAnalytique + "%%'";
                        }
                    }
                    break;

                case Types_Patrimoines:
                    FiltreTypesPatrimoines typePatrimoine = dbFiltre.filtreTypesPatrimoinesDAO().getFiltre(entry.getValue());
                    if (typePatrimoine == null) {
                        break;
                    }
                    List<Long> listTypePatrimoine = typePatrimoine.getListItem();

                    // Type ids are inlined as a comma-separated IN list, so ids 1 and 4 give ' AND
                    // pa.TypePatrimoine IN (1,4)'.
                    if (listTypePatrimoine != null && listTypePatrimoine.size() > 0) {// si on a des patrimoines
                        String idsEquipementList = "";
                        for (Long id : listTypePatrimoine) {
                            idsEquipementList += id + ",";
                        }
                        idsEquipementList = StringUtils.trimRight(idsEquipementList, ',');
                        where += " AND pa.TypePatrimoine IN (" + idsEquipementList + ")";
                    }
                    break;

                case Caracteristique_1:
                case Caracteristique_2:
                case Caracteristique_3:
                case Caracteristique_4:
                case Caracteristique_5:
                    FiltreCaracteristique filtreCarac = dbFiltre.filtreCaracteristiqueDAO().getFiltre(entry.getValue());
                    if (filtreCarac == null) {
                        break;
                    }

                    Long idCaracteristique = filtreCarac.caracteristiqueId;
                    OperatorsFiltres.Operators operateurCaracteristique = filtreCarac.getOperator();
                    Object valueObject = filtreCarac.getValeurCaracteristiqueObject();
                    // The value type comes from the id stored with the filter, so this branch
                    // never loads the characteristic row; a null characteristic id, operator or
                    // unresolved type adds no condition.
                    Integer typeVal = filtreCarac.typeValeurCaracteristiqueId;
                    TypeValeurCaracteristique typeValeurCaracteristique = null;

                    if(typeVal != null) {
                        typeValeurCaracteristique = TypeValeurCaracteristique.getTypeValeurCaracteristique(typeVal);
                    }

                    if (idCaracteristique != null && operateurCaracteristique != null && typeValeurCaracteristique != null) {

                        // Every characteristic condition has the form pa._id in a subquery on the
                        // equipment value table restricted to this CaracteristiqueId and
                        // EtatEntite <> 2, so several characteristic filters combine with AND,
                        // each needing its own matching value row.
                        switch (typeValeurCaracteristique) {
                            case Texte:
                            case EMail:
                            case Hyperlien:
                            case Alphanumerique:
                            case Note:
                                // The shared operator id is re-read as this value family's
                                // operator enum. Equal and NotEquals with no value test for a NULL
                                // or a non-NULL ValeurTexte, while Contains and NotContains with
                                // no value add nothing.
                                final OperatorsFiltres.AlphanumericOperators operateurAlpha = OperatorsFiltres.AlphanumericOperators.fromValue(operateurCaracteristique.id());

                                if (operateurAlpha == OperatorsFiltres.AlphanumericOperators.Equal) {
                                    if (valueObject != null) {
                                        String valueString = String.valueOf(valueObject).replace("'", "''");
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NOT NULL AND ValeurTexte = '" + valueString + "')";

                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NULL)";
                                    }
                                }
                                else if(operateurAlpha == OperatorsFiltres.AlphanumericOperators.NotEquals) {
                                    if (valueObject != null) {
                                        String valueString = String.valueOf(valueObject).replace("'", "''");
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NOT NULL AND ValeurTexte <> '" + valueString + "')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NOT NULL)";
                                    }
                                }
                                else if(operateurAlpha == OperatorsFiltres.AlphanumericOperators.Contains) {
                                    if (valueObject != null) {
                                        String valueString = String.valueOf(valueObject).replace("'", "''");
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NOT NULL AND ValeurTexte LIKE '%%" + valueString + "%%')";
                                    }
                                }
                                else if(operateurAlpha == OperatorsFiltres.AlphanumericOperators.NotContains) {
                                    if (valueObject != null) {
                                        String valueString = String.valueOf(valueObject).replace("'", "''");
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurTexte IS NOT NULL AND ValeurTexte NOT LIKE '%%" + valueString + "%%')";
                                    }
                                }
                                break;
                            case Decimal:
                            case Entier:
                            case Monetaire:
                                // Numbers are compared after CAST(ValeurNumerique as decimal),
                                // with the filter value written through MathUtils.getBigDecimal's
                                // text form. A null value turns Equal into IS NULL and NotEquals
                                // into IS NOT NULL; the four ordering operators need a value and
                                // otherwise add nothing.
                                final OperatorsFiltres.NumericOperators operateurNum = OperatorsFiltres.NumericOperators.fromValue(operateurCaracteristique.id());

                                if (operateurNum == OperatorsFiltres.NumericOperators.Equal) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) = " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NULL)";
                                    }
                                }
                                else if(operateurNum == OperatorsFiltres.NumericOperators.NotEquals) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) <> " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL)";
                                    }
                                }
                                else if(operateurNum == OperatorsFiltres.NumericOperators.Less) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) < " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                }
                                else if(operateurNum == OperatorsFiltres.NumericOperators.LessOrEqual) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) <= " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                }
                                else if(operateurNum == OperatorsFiltres.NumericOperators.More) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) > " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                }
                                else if(operateurNum == OperatorsFiltres.NumericOperators.MoreOrEqual) {
                                    if (valueObject != null) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND CAST(ValeurNumerique as decimal) >= " + MathUtils.getBigDecimal(valueObject) + ")";
                                    }
                                }

                                break;
                            case Date:
                                // Dates are compared as text: substr(ValeurDate, 1, 10) in SQL is
                                // the same slice as substring(0, 10) in Java, the first ten
                                // characters. Null handling matches the numeric case, including no
                                // condition for ordering operators without a value.
                                final OperatorsFiltres.NumericOperators operateurDate = OperatorsFiltres.NumericOperators.fromValue(operateurCaracteristique.id());

                                if (operateurDate == OperatorsFiltres.NumericOperators.Equal) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) = '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NULL)";
                                    }
                                }
                                else if(operateurDate == OperatorsFiltres.NumericOperators.NotEquals) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) <> '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL)";
                                    }
                                }
                                else if(operateurDate == OperatorsFiltres.NumericOperators.Less) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) < '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                }
                                else if(operateurDate == OperatorsFiltres.NumericOperators.LessOrEqual) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) <= '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                }
                                else if(operateurDate == OperatorsFiltres.NumericOperators.More) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) > '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                }
                                else if(operateurDate == OperatorsFiltres.NumericOperators.MoreOrEqual) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 1, 10) >= '" + DateFormat.toString(valueCalendar).substring(0, 10) + "')";
                                    }
                                }
                                break;
                            case Heure:
                                // Hours use substr(ValeurDate, 12, 5), SQL's 1-based form of
                                // substring(11, 16): the five characters starting at the twelfth,
                                // the same slice getStringFilter shows.
                                final OperatorsFiltres.NumericOperators operateurHeure = OperatorsFiltres.NumericOperators.fromValue(operateurCaracteristique.id());

                                if (operateurHeure == OperatorsFiltres.NumericOperators.Equal) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) = '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NULL)";
                                    }
                                }
                                else if(operateurHeure == OperatorsFiltres.NumericOperators.NotEquals) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) <> '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL)";
                                    }
                                }
                                else if(operateurHeure == OperatorsFiltres.NumericOperators.Less) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) < '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                }
                                else if(operateurHeure == OperatorsFiltres.NumericOperators.LessOrEqual) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) <= '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                }
                                else if(operateurHeure == OperatorsFiltres.NumericOperators.More) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) > '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                }
                                else if(operateurHeure == OperatorsFiltres.NumericOperators.MoreOrEqual) {
                                    if (valueObject != null) {
                                        Calendar valueCalendar = (Calendar) valueObject;
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurDate IS NOT NULL AND substr(ValeurDate, 12,5) >= '" + DateFormat.toString(valueCalendar).substring(11, 16) + "')";
                                    }
                                }
                                break;
                            case OuiNon:
                                // Booleans are looked up in ValeurNumerique by text prefix: true
                                // matches values beginning with 1.0 and false those beginning with
                                // 0.0, through LIKE with a single trailing %.
                                final OperatorsFiltres.OuiNonOperators operateurOuiNon = OperatorsFiltres.OuiNonOperators.fromValue(operateurCaracteristique.id());

                                if (operateurOuiNon == OperatorsFiltres.OuiNonOperators.Equal) {
                                    if (valueObject != null) {
                                        boolean valueBool = (boolean) valueObject;
                                        String valueBdd = "0.0";

                                        if (valueBool) {
                                            valueBdd = "1.0";
                                        }

                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND ValeurNumerique LIKE '" + valueBdd + "%')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NULL)";
                                    }
                                }
                                else if(operateurOuiNon == OperatorsFiltres.OuiNonOperators.NotEquals) {
                                    if (valueObject != null) {
                                        boolean valueBool = (boolean) valueObject;
                                        String valueBdd = "0.0";

                                        if (valueBool) {
                                            valueBdd = "1.0";
                                        }

                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL AND ValeurNumerique NOT LIKE '" + valueBdd + "%')";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND ValeurNumerique IS NOT NULL)";
                                    }
                                }
                                break;
                            case Liste:
                            case ListeGenre:
                            case ListeLiee:
                            case ListeLieeCultivar:
                            case ListeLieeVariete:
                            case ListeLieeEspece:
                                // As in getStringFilter, a Double choice is narrowed to long
                                // first. Zero or null selects the IS NULL test for Equal and IS
                                // NOT NULL for NotEquals; otherwise the list entry id is compared
                                // directly.
                                final OperatorsFiltres.ListOperators operateurListe = OperatorsFiltres.ListOperators.fromValue(operateurCaracteristique.id());
                                if (valueObject instanceof Double) {
                                    valueObject = (long) ((double) valueObject);
                                }

                                if (operateurListe == OperatorsFiltres.ListOperators.Equal) {
                                    if (valueObject != null && ((long) valueObject) != 0) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND CaracteristiqueListeId IS NOT NULL AND CaracteristiqueListeId = " + valueObject + ")";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND CaracteristiqueListeId IS NULL)";
                                    }
                                }
                                else if(operateurListe == OperatorsFiltres.ListOperators.NotEquals) {
                                    if (valueObject != null && ((long) valueObject) != 0) {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND CaracteristiqueListeId IS NOT NULL AND CaracteristiqueListeId <> " + valueObject + ")";
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " WHERE CaracteristiqueId = " + idCaracteristique + " AND EtatEntite <> 2 AND CaracteristiqueListeId IS NOT NULL)";
                                    }
                                }
                                break;
                            case ListeAChoixMultiple:
                                // Multiple choice joins value rows to their list entries. Contains
                                // adds one IN subquery per selected id, so a row must hold every
                                // selected entry; NotContains adds one NOT IN per id, so a row
                                // holding any of them is excluded. Example: ids 3 and 8 with
                                // Contains give two subqueries joined by AND.
                                final OperatorsFiltres.ListAChoixMultipleOperators operateurListAChoixMultiple = OperatorsFiltres.ListAChoixMultipleOperators.fromValue(operateurCaracteristique.id());
                                EquipementValeurCaractListeTable equipementValeurCaractListeTable = new EquipementValeurCaractListeTable();

                                // With no value, Contains keeps rows whose value row has no joined
                                // list entry or one whose EtatEntite is 2, while NotContains keeps
                                // rows with at least one list entry whose EtatEntite is not 2.
                                if (operateurListAChoixMultiple == OperatorsFiltres.ListAChoixMultipleOperators.Contains) {
                                    if (valueObject != null) {
                                        ArrayList<Long> idsCaracSelected = (ArrayList<Long>) valueObject;
                                        for (long id : idsCaracSelected) {
                                            where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " AS eqvc" +
                                                    " JOIN " + equipementValeurCaractListeTable.getTableName() + " AS eqvcl " +
                                                    " ON eqvcl.EquipementValeurCaracteristiqueId = eqvc._id WHERE eqvc.CaracteristiqueId = " + idCaracteristique + " AND eqvc.EtatEntite <> 2 AND eqvcl.EtatEntite <> 2 AND eqvcl.CaracteristiqueListeId = " + id +")";
                                        }
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " AS eqvc" +
                                                " LEFT JOIN " + equipementValeurCaractListeTable.getTableName() + " AS eqvcl " +
                                                " ON eqvcl.EquipementValeurCaracteristiqueId = eqvc._id WHERE eqvc.CaracteristiqueId = " + idCaracteristique + " AND eqvc.EtatEntite <> 2 AND (eqvcl.EtatEntite = 2 OR eqvcl.EquipementValeurCaracteristiqueId IS NULL))";
                                    }
                                }
                                else if(operateurListAChoixMultiple == OperatorsFiltres.ListAChoixMultipleOperators.NotContains) {
                                    if (valueObject != null) {
                                        ArrayList<Long> idsCaracSelected = (ArrayList<Long>) valueObject;
                                        for (long id : idsCaracSelected) {
                                            where += " AND pa._id NOT IN (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " AS eqvc" +
                                                " JOIN " + equipementValeurCaractListeTable.getTableName() + " AS eqvcl " +
                                                " ON eqvcl.EquipementValeurCaracteristiqueId = eqvc._id WHERE eqvc.CaracteristiqueId = " + idCaracteristique + " AND eqvc.EtatEntite <> 2 AND eqvcl.EtatEntite <> 2 AND eqvcl.CaracteristiqueListeId = " + id +")";
                                        }
                                    }
                                    else {
                                        where += " AND pa._id in (SELECT PatrimoineId FROM " + equipementValeurCaracteristiqueTable.getTableName() + " AS eqvc" +
                                                " JOIN " + equipementValeurCaractListeTable.getTableName() + " AS eqvcl " +
                                                " ON eqvcl.EquipementValeurCaracteristiqueId = eqvc._id WHERE eqvc.CaracteristiqueId = " + idCaracteristique + " AND eqvc.EtatEntite <> 2 AND eqvcl.EtatEntite <> 2)";
                                    }
                                }
                                break;
                            default://pas de gestion
                                break;
                        }
                    }
                    break;

                case Type_Element_Declaratif:
                    final FiltreTypeElementDeclaratif filtreElementDecla = dbFiltre.filtreTypeElementDeclaratifDAO().getFiltre(entry.getValue());
                    if (filtreElementDecla == null) {
                        break;
                    }

                    // Inlines the element-declaratif id as a test on ped.ElementDeclaratifId; the
                    // caller's query must join that table under alias ped.
                    Long elementId = filtreElementDecla.itemId;

                    if (elementId != null) {
                        // on construit la requête
                        where += String.format(" AND ped.%1$s = " + elementId, "ElementDeclaratifId");
                    }
                    break;
                case Natures_Patrimoines:
                    final FiltreNaturesPatrimoines filtreNaturePatrimoines = dbFiltre.filtreNaturesPatrimoinesDAO().getFiltre(entry.getValue());
                    if (filtreNaturePatrimoines == null) {
                        break;
                    }

                    // Selected nature ids become an IN list on pa.NaturePatrimoineId. The fragment
                    // is formatted on its own, so the column name replaces %1$s before the clause
                    // joins where; ids 2 and 5 give ' AND pa.NaturePatrimoineId IN ( 2,5) '.
                    List<Long> listNatureSelected = filtreNaturePatrimoines.getListItem();

                    if (listNatureSelected != null && listNatureSelected.size() > 0) {
                        // on construit la requête
                        StringBuilder sqlString = new StringBuilder(" AND pa.%1$s IN ( ");
                        for (Long id : listNatureSelected) {
                            sqlString.append(id).append(",");
                        }

                        final String sql = StringUtils.trimRight(sqlString.toString(), ',') + ") ";
                        where += String.format(sql, "NaturePatrimoineId");
                    }

                    break;
                default:
                    break;
            }
        }

        return where;
    }

        /**
         * Bit mask made by OR-ing the Batiment, EspaceVert, Voirie and Element values;
         * getEquipements accepts rows whose TypePatrimoine bits all lie inside it.
         */
        private int getTypeEquipement() {
            return TypePatrimoine.Batiment.getValue() | TypePatrimoine.EspaceVert.getValue() | TypePatrimoine.Voirie.getValue() | TypePatrimoine.Element.getValue();
        }

        /**
         * Lists authorised rows of the mask's types with id, CompleteText, both codes and the
         * coordinates of the equipment row sharing the id, which are NULL when no such row exists
         * because of the LEFT JOIN. Sorted by CompleteText with the UNICODE collation, then by
         * type.
         */
        public Cursor getEquipements(CharSequence constraint) {
            final EquipementsTable equipementsTable = new EquipementsTable();
            final PatrimoinesTable patrimoinesTable = getTable();
            List<String> paramsList = new ArrayList<String>();

            // The mask is bound first and as text; SQLite converts it to an integer for &. The
            // test pa.TypePatrimoine & mask = pa.TypePatrimoine holds when the row's bits are a
            // subset of the mask, so a combination of two allowed values also passes, as does 0.
            paramsList.add(String.valueOf(getTypeEquipement()));
            if (TextUtils.isEmpty(constraint) == false) {
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
                paramsList.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
            }

            Cursor Cursor = getReadableDatabase().rawQuery(
                    String.format("SELECT pa.%1$s, pa.%2$s, eq.%3$s, eq.%4$s, pa.%12$s, pa.%13$s FROM %5$s pa " +
                                    "LEFT JOIN %6$s eq ON eq.%7$s = pa.%1$s " +
                                    "WHERE pa.%8$s & ? = pa.%8$s%9$s" +
                                    " AND pa.%10$s ORDER BY %2$s%11$s, %8$s",
                            patrimoinesTable.Id, "CompleteText",
                            "Latitude", "Longitude",
                            patrimoinesTable.getTableName(), equipementsTable.getTableName(),
                            equipementsTable.Id, "TypePatrimoine",
                            (TextUtils.isEmpty(constraint)) ? "" : String.format(" AND (pa.%1$s LIKE ? OR pa.%2$s LIKE ? OR pa.%3$s LIKE ?)", "CompleteText", "NumeroPatrimoine1", "CodeAnalytique"),
                            "Autorise", " COLLATE UNICODE ASC", "NumeroPatrimoine1", "CodeAnalytique"),
                    paramsList.toArray(new String[paramsList.size()]));
            return Cursor;
        }

        /**
         * Returns ids of rows whose NumeroPatrimoine1 or CodeAnalytique, according to the scan
         * type, matches the scanned text. The value is bound as the LIKE pattern with no added
         * wildcards, so it must match the whole column, ignoring ASCII case, and any % or _ in it
         * acts as a wildcard. An empty scan returns an empty list without a query.
         */
        public List<Long> getPatrimoinesAfterScanNFC(CharSequence valueScan, TypeScanPatrimoineRFID typeScanPatrimoineRFID){
            List<Long> patrimoines = new ArrayList<>();
            final PatrimoinesTable table = getTable();
            List<String> params = new ArrayList<>();

            if (TextUtils.isEmpty(valueScan) == false) {
                params.add(valueScan.toString());
                String request = String.format("SELECT DISTINCT %1$s FROM %2$s " +

                                "WHERE %3$s LIKE ? ",
                        table.Id, table.getTableName(), "NumeroPatrimoine1");

                // The initial request already targets NumeroPatrimoine1, so any scan type other
                // than the two handled here keeps that column; typeScanPatrimoineRFID must be
                // non-null, since switching on a null enum throws NullPointerException.
                switch (typeScanPatrimoineRFID){
                    case NumeroPatrimoine1:
                        request = String.format("SELECT DISTINCT %1$s FROM %2$s " +
                                        "WHERE %3$s LIKE ? ",
                                table.Id, table.getTableName(), "NumeroPatrimoine1");
                        break;
                    case CodeAnalytique:
                        request = String.format("SELECT DISTINCT %1$s FROM %2$s " +
                                        "WHERE %3$s LIKE ? ",
                                table.Id, table.getTableName(), "CodeAnalytique");
                        break;
                }

                Cursor Cursor = getReadableDatabase().rawQuery(
                        request,
                        params.toArray(new String[params.size()]));

                final int columnIndex = 0;
                // Column 0 is the only selected column, the id; the cursor is closed in finally
                // after every row is read.
                try {
                    while (Cursor.moveToNext()) {
                        patrimoines.add(Cursor.getLong(columnIndex));
                    }
                } finally {
                    Cursor.close();
                }

            }

            return patrimoines;
        }

        /**
         * Loads every patrimoine linked to the intervention, in the order getBonEquipements sorts
         * them, by handing the open cursor to the inherited toList.
         */
        public ArrayList<Patrimoine> getEquipementsList(long interventionId){
            Cursor c = getInterventionEquipements(interventionId);
            return toList(c, false);
        }
            /**
             * Patrimoines linked to one intervention, selected through the InterventionId column
             * of the link table.
             */
            public Cursor getInterventionEquipements(long interventionId) {
        return getBonEquipements(interventionId, "InterventionId");
    }

    /**
     * bonIdColumn is inserted as a column name of the link table ipa and bonId is bound to it.
     * DISTINCT over pa.* plus the equipment coordinates collapses duplicate link rows for the same
     * patrimoine when the selected values agree.
     */
    private Cursor getBonEquipements(long bonId, String bonIdColumn) {
        final PatrimoinesTable patrimoinesTable = getTable();
        EquipementsTable equipementsTable = new EquipementsTable();
        InterventionPatrimoineTable interventionTable = new InterventionPatrimoineTable();
        // getOrderByNullsLast's text is placed right after the WHERE condition and followed by ',
        // pa.CompleteText', so it has to supply the ORDER BY keyword and the ipa.Ordre key, with
        // CompleteText breaking ties.
        final String filterSort = getOrderByNullsLast("ipa.Ordre", true);

        Cursor Cursor = getReadableDatabase().rawQuery(String.format("SELECT DISTINCT pa.*, eq.%1$s, eq.%2$s FROM %3$s ipa " +
                        " JOIN %4$s pa ON pa.%5$s = ipa.%6$s" +
                        " LEFT JOIN %7$s eq ON eq.%8$s = pa.%5$s" +
                        " WHERE ipa.%9$s = ? %11$s, pa.%10$s",
                        // Latitude et longitude des equipements
                        "Latitude", "Longitude",
                        interventionTable.getTableName(), patrimoinesTable.getTableName(),
                        patrimoinesTable.Id, "PatrimoineId",
                        equipementsTable.getTableName(), equipementsTable.Id,
                        bonIdColumn,
                        "CompleteText",
                        filterSort), new String[]{String.valueOf(bonId)});
        return Cursor;
    }

    /**
     * Looks up the first row whose NumeroPatrimoine1 equals the given value, binding it as a
     * parameter; null when nothing matches, and the cursor is closed in finally.
     */
    public Patrimoine loadByNumeroPatrimoine1(String numeroPatrimomine1) {
        Cursor Cursor = null;

        String query = getSQLLoadQuery(true);

        if (query == null) {
            Cursor = getReadableDatabase().query(getTable().getTableName(), null, String.format("%s=?", "NumeroPatrimoine1"), new String[]{numeroPatrimomine1}, null, null, null);
        }

        try {
            Patrimoine entity = null;
            if (Cursor != null && Cursor.moveToNext()) {
                entity = load(Cursor);
            }
            return entity;
        } finally {
            if (Cursor != null) {
                Cursor.close();
            }
        }
    }

    @Override
    public Patrimoine load(Long id) {
        return super.load(id);
    }

    @Override
    public Patrimoine load(Long id, boolean module) {
        return super.load(id, module);
    }

        /**
         *true si un enfant HOM d'un des patrimoines de la liste possède un code
         * */
        public boolean isParentOrChildHasHOM(List<Long> listPatrimoineToCheck, boolean useCodeGesti, boolean useRefFabricant) {
            // A null or empty list returns false at once, which also keeps the IN list below from
            // being empty.
            if (listPatrimoineToCheck == null || listPatrimoineToCheck.size() == 0) {return false;}
            final PatrimoinesTable patrimoinesTable = getTable();
            PatrimoineArticleTable patrimoineArticleTable = new PatrimoineArticleTable();
            ArticlesTable articlesTable = new ArticlesTable();
            StringBuilder idPat = new StringBuilder();

            // The ids are inlined as a comma-separated list, so 10 and 12 give IN (10,12); the
            // query tests children of those rows, not the listed rows themselves.
            for (Long id: listPatrimoineToCheck) {
                idPat.append(id).append(",");
            }

            String patrimoinesIds= StringUtils.trimRight(idPat.toString(),',');

            // A child qualifies when its TypePatrimoine passes the & test against HOM and it has
            // the chosen identifiers: CodeGesti from PatrimoineArticle when useCodeGesti is true,
            // else its own NumeroPatrimoine1, and the article's ReferenceFabriquant when
            // useRefFabricant is true, else its Number. PatrimoineArticle is joined on its _id
            // equal to the patrimoine's _id. LIMIT 1 with moveToFirst makes this an existence
            // test.
            String requete = "SELECT p.%2$s FROM %1$s p " +
                    "LEFT JOIN %7$s pa ON pa.%8$s = p.%2$s " +
                    "LEFT JOIN %11$s a ON a.%12$s = pa.%9$s " +
                    "WHERE p.%3$s IN (%4$s) AND (p.%5$s & %6$s) > 0 " + (useCodeGesti?"AND pa.%10$s IS NOT NULL ":"AND p.%15$s IS NOT NULL ") + (useRefFabricant?"AND a.%14$s IS NOT NULL ":"AND a.%13$s IS NOT NULL ") + "LIMIT 1";
            requete = String.format(requete,
                    patrimoinesTable.getTableName(),
                    patrimoinesTable.Id,
                    "PatrimoinePereId",
                    patrimoinesIds,
                    "TypePatrimoine",
                    TypePatrimoine.HOM,
                    patrimoineArticleTable.getTableName(),
                    patrimoineArticleTable.Id,
                    "ArticleId",
                    "CodeGesti",
                    articlesTable.getTableName(),
                    articlesTable.Id,
                    "Number",
                    "ReferenceFabriquant",
                    "NumeroPatrimoine1"
                    );

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(requete, null);

            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

    /**
     *true si un enfant HOM du patrimoine possède un code
     * */
    public boolean isPatrimoineWithHOM(long patrimoineId, boolean useCodeGesti, boolean useRefFabricant) {
        // Same existence test as isParentOrChildHasHOM for the children of one parent, whose id is
        // inlined into the SQL rather than bound.
        final PatrimoinesTable patrimoinesTable = getTable();
        PatrimoineArticleTable patrimoineArticleTable = new PatrimoineArticleTable();
        ArticlesTable articlesTable = new ArticlesTable();

        String requete = "SELECT p.%2$s FROM %1$s p " +
                "LEFT JOIN %7$s pa ON pa.%8$s = p.%2$s " +
                "LEFT JOIN %11$s a ON a.%12$s = pa.%9$s " +
                "WHERE p.%3$s = %4$s AND (p.%5$s & %6$s) > 0 " + (useCodeGesti?"AND pa.%10$s IS NOT NULL ":"AND p.%15$s IS NOT NULL ") + (useRefFabricant?"AND a.%14$s IS NOT NULL ":"AND a.%13$s IS NOT NULL ") + "LIMIT 1";
        requete = String.format(requete,
                patrimoinesTable.getTableName(),
                patrimoinesTable.Id,
                "PatrimoinePereId",
                patrimoineId,
                "TypePatrimoine",
                TypePatrimoine.HOM,
                patrimoineArticleTable.getTableName(),
                patrimoineArticleTable.Id,
                "ArticleId",
                "CodeGesti",
                articlesTable.getTableName(),
                articlesTable.Id,
                "Number",
                "ReferenceFabriquant",
                "NumeroPatrimoine1"
        );

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(requete, null);

        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> relatedIds, JsonObject jsonObject, long id) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // Before the base replacement runs, a non-empty Caracteristiques array from the server
        // JSON goes, with relatedIds, to the element or the equipment value repository, chosen by
        // TypePatrimoine as in save. A missing, JSON null or empty array is skipped; when the
        // array is present TypePatrimoine must be too, or get returns null and getAsInt throws.
        JsonElement caracteristiquesElement = jsonObject.get("Caracteristiques");
        JsonArray caracteristiques = caracteristiquesElement == null || caracteristiquesElement.isJsonNull() ? null : caracteristiquesElement.getAsJsonArray();

        if (caracteristiques != null && caracteristiques.size() > 0) {
            int type = jsonObject.get("TypePatrimoine").getAsInt();
            if (type == TypePatrimoine.Element.getValue()) {
                ElementValeursCaracteristiquesRepository repo = new ElementValeursCaracteristiquesRepository(getContext());
                repo.synchronizationReplace(relatedIds, caracteristiques);
            }
            else {
                EquipementValeursCaracteristiquesRepository repo = new EquipementValeursCaracteristiquesRepository(getContext());
                repo.synchronizationReplace(relatedIds, caracteristiques);
            }
        }
        super.synchronizationReplaced(relatedIds, jsonObject,id);
    }

    @Override
    protected Cursor getEntitiesToUploadCursor(EntityState state) {
        final EntityTable table = getTable();
        // Selects every column of the rows in the requested state, highest _id first, so upload
        // sends larger ids before smaller ones and any negative ids last, -1 before -2.
        Cursor Cursor = getReadableDatabase().query(table.getTableName(), null, String.format("%s = ?", "EtatEntite"), new String[]{String.valueOf(state.getValue())}, null, null, "_ID DESC");
        return Cursor;
    }

    @Override
    protected void onEntityUploaded(Object jsonObject, Patrimoine entity, ContentValues values) {
        // Adds the parent id to the row update built in upload; because uploadEntity may have
        // replaced a negative parent id with a server id from dicIds, this stores that replacement
        // in the local row.
        values.put("PatrimoinePereId", entity.patrimoinePereId);
        super.onEntityUploaded(jsonObject, entity, values);
    }

    /**
     * Returns the given id followed by its ancestors, walking PatrimoinePereId upward with a
     * recursive CTE; the walk stops at a row whose parent is NULL because the join finds no match.
     * Example: 7 with parent 3, whose parent is 1, gives 7, 3 and 1; an unknown id gives an empty
     * list.
     */
    public ArrayList<Long> getRecursiveParent(long patrimoineId){
            ArrayList<Long> listParent = new ArrayList<>();
            String sql = String.format("WITH RECURSIVE subtree AS (" +
                    "SELECT _id, PatrimoinePereId " +
                    "   FROM %1$s " +
                    "    WHERE _id = ? " +
                    "    UNION ALL " +
                    "    SELECT c._id, c.PatrimoinePereId " +
                    "    FROM %1$s AS c " +
                    "   JOIN subtree ON c._id = subtree.PatrimoinePereId" +
                    ")" +
                    "SELECT * FROM subtree",
                    getTable().getTableName());
            Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(patrimoineId)});
            try {
                while (c.moveToNext()){
                    listParent.add(c.getLong(0));
                }
            }finally {
                c.close();
            }
            return listParent;
        }


    /**
     * Returns the given id and every descendant, following PatrimoinePereId downward, whatever
     * their state or visibility. Example: 1 with children 3 and 4, where 3 has child 9, yields 1,
     * 3, 4 and 9. upload calls this inside its transaction to find the rows whose archive flags it
     * resets.
     */
    public ArrayList<Long> getRecursiveChildren(long patrimoineId){
        ArrayList<Long> listChildren = new ArrayList<>();
        String sql = String.format("WITH RECURSIVE subtree AS (" +
                        "SELECT _id " +
                        "   FROM %1$s " +
                        "    WHERE _id = ? " +
                        "    UNION ALL " +
                        "    SELECT c._id " +
                        "    FROM %1$s AS c " +
                        "   JOIN subtree ON c.PatrimoinePereId = subtree._id" +
                        ")" +
                        "SELECT * FROM subtree",
                getTable().getTableName());
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(patrimoineId)});
        try {
            while (c.moveToNext()){
                listChildren.add(c.getLong(0));
            }
        }finally {
            c.close();
        }
        return listChildren;
    }

    /**
     * Column alias for the article _id in getCursorWithHasChildrenOrHOM, so callers can read it
     * apart from the patrimoine _id the same query selects.
     */
    public static final String ARTICLE_ID = "ARTICLE_ID";

    /**
     * Lists non-deleted children of one parent with their article, Tiers name and matching
     * operation. A child passes when its type shares a bit with mask 15, or shares a bit with mask
     * 224 and also has the chosen code and article reference, the same identifier choice as
     * isPatrimoineWithHOM. Sorted by type, then Text.
     */
    public Cursor getCursorWithHasChildrenOrHOM(long patrimoinePereId, CharSequence constraint, boolean useCodeGesti, boolean useRefFabricant) {


        List<String> paramsList = new ArrayList<String>();
        paramsList.add(String.valueOf(EntityState.Deleted.getValue()));
        String valeurFiltre = "";
        String stringFiltre = "";
        if (!TextUtils.isEmpty(constraint)) {
            // The search text is lowercased, wrapped in %, its double quotes doubled and the whole
            // enclosed in double quotes; as a format argument it replaces every %1$s unchanged.
            // Example: Vanne becomes "%vanne%", tested against each searched column through
            // lower(), including _id.
            valeurFiltre = "\"" + String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())).replace("\"", "\"\"") + "\"";
            stringFiltre = new StringBuilder()
                    .append("AND (lower(p.Text) LIKE %1$s")
                    .append(" OR lower(p.NumeroPatrimoine1) LIKE %1$s OR lower(p.NumeroPatrimoine2) ")
                    .append("LIKE %1$s OR lower(p._id) ")
                    .append("LIKE %1$s OR lower(a.Libelle) LIKE %1$s ")
                    .append(useCodeGesti ? "OR lower(pa.CodeGesti) LIKE %1$s " : "OR lower(a.Number) LIKE %1$s ")
                    .append(useRefFabricant ? "OR lower(a.ReferenceFabriquant) LIKE %1$s) " : "OR lower(a.Number) LIKE %1$s) ").toString();
        }
        // patrimoinePereId is inlined through %2$s, so only the Deleted state is bound. Operations
        // are matched by NumInv against CodeGesti or NumeroPatrimoine1, following useCodeGesti,
        // and by article id; several matching operations repeat the child row, since nothing
        // groups them.
        Cursor Cursor = getReadableDatabase().rawQuery(String.format(new StringBuilder()
                        .append("SELECT ")
                        .append("p._id, p.Text, p.NumeroPatrimoine1, p.NumeroPatrimoine2, p._id, p.TypePatrimoine, p.PatrimoinePereId,")
                        .append(" a.Libelle, a.Number, a.ReferenceFabriquant, a._id as %3$s, o.Qte, o._id as %4$s, pa.CodeGesti, ti.Nom ")
                        .append("FROM Patrimoines p ")
                        .append("LEFT JOIN PatrimoineArticle pa ON pa._id = p._id ")
                        .append("LEFT JOIN Articles a ON a._id = pa.ArticleId ")
                        .append("LEFT JOIN Tiers ti ON ti._id = p.TiersId ")
                        .append("LEFT JOIN Operations o ON (o.NumInv = ").append(useCodeGesti ? "pa.CodeGesti " : "p.NumeroPatrimoine1 ").append("AND o.ArtId = a._id) ")
                        .append("WHERE ").append("p.EtatEntite <> ? AND p.PatrimoinePereId = %2$s AND ((p.TypePatrimoine & 15) > 0 OR ((p.TypePatrimoine & 224) > 0 ")
                        .append(((useCodeGesti) ? "AND pa.CodeGesti IS NOT NULL " : "AND p.NumeroPatrimoine1 IS NOT NULL "))
                        .append((useRefFabricant) ? "AND a.ReferenceFabriquant IS NOT NULL)) " : "AND a.Number IS NOT NULL)) ")
                        .append(stringFiltre)
                        .append("ORDER BY p.TypePatrimoine, p.Text ")
                        .toString(),
                        valeurFiltre,
                        patrimoinePereId,
                        ARTICLE_ID,
                        "OP_ID"),
                paramsList.toArray(new String[paramsList.size()]));
        return Cursor;
    }

    /**
     * Uploads each row in the state tied to queryType, one request per row, and returns colFields
     * so the caller can reuse the reflected column map, built from the first entity when null.
     * dicIds is reset here, so only rows uploaded earlier in this same call supply parent id
     * replacements.
     */
    @Override
    protected Map<String, Field> upload(HTTPQueryType queryType, Map<String, Field> colFields) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {

        EntityState state = null;

        switch (queryType) {
            case POST:
                state = EntityState.Added;
                break;
            case PUT:
                state = EntityState.Modified;
                break;
            case DELETE:
                state = EntityState.Deleted;
                break;
            default:
                throw new IllegalArgumentException();
        }

        Cursor Cursor = getEntitiesToUploadCursor(state);
        final PatrimoinesTable table = getTable();

        try {
            dicIds = new HashMap<Long, Long>();
            while (Cursor.moveToNext()) {
                final Patrimoine loadedEntity = load(Cursor);

                Patrimoine entity = loadedEntity;
                Object obj = null;

                if (colFields == null) {
                    colFields = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }

                // A concurrency failure skips the row: its state, id and archive flags stay as
                // they were and it gets no dicIds entry, so it stays pending.
                try {
                    obj = uploadEntity(queryType, colFields, entity, Cursor);
                } catch (final HttpConcurrencyException e) {
                    continue;
                }

                // A JsonObject reply is read into a fresh entity whose id becomes the row's new
                // _id in values; any other reply leaves entity as the loaded one, so the update
                // writes the same id back. Example: a local row -3 answered with id 152 is
                // renumbered to 152.
                if (obj instanceof JsonObject) {
                    entity = createEntity();
                    for (String key : colFields.keySet()) {
                        setValue(entity, colFields.get(key), (JsonObject) obj, key);
                    }
                }
                final ContentValues values = new ContentValues();
                values.put(table.Id, entity.id);
                // Setting EtatEntite to Unchanged is what removes the row from the next
                // getEntitiesToUploadCursor query for this state.
                values.put("EtatEntite", EntityState.Unchanged.getValue());

                onEntityUploaded(obj, entity, values);

                // Désarchivage du patrimoine et de ses enfants si nécessaire
                boolean restoreArchived = loadedEntity.archiveMobile;
                // The archive flag is captured before the in-memory entity is reset, because
                // onEntityPosted later receives loadedEntity with archiveMobile and affiche
                // already false.
                if (loadedEntity.archiveMobile)
                {
                    loadedEntity.archiveMobile = false;
                    loadedEntity.affiche = false;
                }

                final SQLiteDatabase db = getWritableDatabase();
                // The id update, onEntityPosted and the subtree flag resets commit together; an
                // exception before setTransactionSuccessful rolls all of them back, leaving no
                // partial renumbering.
                db.beginTransaction();
                try {
                    // The subtree is read before the id update can renumber the uploaded row.
                    ArrayList<Long> childIds = restoreArchived ? getRecursiveChildren(loadedEntity.id) : new ArrayList<Long>();
                    // The update is keyed by the old id, loadedEntity.id, since values may carry a
                    // new one.
                    db.update(getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{loadedEntity.id.toString()});

                    onEntityPosted(loadedEntity, entity);

                    // Recherche des enfants du patrimoine a désarchiver
                    if (restoreArchived)
                    {
                        // getRecursiveChildren returned the start id as well as every descendant.
                        // The uploaded row now carries entity.id, so that id is added and this
                        // loop also resets archiveMobile and affiche on the uploaded row itself.
                        childIds.add(entity.id);
                        for (Long childId : childIds) {
                            // Each captured id gets archiveMobile and affiche set to 0; when the
                            // row was renumbered, the old start id still in the list no longer
                            // matches any row, so that update changes nothing.
                            String sql = String.format("UPDATE Patrimoines SET archiveMobile = 0, affiche = 0 WHERE _id = %s",childId);
                            db.execSQL(sql);
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }


                // Recorded after the commit, so a later row whose parent still carries this old
                // negative id is remapped by uploadEntity to entity.id.
                dicIds.put(loadedEntity.id, entity.id);
            }
        } finally {
            Cursor.close();
        }
        return colFields;
    }
    }
