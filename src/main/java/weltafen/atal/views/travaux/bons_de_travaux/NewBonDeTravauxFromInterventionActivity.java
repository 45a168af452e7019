/*
 * Reuses NewBonDeTravauxActivity as is, since its factory override only calls super and returns
 * the same stored presenter.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;

public class NewBonDeTravauxFromInterventionActivity extends NewBonDeTravauxActivity {

    @Override
    protected BonDeTravauxPresenter createBonDeTravauxPresenter() {
        return super.createBonDeTravauxPresenter();
    }

}
