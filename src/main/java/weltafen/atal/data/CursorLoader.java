/*
 * Base background loader that takes its cursor from a repository and also serves as the filter
 * provider for list adapters. The first load is unfiltered, and each runQuery call asks the same
 * repository again with the typed constraint.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.RepositoryBase;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

public class CursorLoader extends SimpleCursorLoader implements FilterQueryProvider {

	private final RepositoryBase _repository;
	
	/**
	 * Subclasses override this with a narrower return type and cast, which works because they pass
	 * that repository type to this constructor.
	 */
	protected RepositoryBase getRepository() {
		return _repository;
	}

	public CursorLoader(Context context, RepositoryBase repository) {
		super(context);
		_repository = repository;
	}

	@Override
	public Cursor loadInBackground() {
		return getRepository().getCursor();
	}
	
	@Override
	public Cursor runQuery(CharSequence constraint) {
		return getRepository().getCursor(constraint);
	}
}
