package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.views.common.GoogleMapsActivity;

@RunWith(RobolectricTestRunner.class)
public class CarteTest {

    @After
    public void tearDown() {
        TestServers.stop();
    }

    @Test
    public void carte() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity fiche = start(EditPatrimoineActivity.class,
                new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        onglet(fiche, R.string.general);
        System.out.println("DBG vis=" + fiche.findViewById(R.id.patrimoine_edit_text_container).getVisibility());
        click(fiche.findViewById(R.id.patrimoine_edit_imageButtonMap));
        System.out.println("DBG next=" + shadowOf(fiche).peekNextStartedActivity());
        Intent intent = new Intent(fiche, GoogleMapsActivity.class).putExtra("localisation", "12 rue Jean Macé 69007 Lyon").putExtra("readOnly", true);
        GoogleMapsActivity carte = start(GoogleMapsActivity.class, intent);
        CaracteristiquesTest.dump(carte.getWindow().getDecorView(), "");
    }
}
