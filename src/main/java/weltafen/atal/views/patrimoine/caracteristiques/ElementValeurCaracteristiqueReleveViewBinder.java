/*
 * Writes one Cursor column into the matching TextView of a timeline row. Column positions are
 * looked up on the first call and stored in inherited nullable fields, where null means not yet
 * resolved. Binding starts at the given view, or its parent, and climbs parents. At each
 * LinearLayout it compares the column index with the cached positions and fills either the date
 * view or the value view. Numbers are formatted by the value type, dates are reformatted, and
 * multi-choice values are built from a second repository query keyed by the row id.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.repositories.ElementValeursCaracteristiquesListesReleveRepository;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueReleveTable;

import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class ElementValeurCaracteristiqueReleveViewBinder extends ReleveViewBinder {

    public ElementValeurCaracteristiqueReleveViewBinder(TypeValeurCaracteristique typeVal) {
        super(typeVal);
    }


    /**
     * Returns true once a TextView was filled and false otherwise, including after any exception;
     * the adapter ignores the result.
     */
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

        // Each position is resolved once and kept for the life of the binder.
        if (dateReleveColumnIndex == null) {
            new ElementValeurCaracteristiqueReleveTable();
            dateReleveColumnIndex = cursor.getColumnIndex("DateReleve");
        }

        if (valeurTexteColumnIndex == null) {
            new ElementValeurCaracteristiqueReleveTable();
            valeurTexteColumnIndex = cursor.getColumnIndex("ValeurTexte");
        }

        if (valeurNumeriqueColumnIndex == null) {
            new ElementValeurCaracteristiqueReleveTable();
            valeurNumeriqueColumnIndex = cursor.getColumnIndex("ValeurNumerique");
        }


        if (valeurDateColumnIndex == null) {
            new ElementValeurCaracteristiqueReleveTable();
            valeurDateColumnIndex = cursor.getColumnIndex("ValeurDate");
        }

        if (valeurListeColumnIndex == null) {
            valeurListeColumnIndex = cursor.getColumnIndex("listeLibelle");
        }

        if (idColumnIndex == null) {
            ElementValeurCaracteristiqueReleveTable table = new ElementValeurCaracteristiqueReleveTable();
            idColumnIndex = cursor.getColumnIndex(table.Id);
        }

        if (dateReleveColumnIndex == null || valeurTexteColumnIndex == null || valeurNumeriqueColumnIndex == null || valeurDateColumnIndex == null) {
            return false;
        }

        try {

            ViewParent parent;
            // When the item view is itself a ViewParent, the search starts at it; otherwise it
            // starts at its parent.
            if (view instanceof ViewParent) {
                parent = (ViewParent) view;
            } else {
                parent = view.getParent();
            }

            // If a LinearLayout lacks the target TextView, or the value is null, the loop climbs
            // to the next parent until it runs out.
            while (parent != null) {

                if (parent instanceof LinearLayout) {
                    if (columnIndex == dateReleveColumnIndex) {

                        TextView textViewDateReleve = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewDateReleve);

                        if (textViewDateReleve != null) {
                            // Parses a timestamp of the form yyyy-MM-dd'T'HH:mm:ss.SSS and shows
                            // only the day part as dd/MM/yyyy. A value that does not parse throws
                            // ParseException, which the catch below turns into false.
                            SimpleDateFormat parsedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            textViewDateReleve.setText(displayDateFormat.format(parsedDateTimeFormat.parse(cursor.getString(columnIndex))));
                            return true;
                        }

                    } else if (columnIndex == valeurTexteColumnIndex && cursor.getString(columnIndex) != null) {

                        TextView textViewValeur = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);

                        if (textViewValeur != null) {
                            textViewValeur.setText(cursor.getString(columnIndex));
                            return true;
                        }

                    } else if (columnIndex == valeurNumeriqueColumnIndex && cursor.getString(columnIndex) != null) {

                        TextView textViewValeur = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);

                        if (textViewValeur != null) {

                            // Yes/no values accept both "1" and "1.000000" for yes and both "0"
                            // and "0.000000" for no; any other value shows as empty.
                            if (typeValeurCaracteristique == TypeValeurCaracteristique.OuiNon) {

                                String value = cursor.getString(columnIndex);

                                if (value.equals("1") || value.equals("1.000000")) {
                                    value = context.getString(R.string.oui);
                                } else if (value.equals("0") || value.equals("0.000000")) {
                                    value = context.getString(R.string.non);
                                } else {
                                    value = "";
                                }

                                textViewValeur.setText(value);

                            } else {

                                if (typeValeurCaracteristique == TypeValeurCaracteristique.Entier || typeValeurCaracteristique == TypeValeurCaracteristique.Decimal) {
                                    String value = cursor.getString(columnIndex);

                                    // Trailing zeros are stripped only when a decimal point is
                                    // present, so "100" keeps its zeros. For example, "12.500"
                                    // becomes "12.5" and "12.000" becomes "12." and then "12".
                                    if (value.contains(".")) {
                                        value = value.replaceAll("0*$", "");
                                        value = value.replaceAll("\\.$", "");
                                    }

                                    textViewValeur.setText(value);
                                } else {
                                    textViewValeur.setText(cursor.getString(columnIndex));
                                }
                            }

                            return true;
                        }

                    } else if (columnIndex == valeurDateColumnIndex && cursor.getString(columnIndex) != null) {

                        TextView textViewValeur = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);

                        if (textViewValeur != null) {
                            SimpleDateFormat parsedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            textViewValeur.setText(displayDateFormat.format(parsedDateTimeFormat.parse(cursor.getString(columnIndex))));
                            return true;
                        }
                    } else if (columnIndex == valeurListeColumnIndex && cursor.getString(columnIndex) != null) {

                        // Shows the list label stored on the row itself.
                        TextView textViewValeur = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);

                        if (textViewValeur != null) {
                            textViewValeur.setText(cursor.getString(columnIndex));
                            return true;
                        }
                    } else if (columnIndex == idColumnIndex) {

                        TextView textViewValeur = (TextView) ((LinearLayout) parent).findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                        if (textViewValeur != null) {
                            if (typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {

                                String value = "";

                                ElementValeursCaracteristiquesListesReleveRepository rp = new ElementValeursCaracteristiquesListesReleveRepository(context);
                                // Fetches the chosen list entries for this row id; their labels
                                // are joined with ", ".
                                Cursor c = rp.getCursor(cursor.getLong(columnIndex));
                                while (c.moveToNext()) {
                                    value += c.getString(c.getColumnIndex("listeLibelle")) + ", ";
                                }

                                c.close();

                                if (value != null) {
                                    // The trailing ", " is cut. For example, labels X and Y give
                                    // "X, Y", and no entries give "".
                                    textViewValeur.setText(value.length() >= 2 ? value.substring(0, value.length() - 2) : value);
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Climbs one level per pass until a branch returns or the root is passed.
                parent = parent.getParent();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return false;
    }
}
