/*
 * Gathers the operations a screen reaches through IActivity.getActivityHelper. These cover error
 * display and logging, presenter lookup and registration, and launching activities with an
 * optional id, table name or request code. They also cover back, home and menu-drawer navigation
 * hooks, options-menu and keyboard handling, and data actions such as check-and-save, delete,
 * validate and barcode generation.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.common.ApplicationType;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface IActivityHelper {

    void refresh();

    void logError(final Exception e);

    boolean checkAndSaveData();

    /**
     * The showError overloads take a string resource id, an exception with or without an
     * ApplicationType, or any number of message strings, possibly none.
     */
    void showError(final int stringId);

    void showError(ApplicationType applicationType, final Exception e);

    void showError(final Exception e);

    void showError(final String ... messages);

    void setTitle(final CharSequence title);

    <T> T getPresenter(final Class<T> presenterType);

    /**
     * The no-argument form returns one IPresenter, beside the typed lookup above and the
     * collection returned by getAssociatedPresenters.
     */
    IPresenter getPresenter();

    void finish();

    Context getContext();

    Iterable<IPresenter> getAssociatedPresenters();

    void setActivityPresenter(final IPresenter presenter);

    /**
     * setActivityPresenter takes a single presenter, while this varargs form may be called with
     * zero or more associated presenters.
     */
    void addPresenters(final IPresenter ... associateds);

    void setResult(final int resultCode, final Intent data);

    void startActivity(Class<?> activity, String parametersTableName);

    /**
     * Each of these three press handlers returns a boolean, matching the same three methods
     * declared on IFragment.
     */
    boolean onBackPressed();

    boolean onItemMenuNavigationPressed();

    boolean onHomeButtonPressed();

    void startActivityForResult(Intent intent, int activityRequestId);

    void startActivityForResult(Class<?> nouvelleActivite, int activityId);

    void invalidateOptionsMenu();

    void onBackNavigating();

    void onHomeNavigating();

    void onItemMenuDrawerNavigating();

    void startActivity(Intent intent);

    void startActivity(Class<?> nouvelleActivite);

    /**
     * The id is a boxed Long, so callers may pass null.
     */
    void startActivity(final Intent intent, final Long id);

    void startActivity(final Class<?> nouvelleActivite, final Long id);

    Context getApplicationContext();

    boolean isTablet();

    /**
     * This method declares reflection exceptions and IOException, so every caller must handle or
     * propagate them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException;

    void refreshList();

    void hideKeyboard(final View view);

    boolean hasSeveralFragments();

    void delete();

    void validate();

    void generateCodeBarre(final String text);
}
