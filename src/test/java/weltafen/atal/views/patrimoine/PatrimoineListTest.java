package weltafen.atal.views.patrimoine;

import static org.junit.Assert.*;
import static weltafen.atal.views.patrimoine.Ecrans.*;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weltafen.atal.R;
import weltafen.atal.views.CustomBreadcrumbView;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

@RunWith(RobolectricTestRunner.class)
public class PatrimoineListTest {

    /** E1: search, open a level by its arrow (breadcrumb), open an élément. */
    @Test
    public void browseTheTree() throws Exception {
        PatrimoineActivity activity = releve();
        ((EditText) activity.findViewById(R.id.patrimoine_edit_txt)).setText("Groupe");
        click(activity.findViewById(R.id.patrimoine_submit_btn));
        RecyclerView rcv = activity.findViewById(R.id.patrimoine_rcv);
        waitUntil(() -> rcv.getAdapter() != null && rcv.getChildCount() == 1);
        assertEquals("Groupe scolaire Jean Macé", text(rcv, 0));

        click(rcv.getChildAt(0).findViewById(R.id.arrow_expand_btn));
        waitUntil(() -> rcv.getChildCount() == 1 && text(rcv, 0).equals("Chaudière gaz"));
        CustomBreadcrumbView breadcrumb = activity.findViewById(R.id.breadcrumbs);
        assertEquals(2, breadcrumb.getItems().size());

        click(rcv.getChildAt(0));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ReadOnlyPatrimoineCaracteristiquesActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    private static String text(RecyclerView rcv, int position) {
        return ((TextView) rcv.getChildAt(position).findViewById(R.id.patrimoine_textView)).getText().toString();
    }
}
