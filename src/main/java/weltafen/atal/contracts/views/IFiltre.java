package weltafen.atal.contracts.views;

import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseActivity;

/**
 * Interface pour les filtres de liste complex
 */
public interface IFiltre {

    /**
     * Retourne l'éditeur de filtre complet
     * @return  Type du filtre complet
     */
    Class<? extends FiltreBaseActivity> getFiltreActivity();

    /**
     * Retourne le type de filtre de titre
     * @return  Type de filtre
     */
    TypeFiltre getTypeFiltreObjet();

    /**
     * Retourne le type de filtre de date
     * @return  Type de filtre
     */
    TypeFiltre getTypeFiltreDate();

    /**
     * Retourne le type de filtre de nouvelle intervention
     * @return  Type de filtre
     */
    TypeFiltre getTypeFiltreNouvelleIntervention();

    /**
     * Retourne le type de filtre complet
     * @return Type de Filtre (TypeFiltreComplet)
     */
    TypeFiltreComplet getTypeFiltreComplet();

    /**
     * Initialise le titre de la liste
     */
    void initListTitle();
}
