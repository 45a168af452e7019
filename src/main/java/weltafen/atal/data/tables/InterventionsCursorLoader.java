/*
 * Loads cursors from a repository and adds the marker "*Filter*" to the query constraint when the
 * loader is built with filtering on. Otherwise the constraint passes through unchanged.
 */
package weltafen.atal.data.tables;

import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.repositories.RepositoryBase;

import android.content.Context;
import android.database.Cursor;

/**
 * CursorLoader qui ajoute le marqueur *Filter* a la contrainte passee au repository lorsque le filtre est actif.
 */
public class InterventionsCursorLoader extends CursorLoader {
  /**
   * Set once in the constructor. It decides, for both loadInBackground and runQuery, whether the
   * marker is added.
   */
  private boolean isFilter;

  public InterventionsCursorLoader(Context context, RepositoryBase repo, boolean isFilter) {
    super(context, repo);
    this.isFilter = isFilter;
  }

  @Override
  public Cursor loadInBackground() {
    String filter = isFilter ? "*Filter*" : "";
    // The empty string becomes null, so an unfiltered load calls getCursor(null) rather than
    // getCursor("").
    if (filter.equals("")) {
      filter = null;
    }
    return getRepository().getCursor(filter);
  }

  @Override
  public Cursor runQuery(CharSequence constraint) {
    if (this.isFilter) {
      // A null constraint, or the literal text "null", yields the bare marker. Any other value,
      // such as "abc", becomes "abc*Filter*".
      if (constraint == null || constraint.toString().equals("null")) {
        constraint = "*Filter*";
      } else {
        constraint = constraint + "*Filter*";
      }
    }
    // When isFilter is false, the constraint reaches the repository as given, including null.
    return getRepository().getCursor(constraint);
  }

}
