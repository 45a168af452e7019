/*
 * Reads ValeurCaracteristiqueReleve rows through a subclass-supplied query and maps each row onto
 * an entity by reflection. getValeursCaracteristiquesReleves binds one id to that query and loads
 * every row with load. When a row carries a caracteristiqueListeId, it attaches a
 * CaracteristiqueListe entity built from that id and the listeLibelle column. load matches the
 * entity's @Column fields to cursor columns by name and converts each value according to the
 * field's Java type.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.ValeurCaracteristiqueReleve;
import weltafen.atal.data.tables.ValeurCaracteristiqueReleveTable;
import weltafen.atal.utils.DateFormat;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public abstract class ValeursCaracteristiquesReleveRepository
        <TEntity extends ValeurCaracteristiqueReleve, TTable extends ValeurCaracteristiqueReleveTable>
        extends Repository<TEntity, TTable> {
    public ValeursCaracteristiquesReleveRepository(TTable table, Context context) {
        super(table, context);
    }

    protected abstract TEntity createEntity(long valeurCaracteristiqueId);

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    protected abstract String getValeursCaracteristiquesReleveQuery();

    @Override
    public boolean canSynchronize() {
        return false;
    }

    /**
     * The subclass query must contain exactly one ? placeholder, which is bound to
     * valeurCaracteristiqueId. The cursor is closed in the finally block even if loading fails,
     * and the list is fully built before it is returned.
     */
    public Iterable<ValeurCaracteristiqueReleve> getValeursCaracteristiquesReleves(
            long valeurCaracteristiqueId, boolean tiers) {
        final Cursor cursor = getReadableDatabase()
                .rawQuery(getValeursCaracteristiquesReleveQuery(), new String[]{String.valueOf(valeurCaracteristiqueId)});
        final List<ValeurCaracteristiqueReleve> results = new ArrayList<>();
        try {
            final Context context = getContext();
            final CaracteristiqueListesRepository repository = new CaracteristiqueListesRepository(context);
            // The index of the list label column is looked up once before iterating. It is read
            // only for rows whose caracteristiqueListeId is set.
            final int keyColumn = cursor.getColumnIndex("listeLibelle");
            while (cursor.moveToNext()) {
                final TEntity valeur = load(cursor);
                if (valeur.caracteristiqueListeId != null) {
                    // The list entity is created through a CaracteristiqueListesRepository and
                    // filled only with the id and label from this row; it is not loaded from its
                    // own table.
                    valeur.caracteristiqueListe = repository.createEntity();
                    valeur.caracteristiqueListe.id = valeur.caracteristiqueListeId;
                    valeur.caracteristiqueListe.libelle = cursor.getString(keyColumn);
                }
                results.add(valeur);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    @Override
    public TEntity load(Cursor cursor) {
        // This uses the no-argument createEntity, not the factory that takes an id. With a null
        // cursor, the fresh entity is returned unchanged.
        TEntity entity = createEntity();
        if (cursor != null) {
            final Map<String, Field> columns = getColumns(entity, Column.class, true);
            for (String columnName : columns.keySet()) {
                try {
                    final Field field = columns.get(columnName);
                    final int columnIndex = cursor.getColumnIndex(columnName);
                    // Entity columns absent from this query's result are skipped, leaving the
                    // field as createEntity set it.
                    if (columnIndex == -1) {
                        continue;
                    }
                    Object value = null;

                    // An SQL NULL leaves value as null, so the field is then set to null.
                    if (!cursor.isNull(columnIndex)) {
                        final Class fieldClass = field.getType();
                        if (fieldClass.equals(Integer.class) || fieldClass.equals(int.class)) {
                            value = cursor.getInt(columnIndex);
                        } else if (fieldClass.isEnum()) {
                            value = EnumUtils.getValue(fieldClass, cursor.getInt(columnIndex));
                        } else if (fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)) {
                            // Only a stored value of exactly 1 reads as true; 0 or, for example, 2
                            // read as false.
                            value = cursor.getInt(columnIndex) == 1;
                        } else if (fieldClass.equals(byte[].class)) {
                            value = cursor.getBlob(columnIndex);
                        } else if (fieldClass.equals(Double.class) || fieldClass.equals(double.class)) {
                            value = cursor.getDouble(columnIndex);
                        } else if (fieldClass.equals(Float.class) || fieldClass.equals(float.class)) {
                            value = cursor.getFloat(columnIndex);
                        } else if (fieldClass.equals(Long.class) || fieldClass.equals(long.class)) {
                            value = cursor.getLong(columnIndex);
                        } else if (fieldClass.equals(Short.class) || fieldClass.equals(short.class)) {
                            value = cursor.getShort(columnIndex);
                        } else if (fieldClass.equals(Calendar.class)) {
                            value = DateFormat.fromString(cursor.getString(columnIndex));
                        } else if (fieldClass.equals(BigDecimal.class)) {
                            // Parses with '.' as the decimal separator regardless of the device
                            // locale and returns a BigDecimal instead of a Double. For example,
                            // "12.5" becomes BigDecimal 12.5 without binary rounding.
                            final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                            symbols.setDecimalSeparator('.');
                            final DecimalFormat df = new DecimalFormat("0.000000", symbols);
                            df.setParseBigDecimal(true);
                            value = df.parse(cursor.getString(columnIndex));
                        } else {
                            value = cursor.getString(columnIndex);
                        }
                    }
                    field.set(entity, value);
                } catch (Exception exce) {
                    Log.d("Repository - load", columnName + " : " + exce.getMessage());
                }
            }
        }
        return entity;
    }
}
