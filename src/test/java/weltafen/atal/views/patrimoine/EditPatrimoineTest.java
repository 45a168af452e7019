package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.synchronisation.Synchro;

@RunWith(RobolectricTestRunner.class)
public class EditPatrimoineTest {

    @org.junit.After
    public void tearDown() {
        TestServers.stop();
    }

    @Test
    public void editGeneralInformation() throws Exception {
        PatrimoineActivity list = releve();
        weltafen.atal.data.models.Equipement eq = new weltafen.atal.data.repositories.EquipementsRepository(list).load(301L);
        System.out.println("EQ=" + (eq == null ? null : eq.observations + " " + eq.latitude));
        Intent intent = new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L);
        EditPatrimoineActivity activity = start(EditPatrimoineActivity.class, intent);
        shadowOf(activity).clickMenuItem(R.id.menuItemEdit);
        idle();
        EditText libelle = activity.findViewById(R.id.patrimoine_edit_editTextLibelle);
        System.out.println("libelle=" + libelle.getText() + " enabled=" + libelle.isEnabled());
        libelle.setText("Groupe scolaire Jean Macé (maternelle)");
        shadowOf(activity).clickMenuItem(R.id.menuItemSave);
        idle();
        System.out.println("saved=" + new PatrimoinesRepository(activity).load(301L).libelle);
        Synchro.envoi(RuntimeEnvironment.getApplication());
        System.out.println(TestServers.atal.getRow("PatrimoineMobile", 301));
    }
}
