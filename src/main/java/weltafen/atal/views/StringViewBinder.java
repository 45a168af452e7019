/*
 * Binds one named cursor column to one view in a list row and shows it as a group header only when
 * its value differs from the previous row's. When the column and view id match, it walks up
 * levelParentContainer parents to a container and shows or hides that container. Any other column
 * and view pair goes to EntityStateViewBinder. The text is converted before display: an integer in
 * a column whose name contains "EtatTravaux" becomes a state label, a value that DateFormat can
 * parse in a column whose name contains "date" or "Date" is reformatted, and anything else is
 * shown as is.
 */
package weltafen.atal.views;

import weltafen.atal.utils.DateFormat;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;

public class StringViewBinder extends EntityStateViewBinder {

    /**
     * Despite its name this holds a column name. It is resolved to intColumnIndex on every bind.
     */
    private final String nameColumnIndex;
    private final int viewId;
    private int intColumnIndex;
    /**
     * Number of getParent() hops from the bound view up to the container whose visibility is
     * switched. 1 means the direct parent.
     */
    private int levelParentContainer = 1; // Par défaut
    /**
     * Optional view inside the container that is hidden whenever the header is shown.
     */
    private Integer pasDeDateViewId;


    public StringViewBinder(String nameColumnIndex, int viewId) {
        this.nameColumnIndex = nameColumnIndex;
        this.viewId = viewId;
    }

    public StringViewBinder(String nameColumnIndex, int viewId, int pasDeDateViewId) {
        this.nameColumnIndex = nameColumnIndex;
        this.viewId = viewId;
        this.pasDeDateViewId = pasDeDateViewId;
    }

    public void setLevelParentContainer(int levelParentContainer) {
        this.levelParentContainer = levelParentContainer;
    }

    private void updateColumnIndex(Cursor cursor) {
        // Resolved again on each call, so the binder follows whatever cursor is passed in. An
        // absent column gives -1.
        intColumnIndex = cursor.getColumnIndex(nameColumnIndex); // update column index
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        updateColumnIndex(cursor);
        if(columnIndex == intColumnIndex && view.getId() == viewId) {
            boolean show = showHeader(cursor);
            View container = view;
            // With levelParentContainer 2, the hops are view to parent to grandparent, and the
            // grandparent is shown or hidden.
            for(int i = 0; i < levelParentContainer; i++) {
                container = (View) container.getParent();
            }
            // Returns false, meaning this binder did not handle the view.
            if(container == null) {
                return false;
            }
            View pasDeDateView = null;
            if (pasDeDateViewId != null) {
                pasDeDateView = container.findViewById(pasDeDateViewId);
            }
            if(show) {
                container.setVisibility(View.VISIBLE);
                String label = getStringValue(cursor);
                // A null or empty value is shown as the placeholder "Non renseigné".
                if(TextUtils.isEmpty(label)) {
                    label = "Non renseigné";
                }
                if(view instanceof TextView) {
                    // The type checks read the raw cursor value, not the label. The state check
                    // runs first, so it wins over the date check.
                    if(isEtatTravaux(cursor)) {
                        ((TextView)view).setText(getEtatTravauxName(Integer.parseInt(label)));
                    } else if (isDate(cursor)) {
                        ((TextView)view).setText(getDateFormatString(label));
                    }  else {
                        ((TextView) view).setText(label);
                    }
                }
                if (pasDeDateView != null) {
                    pasDeDateView.setVisibility(View.GONE);
                }
            }else {
                container.setVisibility(View.GONE);
            }
            // Returns true whether the container ends up shown or hidden, so the view counts as
            // handled either way.
            return true;
        }
        return super.setViewValue(view, cursor, columnIndex);
    }
    
    /**
     * Protected so subclasses can change the value that is both compared for headers and
     * displayed.
     */
    protected String getStringValue(Cursor cursor) {
        return cursor.getString(intColumnIndex);
    }

    /**
     * Compares the value in this row with the value in the previous row, then moves the cursor
     * back to the current row. The header is shown for the first row, when both values differ, or
     * when only one of them is null. For example, rows "A", "A", "B" give shown, hidden, shown.
     */
    protected boolean showHeader(Cursor cursor) {
        int i = cursor.getPosition();
        if(i > 0 ) {
            cursor.moveToPosition(i - 1);
            String value1 = getStringValue(cursor);
            cursor.moveToPosition(i);
            String value2 = getStringValue(cursor);
            if(value1 != null && value2 != null) {
                return !value1.equals(value2);
            } else if(value1 == null && value2 == null) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns true only when the column name contains "EtatTravaux" and the value parses as an
     * int. A null value fails the parse and returns false.
     */
    private boolean isEtatTravaux(Cursor c) {
        String content =c.getString(intColumnIndex);
        //Si le nom du champ contient EtatTravaux et que la valeur est un entier, la cellule contient un etat de travaux et nous retournons TRUE
        if(c.getColumnName(intColumnIndex).contains("EtatTravaux")){
            try
            {
                Integer.parseInt(content);
                return true;
            }catch(NumberFormatException e)
            {
                return false;
            }
        }else{
            return false;
        }
    }

    private boolean isDate(Cursor c) {
        String content =c.getString(intColumnIndex);
        //Si le nom du champ contient date et que la valeur est une date valide, la cellule contient une date et nous retournons TRUE
        if(!c.getColumnName(intColumnIndex).contains("date") && !c.getColumnName(intColumnIndex).contains("Date")){
            return false;
        }else{
            try
            {
                // The formatted result is thrown away. This call only tests that the value parses,
                // and a NumberFormatException or ParseException means the raw text is shown.
                weltafen.atal.utils.DateFormat.toLocalizedString(DateFormat.fromString(c.getString(intColumnIndex)));
                return true;
            }catch(NumberFormatException | ParseException e)
            {
                //La date ne possède pas le bon format : elle sera affichée telle quelle en texte
                return false;
            }
        }
    }

    /**
     * If formatting throws any exception, the original content is returned unchanged.
     */
    private String getDateFormatString(String content){
        String date = "";
        try {
            content = weltafen.atal.utils.DateFormat.toLocalizedString(DateFormat.fromString(content));
        } catch (Exception e) {

        }

        date = content;
        return date;
    }

    /**
     * Maps codes 1 to 5 to state labels. Any other integer gives an empty string, so the TextView
     * shows nothing.
     */
    private String getEtatTravauxName(int content) {
        String etatTravaux = "";
        switch (content){
            case 1:
                etatTravaux = "Pas commencé";
                break;
            case 2:
                etatTravaux = "En cours";
                break;
            case 3:
                etatTravaux = "Arrêté";
                break;
            case 4:
                etatTravaux = "Terminé";
                break;
            case 5:
                etatTravaux = "Clôturé";
                break;
            default:;
                etatTravaux = "";
                break;
        }
        return etatTravaux;
    }
}
