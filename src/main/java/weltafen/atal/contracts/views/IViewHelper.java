/*
 * Declares control-level access keyed by integer control ids. It covers reading and writing
 * values, visibility, enabled state, the required flag, maximum length and error text. It also
 * binds autocomplete fields to an IListDataFilter and spinners to a Cursor. Lifecycle hooks for
 * both activities and fragments are declared here too, along with menu preparation, state saving
 * and permission results.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.contracts.presenters.IListDataFilter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.text.ParseException;

public interface IViewHelper {
    /**
     * Declares ParseException, so reading a control's value can fail while parsing its content.
     */
    Object getValue(int controlId) throws ParseException;

    /**
     * Visibility is available both as an int paired with setVisibility and as a boolean paired
     * with setVisible.
     */
    int getVisibility(int controlId);

    boolean isVisible(int controlId);

    boolean isEnabled(int controlId);

    /**
     * The autocomplete overloads add either a threshold or separate display and filter field names
     * beside the value field.
     */
    void setAutoCompleteTextViewAdapter(
            final int controlId,
            final IListDataFilter list,
            final String valueField);

    void setAutoCompleteTextViewAdapter(
            final int controlId,
            final IListDataFilter list,
            final String valueField,
            final int threshold);

    void setAutoCompleteTextViewAdapter(
            final int controlId,
            final IListDataFilter list,
            final String valueField,
            final String displayField,
            final String filterField);

    void setValue(int controlId, Object value);

    void setEnabled(int controlId, final boolean enabled);

    void setVisibility(int controlId, int visibility);

    void setVisible(int controlId, boolean isVisible);

    void setRequired(int controlId);

    void setMaxLength(int controlId, int maxLength);

    /**
     * Both spinner overloads take a Cursor and a selectFirstIfSingletonList flag. They differ only
     * in naming value and display fields or a single filter field.
     */
    void setSpinnerAdapter(
            final int controlId,
            final Cursor list,
            final String valueField,
            final String displayField,
            final boolean selectFirstIfSingletonList);

    void setSpinnerAdapter(
            final int controlId,
            final Cursor list,
            final String filterField,
            final boolean selectFirstIfSingletonList);

    /**
     * The fragment form returns the inflated View, while the activity form takes saved state. In
     * both, the layout is a boxed Integer and may be null.
     */
    View onCreate(LayoutInflater inflater, ViewGroup container, Integer layout);

    void onCreate(Bundle savedInstanceState, Integer layout);

    void onStart();

    void onDestroy();

    void onDestroyFragmentView();

    void onCreateFragmentView();

    View findViewById(int resourceId);

    void onSaveInstanceState(final Bundle outState);

    void onPrepareOptionsMenu(final Menu menu);

    /**
     * An error can be set from a string resource id, a plain string or an exception.
     */
    void setError(final int controlId, final int errorResId);

    void setError(final int controlId, final String error);

    void setError(final int controlId, final Exception exception);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    FragmentManager getParentSupportFragmentManager();
}
