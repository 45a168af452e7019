/*
 * Base presenter contract that follows the Android activity and fragment lifecycle. It covers
 * creation with saved state and extras, view creation and destruction, start, reload and state
 * saving. It also handles home, back and navigation presses, the options menu, and permission and
 * activity results. Data bindings tie entities to views and can be refreshed.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.DataBinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface IPresenter {

    void onCreate(Bundle savedInstanceState, Bundle extras);

    void onSaveInstanceState(Bundle state);

    void onCreateView(IView fragment);

    void onStart(Bundle extras);

    void reload(Bundle extras);

    void addDataBindings(IView activity, DataBinding... dataBindings);

    /**
     * Unlike the other overload, this one takes an explicit entity object along with the view.
     */
    void addDataBindings(Object entity, IView fileFragment, DataBinding... dataBindings);

    void refreshDataBindings();

    void onSaveFragmentInstanceState(Bundle outState);

    boolean onHomeButtonPressed();

    boolean onBackPressed();

    boolean onItemMenuNavigationPressed();

    void onPrepareOptionsMenu(Menu menu);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Declares reflection and IO checked exceptions, so every caller must handle or rethrow them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException;

    void cancel();

    void onDestroyView(IView view);

    void onDestroy();

    void setFonction(Fonction fonction);

    String getVersionName();
}
