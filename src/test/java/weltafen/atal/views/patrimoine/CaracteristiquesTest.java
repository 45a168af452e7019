package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weltafen.atal.R;
import weltafen.atal.TestServers;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

/** The characteristics of a patrimoine (E8, E9). */
@RunWith(RobolectricTestRunner.class)
public class CaracteristiquesTest {

    @After
    public void tearDown() {
        TestServers.stop();
    }

    @Test
    public void lecture() throws Exception {
        PatrimoineActivity list = releve();
        EditPatrimoineActivity edit = start(EditPatrimoineActivity.class, new Intent(list, EditPatrimoineActivity.class).putExtra("Identifier", 301L));
        shadowOf(edit).clickMenuItem(R.id.menuItemCaract);
        ReadOnlyPatrimoineCaracteristiquesActivity activity = start(ReadOnlyPatrimoineCaracteristiquesActivity.class, next(edit));
        waitUntil(() -> true);
        shadowOf(activity).clickMenuItem(R.id.menuItemEdit);
        EditPatrimoineCaracteristiquesActivity edit2 = start(EditPatrimoineCaracteristiquesActivity.class, next(activity));
        dump(edit2.getWindow().getDecorView(), "");
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) edit2.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("MENU " + menu.getItem(i).getTitle() + " " + menu.getItem(i).isVisible());
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP" + indent + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
