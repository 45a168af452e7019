package weltafen.atal.views.filtres;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.filtres.Ecrans.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.presenters.synchronisation.Synchro;
import weltafen.atal.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class FiltresTest {
    private Context context;

    @Before
    public void reception() throws Exception {
        context = Ecrans.reception();
    }

    @After
    public void arret() {
        TestServers.stop();
    }

    /** For each of the six lists, its Filtre menu ▸ a criterion ▸ OK ▸ the list is refiltered. */
    @Test
    public void filtrerLesListes() throws Exception {
        filtrer(TypeMenu.BonsDeTravaux, "Description", texte("siphon"), 2, 1);
        filtrer(TypeMenu.Interventions, "Objet", texte("fuite"), 2, 1);
        filtrer(TypeMenu.TachesBatiments, "Objet", texte("néons"), 2, 1);
        // the three tâches lists share one current filter: its OK refilters the voirie list too
        Activity voiries = tuile(TypeMenu.TachesVoiries);
        waitFor(() -> lignes(voiries) == 1);
        appliquer(voiries, ouvrirFiltre(voiries));
        waitFor(() -> lignes(voiries) == 0);
        fermer(voiries);
        filtrer(TypeMenu.OrdreDeReparation, "Objet", texte("plaquettes"), 2, 1);
        filtrer(TypeMenu.DemandeDeFournitures, "Objet", texte("gants"), 2, 1);
        // patrimoines : seuls les bâtiments restent cochés
        filtrer(TypeMenu.RelevePatrimoine, "Types de patrimoines", valeurs -> {
            for (int i = 1; i < 5; i++) {
                View coche = valeurs.getChildAt(i).findViewById(R.id.value);
                coche.setPressed(true);
                coche.performClick();
            }
        }, 0, 1);
    }

    /** Every criterion each filter screen offers opens its card with its values; a removed one is offered again. */
    @Test
    public void chaqueCritere() throws Exception {
        for (TypeMenu tuile : new TypeMenu[]{TypeMenu.BonsDeTravaux, TypeMenu.Interventions, TypeMenu.TachesBatiments,
                TypeMenu.OrdreDeReparation, TypeMenu.DemandeDeFournitures, TypeMenu.RelevePatrimoine}) {
            Activity liste = tuile(tuile);
            Activity filtre = ouvrirFiltre(liste);
            for (CharSequence[] titres = criteresProposes(filtre); titres.length > 0; titres = criteresProposes(filtre)) {
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
                RecyclerView valeurs = ajouterCritere(filtre, titres[0].toString());
                assertTrue(tuile + " " + titres[0], valeurs.getAdapter().getItemCount() > 0);
            }
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            RecyclerView cartes = filtre.findViewById(R.id.filtre_recyclerview);
            int n = cartes.getAdapter().getItemCount();
            cartes.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            View premiere = cartes.findViewHolderForAdapterPosition(0).itemView;
            String titre = ((TextView) premiere.findViewById(R.id.item_card_view_title)).getText().toString();
            clic(premiere.findViewById(R.id.item_card_view_remove_btn));
            assertEquals(n - 1, cartes.getAdapter().getItemCount());
            assertEquals(Arrays.asList(titre), Arrays.asList(criteresProposes(filtre)));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            fermer(filtre);
            fermer(liste);
        }
    }

    /** Of two caractéristique criteria, the second removed: the first is still there when the filter opens again. */
    @Test
    public void deuxiemeCaracteristiqueRetiree() throws Exception {
        Activity liste = tuile(TypeMenu.RelevePatrimoine);
        Activity filtre = ouvrirFiltre(liste);
        ajouterCritere(filtre, "Caractéristique 1");
        ajouterCritere(filtre, "Caractéristique 2");
        RecyclerView cartes = filtre.findViewById(R.id.filtre_recyclerview);
        View deuxieme = cartes.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Caractéristique 2", ((TextView) deuxieme.findViewById(R.id.item_card_view_title)).getText().toString());
        clic(deuxieme.findViewById(R.id.item_card_view_remove_btn));
        fermer(filtre);
        carte(ouvrirFiltre(liste), "Caractéristique 1");
    }

    /** A priorité ticked, then tapped again within the second: the box still shows what the filter holds. */
    @Test
    public void prioriteTapeeDeuxFois() throws Exception {
        RecyclerView valeurs = ajouterCritere(ouvrirFiltre(tuile(TypeMenu.Interventions)), "Priorités");
        CheckBox coche = valeurs.getChildAt(0).findViewById(R.id.value);
        clic(coche);
        coche.performClick();
        assertTrue(coche.isChecked());
    }

    /** A patrimoine filter on the élément déclaratif Chaudière, then on the types, lists the chaudière. */
    @Test
    public void elementDeclaratifEtTypes() throws Exception {
        Activity liste = tuile(TypeMenu.RelevePatrimoine);
        Activity filtre = ouvrirFiltre(liste);
        choisir(ajouterCritere(filtre, "Type d'élement déclaratif"), "Chaud");
        ajouterCritere(filtre, "Types de patrimoines");
        appliquer(liste, filtre);
        waitFor(() -> lignes(liste) == 1);
    }

    /** A yes/no caractéristique "<>" oui keeps the patrimoine that holds non, not the one that holds oui. */
    @Test
    public void caracteristiqueOuiNonDifferente() throws Exception {
        TestServers.atal.save("Caracteristiques/Patrimoine", json("{Id: 147, CategorieId: 121, Libelle: 'Accessible', Ordre: 6, TypeValeurCaracteristique: 5, Obligatoire: false, Releve: false, Actif: true}"));
        TestServers.atal.save("EquipementValeursCaracteristiques", json("{PatrimoineId: 301, CaracteristiqueId: 147, ValeurNumerique: '1.0'}"));
        TestServers.atal.save("EquipementValeursCaracteristiques", json("{PatrimoineId: 306, CaracteristiqueId: 147, ValeurNumerique: '0.0'}"));
        Synchro.reception(context);
        Activity liste = tuile(TypeMenu.RelevePatrimoine);
        Activity filtre = ouvrirFiltre(liste);
        RecyclerView valeurs = ajouterCritere(filtre, "Caractéristique 1");
        choisir(valeurs, "Access", 1);
        ((Spinner) ligneCaracteristique(valeurs).getChildAt(1)).setSelection(1);
        ((CheckBox) ligneCaracteristique(valeurs).getChildAt(2)).setChecked(true);
        appliquer(liste, filtre);
        waitFor(() -> lignes(liste) == 1);
    }

    /** A surface of 24500 corrected to 2450 when the filter is opened again finds the groupe scolaire. */
    @Test
    public void caracteristiqueNumeriqueCorrigee() throws Exception {
        Activity liste = tuile(TypeMenu.RelevePatrimoine);
        Activity filtre = ouvrirFiltre(liste);
        RecyclerView valeurs = ajouterCritere(filtre, "Caractéristique 1");
        choisir(valeurs, "Surf", 1);
        ((EditText) ligneCaracteristique(valeurs).getChildAt(2)).setText("24500");
        appliquer(liste, filtre);
        // the stored value shows again; its last zero is removed
        filtre = ouvrirFiltre(liste);
        Editable surface = ((EditText) ligneCaracteristique(carte(filtre, "Caractéristique 1")).getChildAt(2)).getText();
        surface.delete(surface.length() - 1, surface.length());
        appliquer(liste, filtre);
        waitFor(() -> lignes(liste) == 1);
    }

    /** A date the criterion cannot read gives the code's message on its field. */
    @Test
    public void dateIllisible() throws Exception {
        Activity liste = tuile(TypeMenu.Interventions);
        RecyclerView valeurs = ajouterCritere(ouvrirFiltre(liste), "Date de la demande");
        TextView apres = valeurs.getChildAt(0).findViewById(R.id.date_picker);
        apres.setText("le 3 mai");
        assertEquals(context.getString(R.string.valeurIncorrecte), apres.getError().toString());
    }

    /** The current filter saved under a name, then from the saved filters tab: edited, applied and deleted. */
    @Test
    public void filtresEnregistres() throws Exception {
        Activity liste = tuile(TypeMenu.DemandeDeFournitures);
        Activity filtre = ouvrirFiltre(liste);
        texte("gants").accept(ajouterCritere(filtre, "Objet"));
        enregistrer(filtre, "Mes gants");

        // the saved filters tab shows it, selected
        ListView enregistres = fragment(filtre, FiltreBaseListFragment.class).getListView();
        assertEquals(1, ((ViewPager) filtre.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(1, enregistres.getCount());
        assertEquals("Mes gants", ((FiltreComplet) enregistres.getItemAtPosition(0)).name);
        assertEquals(0, enregistres.getCheckedItemPosition());

        // edited: its objet becomes "ampoules"
        clic(enregistres.getChildAt(0).findViewById(R.id.filtre_row_imageButtonEdit));
        Intent intent = shadowOf(filtre).getNextStartedActivityForResult().intent;
        assertEquals(TypeFiltreComplet.DF.getId(), intent.getIntExtra(FiltreEditActivity.KEY_TYPE_FILTRE_COMPLET, 0));
        Activity edition = start(intent);
        RecyclerView cartes = edition.findViewById(R.id.filtre_recyclerview);
        clic(cartes.getChildAt(0).findViewById(R.id.item_card_view_open_button));
        texte("ampoules").accept((RecyclerView) cartes.getChildAt(0).findViewById(R.id.item_card_view_rcv_values));
        edition.onBackPressed();
        retour(filtre, edition);

        // applied: the list opens again, filtered by the saved criteria
        shadowOf(filtre).clickMenuItem(R.id.menuItemOk);
        Intent filtree = shadowOf(filtre).getNextStartedActivity();
        assertTrue(filtree.getBooleanExtra("search", false));
        Activity nouvelleListe = start(filtree);
        waitFor(() -> lignes(nouvelleListe) == 1);
        ListView dfs = nouvelleListe.findViewById(android.R.id.list);
        assertEquals(282L, dfs.getItemIdAtPosition(0));

        // deleted
        clic(enregistres.getChildAt(0).findViewById(R.id.filtre_row_imageButtonDelete));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous vraiment effacer ce filtre ?", shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, enregistres.getCount());
        assertEquals(1, DatabaseFiltre.getInstance(context).filtreCompletDAO().getListFiltresCompletsByType(TypeFiltreComplet.DF.getId()).size());
    }

    /** A saved filter on a nature d'activité and a service demandeur shows their names again when edited. */
    @Test
    public void natureEtServiceDemandeurEnregistres() throws Exception {
        Activity filtre = ouvrirFiltre(tuile(TypeMenu.Interventions));
        choisir(ajouterCritere(filtre, "Nature d'activité"), "Dépan");
        choisir(ajouterCritere(filtre, "Service demandeur"), "écoles");
        enregistrer(filtre, "Dépannages des écoles");

        ListView enregistres = fragment(filtre, FiltreBaseListFragment.class).getListView();
        clic(enregistres.getChildAt(0).findViewById(R.id.filtre_row_imageButtonEdit));
        Activity edition = start(shadowOf(filtre).getNextStartedActivityForResult().intent);
        assertEquals("Dépannage", choix(carte(edition, "Nature d'activité")).getText().toString());
        assertEquals("Service des écoles", choix(carte(edition, "Service demandeur")).getText().toString());
    }

    /** On opening a list, the "mes" filter and the last filter apply as the preferences say. */
    @Test
    public void filtresAuDemarrage() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(Preferences.SHARED_PREF_VIEW, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(Preferences.SHARED_PREF_APPLIQUER_FILTRE_MES, true).commit();
        Activity mesBT = tuile(TypeMenu.BonsDeTravaux);
        waitFor(() -> lignes(mesBT) == 1);
        assertEquals(211L, ((ListView) mesBT.findViewById(android.R.id.list)).getItemIdAtPosition(0));
        fermer(mesBT);

        filtrer(TypeMenu.Interventions, "Objet", texte("fuite"), 2, 1);
        preferences.edit().putBoolean(Preferences.SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE, true).commit();
        Activity derniere = tuile(TypeMenu.Interventions);
        waitFor(() -> lignes(derniere) == 1);
        fermer(derniere);
        preferences.edit().putBoolean(Preferences.SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE, false).commit();
        Activity toutes = tuile(TypeMenu.Interventions);
        waitFor(() -> lignes(toutes) == 2);
    }

    private static Consumer<RecyclerView> texte(String valeur) {
        return valeurs -> ((EditText) valeurs.getChildAt(0).findViewById(R.id.editTxt)).setText(valeur);
    }

    private void filtrer(TypeMenu tuile, String critere, Consumer<RecyclerView> saisie, int avant, int apres) throws Exception {
        Activity liste = tuile(tuile);
        waitFor(() -> lignes(liste) == avant);
        Activity filtre = ouvrirFiltre(liste);
        saisie.accept(ajouterCritere(filtre, critere));
        appliquer(liste, filtre);
        waitFor(() -> lignes(liste) == apres);
        fermer(liste);
    }

    /** Rows the list shows (the patrimoine list is a RecyclerView). */
    static int lignes(Activity liste) {
        ListView lignes = liste.findViewById(android.R.id.list);
        if (lignes != null)
            return lignes.getAdapter() == null ? -1 : lignes.getAdapter().getCount();
        RecyclerView rcv = liste.findViewById(R.id.patrimoine_rcv);
        return rcv.getAdapter() == null ? -1 : rcv.getAdapter().getItemCount();
    }

    /** A tap past the one-second guard of the app's buttons. */
    private static void clic(View bouton) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        bouton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity ouvrirFiltre(Activity liste) {
        assertTrue(shadowOf(liste).clickMenuItem(R.id.menuItemFilter));
        return start(shadowOf(liste).getNextStartedActivityForResult().intent);
    }

    /** The titles "Ajouter un critère" offers (its dialog stays open). */
    private static CharSequence[] criteresProposes(Activity filtre) {
        filtre.findViewById(R.id.filtre_button_ajouter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    /** "Ajouter un critère" ▸ the criterion's title: returns the open card's values. */
    private RecyclerView ajouterCritere(Activity filtre, String titre) {
        int index = Arrays.asList(criteresProposes(filtre)).indexOf(titre);
        assertTrue(titre, index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return carte(filtre, titre);
    }

    /** The values of the card with this title, opened. */
    private static RecyclerView carte(Activity filtre, String titre) {
        RecyclerView cartes = filtre.findViewById(R.id.filtre_recyclerview);
        for (int i = 0; i < cartes.getAdapter().getItemCount(); i++) {
            cartes.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View carte = cartes.findViewHolderForAdapterPosition(i).itemView;
            if (titre.equals(((TextView) carte.findViewById(R.id.item_card_view_title)).getText().toString())) {
                RecyclerView valeurs = carte.findViewById(R.id.item_card_view_rcv_values);
                // the new card opens; one that is reused from a scrolled-out card may need a tap
                if (valeurs.getVisibility() != View.VISIBLE)
                    clic(carte.findViewById(R.id.item_card_view_open_button));
                assertEquals(View.VISIBLE, valeurs.getVisibility());
                return valeurs;
            }
        }
        throw new AssertionError(titre);
    }

    /** The operator and value row of a caractéristique card: label, operator, value. */
    private static ViewGroup ligneCaracteristique(RecyclerView valeurs) {
        return (ViewGroup) ((ViewGroup) valeurs.getChildAt(0).findViewById(R.id.linearLayoutCaract)).getChildAt(0);
    }

    private static JsonObject json(String texte) {
        return JsonParser.parseString(texte).getAsJsonObject();
    }

    /** Menu Enregistrer: the current filter saved under this name. */
    private static void enregistrer(Activity filtre, String nom) {
        assertTrue(shadowOf(filtre).clickMenuItem(R.id.menuItemSave));
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogue).getView()).setText(nom);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The autocomplete field of a card. */
    private static AutoCompleteTextView choix(RecyclerView valeurs) {
        return valeurs.getChildAt(0).findViewById(R.id.filter_autocomplete);
    }

    /** Types in the card's autocomplete field and picks its first suggestion. */
    private static void choisir(RecyclerView valeurs, String saisie) throws InterruptedException {
        choisir(valeurs, saisie, 0);
    }

    /** The same, picking the suggestion at this position (a caractéristique's come after "(Aucun)"). */
    private static void choisir(RecyclerView valeurs, String saisie, int position) throws InterruptedException {
        AutoCompleteTextView champ = choix(valeurs);
        champ.requestFocus();
        champ.setText(saisie);
        waitFor(() -> champ.getAdapter().getCount() > position);
        champ.getOnItemClickListener().onItemClick(null, null, position, champ.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the current filter; its result goes back to the list. */
    private void appliquer(Activity liste, Activity filtre) {
        assertTrue(shadowOf(filtre).clickMenuItem(R.id.menuItemOk));
        assertTrue(filtre.isFinishing());
        retour(liste, filtre);
    }
}
