/*
 * Main-screen presenter that stores a search text and opens each feature screen through its own
 * start method. The screens include synchronization and settings.
 */
package weltafen.atal.contracts.presenters;

public interface IMainPresenter extends IPresenter {

    void setSearchedText(String searchedText);

    void startDemandesDeTravauxActivity();

    void startInterventionsActivity();

    void startDemandesDeFournituresMenuActivity();

    void startOrdresDeReparationActivity();

    void startTachesVoirieActivity();

    void startTachesEspaceVertActivity();

    void startTachesBatimentActivity();

    void startBonsDeTravauxActivity();

    void startOperationsActivity();

    void startRelevePatrimoineActivity();

    void startSynchronizationAtalDbActivity();

    void startSynchronizationUpActivity();

    void startSettingsActivity();
}
