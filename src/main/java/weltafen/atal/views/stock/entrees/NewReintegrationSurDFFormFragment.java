/*
 * Reintegration form on a DF number with no location, using the DF title and
 * ReintegrationSurDFPresenter.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.entrees.ReintegrationSurDFPresenter;

import android.view.View;

public class NewReintegrationSurDFFormFragment extends NewReintegrationFormFragment {

    @Override
    protected String getTitleNumero() {
        return getString(R.string.numeroDF);
    }

    @Override
    public Class<?> getPresenterType() {
        return ReintegrationSurDFPresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // The location spinner and its label are hidden; the label lookup needs the view, hence
        // the null check.
        spinnerLocalisation.setVisibility(View.GONE);

        if(getView() == null)
            return;

        getView().findViewById(R.id.reintegration_sur_stock_textViewLocalisation).setVisibility(View.GONE);
    }

    /**
     * Left empty, so the inherited call in initDataBindings fills no adapter and sets no listener.
     */
    @Override
    protected void initSpinnerLocalisation()
    {
    }
}
