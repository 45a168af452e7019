package weltafen.atal.contracts.views;

/**
 * Interface permettant aux activités internes dans la DrawerActivity d'intégrer le bouton Retour
 */
public interface INavigationActivity {
    /**
     * Retour arrière effectué depuis une activité interne
     */
    void onBackNavigating();

    /**
     * Navigation vers l'activité prinicpale depuis une activité interne
     */
     void onHomeNavigating();
}
