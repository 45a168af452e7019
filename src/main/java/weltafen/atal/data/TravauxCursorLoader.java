/*
 * Cursor loader over any repository that passes two boolean options to getCursor as marker text
 * appended to the query string. "*Planifie*" stands for mesTravaux and "*Filter*" for isFilter.
 * With neither flag set, loadInBackground passes null.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.RepositoryBase;

import android.content.Context;
import android.database.Cursor;

public class TravauxCursorLoader extends CursorLoader
{
    private boolean mesTravaux;
    private boolean isFilter;

    public TravauxCursorLoader(Context context, RepositoryBase repository, boolean mestravaux, boolean isFilter) {
        super(context, repository);
        this.mesTravaux = mestravaux;
        this.isFilter = isFilter;
    }

    @Override
    public Cursor loadInBackground() {

        // Markers are concatenated, so with both flags set the string is "*Planifie**Filter*".
        String filter = "";

        if (mesTravaux){
            filter += "*Planifie*";
        }
        if(isFilter)
        {
            filter += "*Filter*";
        }

        if (filter.equals(""))
            filter = null;

        return this.getRepository().getCursor(filter);
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {

        // Here the filter marker is added before the planning one, the reverse of
        // loadInBackground, so both flags with constraint "abc" give "abc*Filter**Planifie*". A
        // null constraint or the literal text "null" is replaced by the marker alone. With neither
        // flag, the constraint passes unchanged, possibly null.
        if (isFilter)
        {
            if (constraint != null && !constraint.toString().equals("null"))
                constraint = constraint + "*Filter*";
            else
                constraint = "*Filter*";
        }

        if (mesTravaux)
        {
            if (constraint != null && !constraint.toString().equals("null"))
                constraint = constraint + "*Planifie*";
            else
                constraint = "*Planifie*";
        }

        return  this.getRepository().getCursor(constraint);
    }
}
