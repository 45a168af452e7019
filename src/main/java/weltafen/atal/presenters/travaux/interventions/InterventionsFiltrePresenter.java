/*
 * Backs the interventions filter screen. It supplies only the priorities cursor; its save and
 * delete buttons are hidden, checkAndSaveData returns false, and edit, delete and validate do
 * nothing.
 */
package weltafen.atal.presenters.travaux.interventions;

import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.repositories.PrioritesRepository;
import weltafen.atal.presenters.Presenter;

import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;

public class InterventionsFiltrePresenter extends Presenter implements IFormPresenter {

	public InterventionsFiltrePresenter(IActivity context) {
		super(context);
	}

	@Override
	public boolean checkAndSaveData() {
		return false;
	}

	public Cursor getPriorites() {
		// A new repository is created on each call.
		return new PrioritesRepository(getContext()).getCursor();
	}

	@Override
	public void onEdit() {

	}

	@Override
	public void onDelete() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

	}

	@Override
	public boolean showDeleteButton() {
		return false;
	}

	@Override
	public boolean showSaveButton() {
		return false;
	}

	@Override
	public void validate() {

	}

}
