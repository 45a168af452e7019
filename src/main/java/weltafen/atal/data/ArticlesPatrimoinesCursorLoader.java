/*
 * Loads the articles of one patrimoine in the background and answers filter queries for the same
 * patrimoine, through a repository created in the constructor.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.PatrimoineArticlesRepository;

import android.content.Context;
import android.database.Cursor;

public class ArticlesPatrimoinesCursorLoader extends CursorLoader {

	private final long patrimoineId;

	public ArticlesPatrimoinesCursorLoader(Context context, long patrimoineId) {
		super(context, new PatrimoineArticlesRepository(context));
		this.patrimoineId = patrimoineId;
	}
	
	@Override
	protected PatrimoineArticlesRepository getRepository() {
		// The cast always succeeds, because the constructor hands a PatrimoineArticlesRepository
		// to the base class.
		return (PatrimoineArticlesRepository)super.getRepository();  
	}
	
	@Override
	public Cursor loadInBackground() {
		return getRepository().getArticlesFromPatrimoineId(patrimoineId);
	}
	
	@Override
	public Cursor runQuery(CharSequence constraint) {
		return getRepository().getArticlesFromPatrimoineIdConstraint(patrimoineId, constraint);
	}
}
