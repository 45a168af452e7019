package weltafen.atal.views.filtres;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.filtres.Ecrans.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.TypeMenu;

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

    /** I1: the list's Filtre menu ▸ a criterion ▸ OK ▸ the list is refiltered. */
    @Test
    public void filtrerLesListes() throws Exception {
        Activity liste = tuile(TypeMenu.DemandeDeFournitures);
        ListView lignes = liste.findViewById(android.R.id.list);
        waitFor(() -> lignes.getAdapter() != null && lignes.getAdapter().getCount() == 1);

        Activity filtre = ouvrirFiltre(liste);
        View carte = ajouterCritere(filtre, "Objet");
        ((EditText) carte.findViewById(R.id.editTxt)).setText("Chaussures");
        appliquer(liste, filtre);
        waitFor(() -> lignes.getAdapter().getCount() == 0);
    }

    private Activity ouvrirFiltre(Activity liste) {
        assertTrue(shadowOf(liste).clickMenuItem(R.id.menuItemFilter));
        return start(shadowOf(liste).getNextStartedActivityForResult().intent);
    }

    /** "Ajouter un critère" ▸ the criterion's title: returns the open card's first value row. */
    private View ajouterCritere(Activity filtre, String titre) {
        filtre.findViewById(R.id.filtre_button_ajouter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(titre);
        assertTrue(titre, index >= 0);
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cartes = filtre.findViewById(R.id.filtre_recyclerview);
        for (int i = 0; i < cartes.getChildCount(); i++) {
            View carte = cartes.getChildAt(i);
            if (titre.equals(((TextView) carte.findViewById(R.id.item_card_view_title)).getText().toString())) {
                RecyclerView valeurs = carte.findViewById(R.id.item_card_view_rcv_values);
                assertEquals(View.VISIBLE, valeurs.getVisibility());
                return valeurs.getChildAt(0);
            }
        }
        throw new AssertionError(titre);
    }

    /** OK on the current filter; its result goes back to the list. */
    private void appliquer(Activity liste, Activity filtre) {
        assertTrue(shadowOf(filtre).clickMenuItem(R.id.menuItemOk));
        assertTrue(filtre.isFinishing());
        shadowOf(liste).receiveResult(filtre.getIntent(), shadowOf(filtre).getResultCode(), shadowOf(filtre).getResultIntent());
        fermer(filtre);
    }
}
