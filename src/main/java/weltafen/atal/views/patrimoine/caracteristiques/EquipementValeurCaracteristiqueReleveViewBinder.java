/*
 * Binds one cursor column at a time into a row showing a characteristic reading: it resolves the
 * column indices by name, climbs from the bound view to an enclosing LinearLayout, and writes
 * formatted text into that row's date or value TextView depending on which column is being bound.
 * The resolved indices are cached in fields inherited from the parent binder, so every later
 * cursor is assumed to share the first cursor's column layout. The value type given at
 * construction picks how numeric values are shown and whether the id column triggers a lookup of
 * multiple-choice labels. A true result means the column was handled here; false leaves it to the
 * caller.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesListesReleveRepository;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueReleveTable;

import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class EquipementValeurCaracteristiqueReleveViewBinder extends ReleveViewBinder{

    /**
     * The value type is stored by the parent binder and read in setViewValue to choose the numeric
     * formatting and the multiple-choice lookup.
     */
    public EquipementValeurCaracteristiqueReleveViewBinder(TypeValeurCaracteristique typeVal){
        super(typeVal);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Each index is resolved only once; getColumnIndex returns -1 for an absent column, so the
        // field stops being null and that column's branch can never match a real column index.
        if(this.dateReleveColumnIndex == null)
        {
            this.dateReleveColumnIndex = cursor.getColumnIndex("DateReleve");
        }

        if(this.valeurTexteColumnIndex == null)
        {
            this.valeurTexteColumnIndex = cursor.getColumnIndex("ValeurTexte");
        }

        if(this.valeurNumeriqueColumnIndex == null)
        {
            this.valeurNumeriqueColumnIndex = cursor.getColumnIndex("ValeurNumerique");
        }

        if(this.valeurDateColumnIndex == null) {
            this.valeurDateColumnIndex = cursor.getColumnIndex("ValeurDate");
        }

        if(this.valeurListeColumnIndex == null) {
            this.valeurListeColumnIndex = cursor.getColumnIndex("listeLibelle");
        }

        if(this.idColumnIndex == null)
        {
            this.idColumnIndex = cursor.getColumnIndex(new EquipementValeurCaracteristiqueReleveTable().Id);
        }

        if(dateReleveColumnIndex != null && valeurTexteColumnIndex != null && valeurNumeriqueColumnIndex != null && this.valeurDateColumnIndex != null) {
            try{

                ViewParent parent;

                // The search starts at the view itself when it is a container, otherwise at its
                // parent, so that the row's sibling TextViews can be reached with findViewById.
                if(view instanceof ViewParent )
                {
                    parent = (ViewParent )view;
                }
                else
                {
                    parent = view.getParent();
                }

                // Ancestors are tried one by one; a LinearLayout that lacks the target TextView,
                // or a column that matches no branch, lets the climb continue, and reaching the
                // root gives false.
                while(parent != null){
                    if(parent instanceof LinearLayout) {
                        if(columnIndex == dateReleveColumnIndex) {
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewDate = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewDateReleve);
                            if(textViewDate != null)
                            {
                                // The stored text must match the pattern yyyy-MM-dd'T'HH:mm:ss.SSS
                                // and is shown as day/month/year; a null or malformed value
                                // throws, the exception is caught below and false is returned.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                textViewDate.setText(format.format(simpleDateFormat.parse(cursor.getString(columnIndex))));
                                return true;
                            }
                        } else if(columnIndex == valeurTexteColumnIndex &&  cursor.getString(columnIndex)!=null )
                        {
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewValeur = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                            if(textViewValeur != null)
                            {
                                textViewValeur.setText(cursor.getString(columnIndex));
                                return true;
                            }
                        }else if(columnIndex == valeurNumeriqueColumnIndex && cursor.getString(columnIndex)!=null )
                        {
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewValeur = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                            if(textViewValeur != null)
                            {
                                // Yes/no values arrive either as integers or as six-decimal text,
                                // so both spellings are accepted; any other string leaves the
                                // value empty.
                                if(typeValeurCaracteristique == TypeValeurCaracteristique.OuiNon) {
                                    String textValue = cursor.getString(columnIndex);
                                    String oui = "";
                                    if(textValue.equals("1") || textValue.equals("1.000000"))
                                    {
                                        oui = context.getString(R.string.oui);
                                    }
                                    else if(textValue.equals("0") || textValue.equals("0.000000"))
                                    {
                                        oui = context.getString(R.string.non);
                                    }
                                    textViewValeur.setText(oui);
                                }
                                else if(typeValeurCaracteristique == TypeValeurCaracteristique.Entier || typeValeurCaracteristique == TypeValeurCaracteristique.Decimal){
                                    String valeur = cursor.getString(columnIndex);
                                    // Trailing zeros are removed, then a dangling dot: "12.500000"
                                    // becomes "12.5" and "3.000000" becomes "3." then "3"; values
                                    // without a dot, such as "100", keep their zeros.
                                    if(valeur.contains(".")) valeur = valeur.replaceAll( "0*$", "").replaceAll( "\\.$", "");
                                    textViewValeur.setText(valeur);
                                }else
                                {
                                    textViewValeur.setText(cursor.getString(columnIndex));
                                }
                                return true;
                            }
                        }else if(columnIndex == valeurDateColumnIndex && cursor.getString(columnIndex)!=null )
                        {
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewValeur = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                            if(textViewValeur != null)
                            {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                textViewValeur.setText(format.format(simpleDateFormat.parse(cursor.getString(columnIndex))));
                                return true;
                            }
                        }else if(columnIndex == valeurListeColumnIndex && cursor.getString(columnIndex)!=null )
                        {
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewValeur = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                            if(textViewValeur != null)
                            {
                                textViewValeur.setText(cursor.getString(columnIndex));
                                return true;
                            }
                        }else  if(columnIndex ==  idColumnIndex){
                            LinearLayout parentRow = (LinearLayout)parent;
                            TextView textViewValeur = parentRow.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);
                            if(textViewValeur != null)
                            {
                                if(typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
                                    EquipementValeursCaracteristiquesListesReleveRepository queryListe = new EquipementValeursCaracteristiquesListesReleveRepository(context);
                                    // Each choice row for this reading is read and its label
                                    // appended with ", "; labels A and B give "A, B, " and the
                                    // last two characters are cut to leave "A, B", while no rows
                                    // leave an empty value.
                                    Cursor curList = queryListe.getCursor(cursor.getLong(columnIndex));
                                    String valList ="";
                                    while (curList.moveToNext()) {
                                        valList += curList.getString(curList.getColumnIndex("listeLibelle")) + ", ";
                                    }
                                    // The secondary cursor is closed here, after all labels are
                                    // read.
                                    curList.close();
                                    if(valList !=null){
                                        textViewValeur.setText(valList.isEmpty() ? "" : valList.substring(0, valList.length() - 2));
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    parent = parent.getParent();
                }
            }catch (Exception e)
            {
                String message = e.getMessage();
            }
        }
        return  false;
    }
}
