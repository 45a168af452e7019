package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.views.common.GoogleMapsActivity;

/** Locating a patrimoine and the map screen, which needs Google Play services. */
@RunWith(RobolectricTestRunner.class)
public class CarteTest {

    @After
    public void tearDown() {
        TestServers.stop();
    }

    /**
     * A tree (code "AR...") opens the trees map of the town; a building's address button opens
     * the map only where Google Play services exist (not on Robolectric).
     */
    @Test
    public void localiser() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity arbre = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 308L));
        menu(arbre, R.id.menuItemLocate);
        Intent carte = next(arbre);
        assertEquals(Intent.ACTION_VIEW, carte.getAction());
        assertTrue(carte.getDataString().endsWith("code arbre=AR-0012"));

        EditPatrimoineActivity batiment = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        onglet(batiment, R.string.general);
        assertTrue(((TextView) batiment.findViewById(R.id.patrimoine_edit_editTextAdresseResume)).getText().toString().startsWith("12 rue Jean Macé"));
        click(batiment.findViewById(R.id.patrimoine_edit_imageButtonMap));
        assertNull(shadowOf(batiment).getNextStartedActivity());
    }

    /** The map screen shows the place it is given; read-only, its button closes it and gives the place back. */
    @Test
    public void ecranCarte() throws Exception {
        PatrimoineActivity list = releve();
        // l'intention que Presenter.startGoogleMapsActivity construit
        Intent intent = new Intent(list, GoogleMapsActivity.class)
                .putExtra("latitude", 45.7578).putExtra("longitude", 4.832).putExtra("readOnly", true);
        GoogleMapsActivity carte = start(GoogleMapsActivity.class, intent);
        assertEquals("45.7578", ((TextView) carte.findViewById(R.id.google_maps_TextViewLieuX)).getText().toString());
        assertEquals("4.832", ((TextView) carte.findViewById(R.id.google_maps_TextViewLieuY)).getText().toString());
        Button bouton = carte.findViewById(R.id.clickBtn);
        assertEquals("Fermer", bouton.getText().toString());
        bouton.performClick();
        idle();
        assertTrue(carte.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(carte).getResultCode());
        Intent resultat = shadowOf(carte).getResultIntent();
        assertTrue(resultat.getBooleanExtra("readonly", false));
        GoogleMapsInformations informations = (GoogleMapsInformations) resultat.getExtras().get("Entity");
        assertEquals(45.7578, informations.latitude, 0);
        assertEquals(4.832, informations.longitude, 0);
    }
}
