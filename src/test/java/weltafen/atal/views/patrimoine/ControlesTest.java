/*
 * Tests the contrôle flow of a patrimoine: the due warning on its form, the contrôle in the form's
 * tab, its history, and the intervention generated from it. The reception does not bring modèles,
 * contrôles or past contrôles, so the test stores them locally through the repositories'
 * synchronizationReplace before the form opens. Lists filled off the main thread are awaited with
 * waitUntil, and each next screen is started from the intent the previous one started.
 */
package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.data.repositories.ModelesControleRepository;
import weltafen.atal.presenters.patrimoine.ControlePresenter;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;
import weltafen.atal.views.patrimoine.controles.ReadOnlyControleActivity;

/** The contrôles of a patrimoine. */
@RunWith(RobolectricTestRunner.class)
public class ControlesTest {

    @After
    public void tearDown() {
        // Stops the servers that releve() started, so the next test gets a new reception.
        TestServers.stop();
    }

    /**
     * The form warns of a contrôle due; its tab lists the contrôle, which opens with its
     * history; from it an intervention is generated (an ordre de réparation for a vehicle).
     */
    @Test
    public void controleDuBatiment() throws Exception {
        PatrimoineActivity list = releve();
        // modèles, contrôles et contrôles passés ne se reçoivent pas : données d'entrée, telles que
        // le serveur les décrit
        new ModelesControleRepository(list).synchronizationReplace(new Hashtable<>(), JsonParser.parseString(
                "{Id: 2, Libelle: 'Vérification de la chaufferie', TypeControle: 0, CategorieEtatsId: 1, MasqueTypePatrimoine: 1, MasqueTypeBon: 4, PointsAVerifier: []}").getAsJsonObject());
        // Row 802 is copied from the server's data and set Alertable before it is stored locally,
        // so opening the form raises the due-contrôle warning.
        JsonObject controle = TestServers.atal.getRow("Controles", 802);
        controle.addProperty("Alertable", true);
        new ControlesRepository(list).synchronizationReplace(new Hashtable<>(), controle);
        // Past contrôle 811 points at contrôle 802, which gives the contrôle's history tab its one
        // row.
        new InterventionControleRepository(list).synchronizationReplace(new Hashtable<>(), JsonParser.parseString(
                "{Id: 811, ControleId: 802, InterventionPatrimoineId: 241, Date: '2023-09-01T09:00:00.000', EtatControleId: 91, NumeroBon: 'DI2024-00001'}").getAsJsonObject());

        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        // Every shown dialog is checked, and the last AlertDialog whose message names the modèle
        // is kept. If there is no such dialog, the click below throws on null.
        AlertDialog echeance = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("Vérification de la chaufferie"))
                echeance = (AlertDialog) dialog;
        // The negative button dismisses the warning, leaving the form on screen for the tab
        // checks.
        echeance.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        onglet(fiche, R.string.controles);
        ListView controles = fiche.findViewById(android.R.id.list);
        // The adapter is filled asynchronously. waitUntil polls up to 200 times, 25 ms apart, and
        // fails if the count never reaches 1.
        waitUntil(() -> controles.getAdapter() != null && controles.getAdapter().getCount() == 1);
        shadowOf(controles).performItemClick(0);
        ReadOnlyControleActivity ecran = start(ReadOnlyControleActivity.class, next(fiche));
        onglet(ecran, R.string.historique);
        ListView historique = ecran.findViewById(android.R.id.list);
        waitUntil(() -> historique.getAdapter() != null && historique.getAdapter().getCount() == 1);

        menu(ecran, R.id.menuItemGenerateIntervention);
        Intent intervention = next(ecran);
        assertEquals(NewInterventionActivity.class.getName(), intervention.getComponent().getClassName());
        // The generated intervention carries the contrôle id 802 in a one-element long array.
        assertArrayEquals(new long[]{802L}, intervention.getLongArrayExtra(ControlePresenter.ID_CONTROLE));
    }
}
