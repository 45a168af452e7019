/*
 * Starts the local Atal and eAtal test servers and stores their settings, then builds the launcher
 * activity and prints its grid tiles and the visible toolbar and drawer items. It then draws the
 * window into a 480 by 800 PNG. The servers must be configured before the activity is built so
 * their settings already exist when it is created.
 */
package weltafen.atal;

import static org.junit.Assert.assertTrue;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import weltafen.atal.utils.ItemMenu;
import weltafen.atal.views.AtalMobileActivity;

/**
 * The start of the app (README: mvn test -Dtest=StartTest): Robolectric creates the Application of
 * the manifest, then the launcher activity, with both stand-in servers on loopback set in the
 * app's settings. Prints what the home screen holds and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void homeScreen() throws Exception {
        TestServers.startAndConfigure();
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so the decor view can be drawn.
        AtalMobileActivity home = Robolectric.buildActivity(AtalMobileActivity.class).setup().visible().get();

        GridView grid = home.findViewById(R.id.main_grid_view);
        System.out.println("Tuiles :");
        // Each adapter item is cast to ItemMenu, so any other item type throws here.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            System.out.println("  " + ((ItemMenu) grid.getAdapter().getItem(i)).getTypeMenu().getDisplayString());
        print("Menu :", ((Toolbar) home.findViewById(R.id.toolbar)).getMenu());
        print("Tiroir :", ((NavigationView) home.findViewById(R.id.navigation_drawer_nav_view)).getMenu());
        // The lists are printed before this check, so a run with no tiles still shows the menus.
        assertTrue(grid.getAdapter().getCount() > 0);

        View root = home.getWindow().getDecorView();
        int w = 480, h = 800;
        // EXACTLY fixes the decor view at 480 by 800, whatever display size Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Layout must follow measure before draw, or the children keep zero bounds and the image
        // stays empty.
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode on the class, this renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        // Creates target/screenshots under the working directory; if the folder already exists,
        // nothing changes.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; a false return fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Capture : " + png.getAbsolutePath());
    }

    private static void print(String title, Menu menu) {
        System.out.println(title);
        // Hidden items are skipped, so only what a user could see is listed.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                System.out.println("  " + menu.getItem(i).getTitle());
    }
}
