/*
 * Pairs of generate, can-generate and start-activity methods for BS and for DF, plus
 * isAgentMagasinier and the BS activity class.
 */
package weltafen.atal.contracts.presenters;

public interface IGenerateBSAndDFPresenter {
    void onGenerateBS();

    void onGenerateDF();

    boolean canGenerateBS();

    boolean canGenerateDF();

    void onBSStartActivity(Class<?> classActivity);

    void onDFStartActivity(Class<?> classActivity);

    boolean isAgentMagasinier();

    Class<?> getBSEntityActivityClass();
}
