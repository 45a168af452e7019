/*
 * Form presenter exposing a decimal ParametreConfigApplication, filtered utility vehicles and date
 * visibility, and taking the selected vehicle id as a boxed Long.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.ParametreConfigApplication;

public interface IHeureVehiculePresenter extends IFormPresenter {
    ParametreConfigApplication getDecimalParameter();

    void setDecimalParameter(ParametreConfigApplication decimalParameter);

    IListDataFilter getVehiculesUtilitaire();

    void setDateVisible(boolean dateVisible);

    void onVehiculeSelected(Long id);
}
