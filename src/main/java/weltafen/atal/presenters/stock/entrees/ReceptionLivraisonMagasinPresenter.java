/*
 * Presenter for receiving a store delivery. It creates entities with a localized description, and
 * its description line also shows how much of the current article is on order.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.ReceptionLivraisonMagasin;
import weltafen.atal.data.repositories.OperationsRepository;

public class ReceptionLivraisonMagasinPresenter extends ReintegrationPresenter<ReceptionLivraisonMagasin> {

    public ReceptionLivraisonMagasinPresenter(IActivity activity) {
        super(activity);
    }

    public ReceptionLivraisonMagasinPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    protected ReceptionLivraisonMagasin CreateEntity() {
        ReceptionLivraisonMagasin receptionLivraisonMagasin = new ReceptionLivraisonMagasin();
        receptionLivraisonMagasin.description = getContext().getString(R.string.receptionLivraisonMagasin);
        return receptionLivraisonMagasin;
    }

    @Override
    protected OperationsRepository<ReceptionLivraisonMagasin> createRepository() {
        return new OperationsRepository<>(getContext(), ReceptionLivraisonMagasin.class);
    }

    @Override
    public String getDescription() {
        String desc = super.getDescription();
        // With an article set, the quantity is read from the repository and appended. For example,
        // a base text "D" and a quantity of 5 give "D - <on-order label> : 5.0", following Java's
        // Float-to-string format.
        if (this.entity.artId != null) {
            Float qteComande = this.articlesRepository.getQteEnCommande(this.entity.artId);
            desc += " - " + getContext().getString(R.string.quantiteEnCommande) + " : " + qteComande;

        }
        return desc;
    }

}
