/*
 * Loads the children of one parent patrimoine into a cursor and answers filter queries for the
 * same parent. The parent id and both flags are fixed at construction, so the first load and every
 * later filter query use the same options.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.PatrimoinesRepository;

import android.content.Context;
import android.database.Cursor;

public class ChildPatrimoineCursorLoader extends CursorLoader {

	private final long patrimoineParentId;
	
	/**
	 * Forwarded unchanged to the repository on every query, together with useRefFabricant.
	 */
	private final boolean useCodeGesti;	
	private final boolean useRefFabricant;		
	
	public ChildPatrimoineCursorLoader(Context context, long patrimoineParentId, boolean useCodeGesti, boolean useRefFabricant) {
		super(context, new PatrimoinesRepository(context));
		this.patrimoineParentId = patrimoineParentId;
		this.useCodeGesti = useCodeGesti;
		this.useRefFabricant = useRefFabricant;
	}
	
	@Override
	protected PatrimoinesRepository getRepository() {
		// The cast always succeeds, because the constructor passes a PatrimoinesRepository to the
		// base class.
		return (PatrimoinesRepository)super.getRepository();  
	}
	
	@Override
	public Cursor loadInBackground() {
		// A null constraint asks for the unfiltered list. runQuery passes the user's filter text
		// through the same call.
		return getRepository()
                .getCursorWithHasChildrenOrHOM(patrimoineParentId, null, useCodeGesti, useRefFabricant);
	}
	
	@Override
	public Cursor runQuery(CharSequence constraint) {
		return getRepository().getCursorWithHasChildrenOrHOM(patrimoineParentId, constraint, useCodeGesti, useRefFabricant);
	}
}
