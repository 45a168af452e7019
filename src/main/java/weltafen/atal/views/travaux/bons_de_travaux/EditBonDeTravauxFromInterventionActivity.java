package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;

public class EditBonDeTravauxFromInterventionActivity
    extends EditBonDeTravauxActivity{

    @Override
    protected BonDeTravauxPresenter createBonDeTravauxPresenter() {
        BonDeTravauxPresenter presenter = super.createBonDeTravauxPresenter();
        // ne pas afficher le bouton valider a partir de l'intervention.
        presenter.setSaveButtonVisible(false);

        return presenter;
    }
}
