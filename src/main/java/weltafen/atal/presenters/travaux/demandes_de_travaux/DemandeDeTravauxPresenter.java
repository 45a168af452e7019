/*
 * Drives the form for a single work request. The base form presenter loads and edits the entity
 * through the repository from createRepository. onCreate adds a repository of intervention objects
 * and reads whether Google Maps is enabled. The place and coordinates go out to Google Maps
 * through startGoogleMapsActivity, and onActivityResult writes the picked values back, reporting
 * each changed field. getObjetsDesInterventions depends on the repository created in onCreate, so
 * it must only be used after onCreate has run.
 */
package weltafen.atal.presenters.travaux.demandes_de_travaux;

import weltafen.atal.contracts.presenters.IDemandeDeTravauxPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.DemandeDeTravaux;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.repositories.DemandesDeTravauxRepository;
import weltafen.atal.data.repositories.ObjetsDesInterventionsRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.common.GoogleMapsPresenter;
import weltafen.atal.views.travaux.demandes_de_travaux.NewDemandeDeTravauxActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;

public class DemandeDeTravauxPresenter extends FormPresenter<DemandesDeTravauxRepository, DemandeDeTravaux> implements IDemandeDeTravauxPresenter {
	/**
	 * Set in onCreate from GoogleMapsPresenter, and stays false until then.
	 */
	public boolean googleMapsEnabled;

	private ObjetsDesInterventionsRepository objetsDesInterventionsRepository;

	public DemandeDeTravauxPresenter(IActivity activity) {
		super(activity);
	}

	public DemandeDeTravauxPresenter(IActivity activity, boolean readOnly){
		this(activity);
		setReadOnly(readOnly);
	}

	@Override
	protected DemandesDeTravauxRepository createRepository() {
		return new DemandesDeTravauxRepository(getContext());
	}

    @Override
    public List<PieceJointe> getPiecesJointes() {
        // Returns null while no entity is loaded. Otherwise it returns the entity's own list, so
        // changes a caller makes to it go straight to the entity.
        DemandeDeTravaux demandeDeTravaux = this.getEntity();
        if (demandeDeTravaux == null)
            return null;
        return demandeDeTravaux.piecesJointes;
    }

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle intentExtras) {
		super.onCreate(savedInstanceState, intentExtras);

		Context context = getContext();
		objetsDesInterventionsRepository = new ObjetsDesInterventionsRepository(context);
		googleMapsEnabled = GoogleMapsPresenter.isGoogleMapsEnabled(context);
	}

	@Override
	public IListDataFilter getObjetsDesInterventions() {
		// The lambda queries the repository on each call with the typed sequence, so the
		// repository field is read when the filter runs, not when it is returned.
		return sequence -> objetsDesInterventionsRepository.getObjetsDesInterventions(sequence);
	}

	@Override
	protected Class<?> getNewEntityActivityClass() {
		return NewDemandeDeTravauxActivity.class;
	}

	@Override
	public void startGoogleMapsActivity() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// checkData(false) runs before the place and coordinates are read. The float coordinates
		// are widened to BigDecimal for the Google Maps launcher.
		this.checkData(false);
		DemandeDeTravaux demandeDeTravaux = this.getEntity();
		this.startGoogleMapsActivity(demandeDeTravaux.lieu, BigDecimal.valueOf(demandeDeTravaux.coordonneeX), BigDecimal.valueOf(demandeDeTravaux.coordonneeY), false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Retour de l'activité Google Maps
				case 1:

					GoogleMapsInformations GoogleMapsInformations = this.getGoogleMapsResult(data);
					DemandeDeTravaux demandeDeTravaux = this.getEntity();

					demandeDeTravaux.lieu = GoogleMapsInformations.address;
					this.onFieldChanged("lieu");

					// A zero coordinate counts as no value. For a result with latitude 0.0 and
					// longitude 2.5, only coordonneeY changes to 2.5, and coordonneeX keeps its
					// previous value. Latitude maps to coordonneeX and longitude to coordonneeY,
					// both stored as float.
					if (GoogleMapsInformations.latitude != 0.0) {
						demandeDeTravaux.coordonneeX = (float) GoogleMapsInformations.latitude;
						this.onFieldChanged("coordonneeX");
					}

					if (GoogleMapsInformations.longitude != 0.0) {
						demandeDeTravaux.coordonneeY = (float) GoogleMapsInformations.longitude;
						this.onFieldChanged("coordonneeY");
					}
					break;
			}
		}
	}

}
