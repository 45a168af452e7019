/*
 * Shared view-side helper that both activities and fragments hold, so presenters can read and
 * write form widgets, show errors, start activities and receive lifecycle callbacks without
 * knowing which kind of host they sit in. The constructor used fixes the mode: either the activity
 * or the fragment field is set, and most methods branch on that. In activity mode, presenters
 * registered on this helper are kept in one list, and every lifecycle, save, validate and delete
 * call is forwarded to each of them in turn. In fragment mode, the fragment's presenter is looked
 * up through the host AtalActivity's helper, keyed by the fragment's presenter type. Widget access
 * goes through findViewById, so setValue and getValue translate values per widget type.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.contracts.views.IErrorDisplay;
import weltafen.atal.contracts.views.IFragment;
import weltafen.atal.contracts.views.INavigationActivity;
import weltafen.atal.contracts.views.IRefresh;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.ApplicationType;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.Exif;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;
import weltafen.atal.views.stock.NewStockBaseFragment;
import weltafen.atal.views.stock.inventaire.InventairesVehiculesListActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;
import weltafen.atal.views.travaux.taches.TachesEspaceVertActivity;
import weltafen.atal.views.travaux.taches.TachesVoirieActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class ViewHelper implements IViewHelper, IActivityHelper {

    /**
     * Presenters in the order they were added through addPresenters or setActivityPresenter.
     * Duplicates are kept, so a presenter added twice gets each forwarded callback twice. The
     * onCreate, onSaveInstanceState, onActivityResult, validate, checkAndSaveData and delete loops
     * walk this list. getPresenter(Class) only searches it in activity mode.
     */
    private final Collection<IPresenter> presenters = new ArrayList<>();
    /**
     * Exactly one of activity and fragment is non-null, depending on the constructor used; a null
     * activity means fragment mode throughout this class.
     */
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Main presenter in activity mode, returned by getPresenter(); set only through
     * setActivityPresenter, which also appends it to the presenters list.
     */
    private IPresenter activityPresenter;

    public ViewHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ViewHelper(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    /**
     * Scans adapter item ids in position order and selects the first position whose id matches;
     * with no match the current selection is left unchanged.
     */
    public static void setSelection(final Spinner spinner, long id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemIdAtPosition(i) == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Returns the matching position, not an id, widened to long. No match yields 0, the same value
     * as a match at the first position.
     */
    public static long getIdSelection(final Spinner spinner, long id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a merged adapter: with allowNull, a one-row string adapter comes first, followed by
     * the cursor rows. So on a three-row cursor the spinner shows four entries, with the
     * placeholder at position 0. A non-null subColumnName switches the dropdown to the two-line
     * spinner_dropdown_item layout.
     */
    public static SpinnerAdapter createSpinnerAdapter(Context context, Cursor cursor, String mainColumnName, String subColumnName, boolean allowNull) {
        MergeSpinnerAdapter spinnerAdapter = new MergeSpinnerAdapter();
        int resource = android.R.layout.simple_spinner_dropdown_item;
        if (allowNull) {
            // The placeholder text is the string resource wrapped in parentheses. getValue later
            // maps any selected String item to null.
            String[] mainColumn = new String[]{String.format("(%s)", context.getString(R.string.aucun))};
            ArrayAdapter<String> adapter = new SpinnerArrayAdapter(context, mainColumn);
            adapter.setDropDownViewResource(subColumnName == null ? android.R.layout.simple_spinner_dropdown_item : R.layout.spinner_dropdown_item);
            spinnerAdapter.addAdapter(adapter);
        }
        // The main column feeds text1 and the optional sub column feeds text2.
        // FLAG_REGISTER_CONTENT_OBSERVER makes the cursor adapter register an observer on the
        // cursor so it reacts to content changes.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, android.R.layout.simple_spinner_item, cursor, subColumnName == null ? new String[]{mainColumnName} : new String[]{mainColumnName, subColumnName}, subColumnName == null ? new int[]{android.R.id.text1} : new int[]{android.R.id.text1, android.R.id.text2}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapter.setDropDownViewResource(subColumnName == null ? resource : R.layout.spinner_dropdown_item);
        spinnerAdapter.addAdapter(adapter);

        return spinnerAdapter;
    }

    /**
     * Chooses how to show an error from the view's runtime type. A custom IErrorDisplay is checked
     * first so it wins even if it is also a TextView. Views of any other type are ignored
     * silently.
     */
    public static void setError(View view, String error) {
        if (view instanceof IErrorDisplay) {
            ((IErrorDisplay) view).setError(error);
        } else if (view instanceof TextView) {
            ((TextView) view).setError(error);
        } else if (view instanceof Spinner) {
            // A Spinner has no error slot of its own, so the error goes to its first child, the
            // displayed row view. If the spinner has no children yet, the null child matches no
            // branch and nothing happens.
            setError(((Spinner) view).getChildAt(0), error);
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity itself as the context, so in fragment mode this is null while
        // the fragment is not attached.
        return getActivity();
    }

    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected Activity getActivity() {
        // In fragment mode, this goes through fragment.getActivity() on every call rather than
        // caching, so it follows the fragment's current host.
        return activity == null ? fragment.getActivity() : activity;
    }


    @Override
    public FragmentManager getParentSupportFragmentManager() {
        // In activity mode, the host must be a FragmentActivity or the cast throws. In fragment
        // mode, the manager the fragment belongs to is returned.
        return activity == null ? fragment.getFragmentManager() : ((FragmentActivity) activity).getSupportFragmentManager();
    }

    protected Iterable<IPresenter> getPresenters() {
        return presenters;
    }

    @Override
    public IPresenter getPresenter() {
        // Activity mode returns the presenter stored by setActivityPresenter, which may be null if
        // none was set.
        if (activity != null) {
            return activityPresenter;
        } else {
            Activity hostActivity = getActivity();
            // Fragment mode needs both an AtalActivity host and an IFragment fragment. The host's
            // own helper resolves the presenter by the fragment's presenter type, so fragment and
            // activity share the same presenter instance.
            if (hostActivity instanceof AtalActivity && fragment instanceof IFragment) {
                AtalActivity activity = (AtalActivity) hostActivity;
                return (IPresenter) activity.getActivityHelper().getPresenter(((IFragment) this.fragment).getPresenterType());
            }
            // Reached when the fragment is detached, hosted outside AtalActivity, or does not
            // implement IFragment.
            return null;
        }
    }

    @Override
    public Iterable<IPresenter> getAssociatedPresenters() {
        // Collects a fresh list on each call, so callers may modify it. In fragment mode it holds
        // that fragment's presenter and those of its nested fragments. In activity mode it holds
        // the activity presenter first, then those of every fragment the AtalActivity reports.
        List<IPresenter> presenters = new ArrayList<>();
        if (activity == null) {
            getAssociatedPresenters(this.fragment, presenters);
        } else {
            if (activityPresenter != null) {
                presenters.add(activityPresenter);
            }
            if (activity instanceof AtalActivity) {
                AtalActivity activity = (AtalActivity) this.activity;
                for (Fragment f : activity.getFragments()) {
                    getAssociatedPresenters(f, presenters);
                }
            }
        }
        return presenters;
    }

    /**
     * Depth-first walk. It adds a fragment's presenter, then recurses into the children of an
     * AtalFragment. The recursion only happens when the fragment's helper is a ViewHelper, so
     * children of a fragment with another helper type are not visited.
     */
    private void getAssociatedPresenters(Fragment f, List<IPresenter> presenters) {
        if (f instanceof IFragment) {
            IViewHelper fHelper = ((IFragment) f).getViewHelper();
            if (fHelper instanceof ViewHelper) {
                IPresenter fPresenter = ((ViewHelper) fHelper).getPresenter();
                // The contains check skips presenters that are already listed, so a presenter
                // shared by several fragments, or by a fragment and the activity, appears once.
                if (fPresenter != null && !presenters.contains(fPresenter)) {
                    presenters.add(fPresenter);
                }
                if (f instanceof AtalFragment) {
                    for (Fragment f2 : ((AtalFragment) f).getFragments()) {
                        getAssociatedPresenters(f2, presenters);
                    }
                }
            }
        }
    }

    @Override
    public <T> T getPresenter(Class<T> clazz) {
        // A null class yields null instead of reaching the isAssignableFrom call below.
        if (clazz == null) {
            return null;
        }
        // Fragment mode never searches its own list; it delegates to the host AtalActivity's
        // helper, and returns null without such a host.
        if (activity == null) {
            Activity hostActivity = getActivity();
            if (hostActivity instanceof AtalActivity) {
                AtalActivity activity = (AtalActivity) hostActivity;
                return activity.getActivityHelper().getPresenter(clazz);
            }
            return null;
        }
        // The first presenter in insertion order that is an instance of clazz wins. So asking for
        // a shared supertype returns the earliest registered match, not necessarily the activity
        // presenter.
        for (IPresenter p : presenters) {
            if (clazz.isAssignableFrom(p.getClass())) {
                return clazz.cast(p);
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden through the focused view's window token before finishing;
        // with no focused view there is no token to pass, so that step is skipped.
        final Activity activity = getActivity();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        activity.finish();
    }

    @Override
    public void refresh() {
        // Only hosts implementing IRefresh are refreshed; any other host ignores the call.
        final Activity activity = getActivity();
        if (activity instanceof IRefresh) {
            ((IRefresh) activity).refresh();
        }
    }

    public void showErrorDialog(final Activity activity, final String... messages) {
        // The activity argument is passed on to ErrorDialogBuilder, while the UI thread used is
        // always this helper's own host.
        getActivity().runOnUiThread(() -> ErrorDialogBuilder.showDialog(getContext(), activity, messages));
    }


    @Override
    public void showError(final String... messages) {
        showError(ApplicationType.Atal, messages);
    }

    public void showError(final ApplicationType type, final String... messages) {
        // Silently drops the error when the fragment has no host or the host is destroyed, so no
        // dialog is attached to a dead window. runOnUiThread lets callers report errors from
        // background threads.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(() -> ErrorDialogBuilder.show(type, getContext(), messages));
        }
    }

    @Override
    public void showError(Exception exception) {
        showError(ApplicationType.Atal, exception);
    }

    @Override
    public void showError(ApplicationType type, Exception exception) {
        // The exception is turned into a message string first, logged at debug level under tag
        // "Error", and then shown the same way as a plain message.
        String errorStr = ErrorDialogBuilder.getExceptionMessage(getContext(), exception);
        Log.d("Error", errorStr);
        showError(type, errorStr);
    }

    @Override
    public void logError(Exception exception) {
        // Same message extraction and logging as showError(type, exception), but no dialog is
        // shown.
        String errorStr = ErrorDialogBuilder.getExceptionMessage(getContext(), exception);
        Log.d("Error", errorStr);
    }

    @Override
    public void showError(int errorId) {
        // Resolves the string resource through the host context, so this needs an attached host.
        showError(getContext().getString(errorId));
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Integer layoutResID) {
        // attachToRoot is false because a fragment's onCreateView must return an unattached view
        // for the fragment manager to add. The presenter gets onCreateView only when the fragment
        // implements IView.
        View view = inflater.inflate(layoutResID, container, false);
        if (fragment instanceof IView) {
            IPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onCreateView((IView) fragment);
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Integer layoutResID) {
        final Activity activity = getActivity();
        if (layoutResID != null) {
            // The screen layout is inflated into the navigation_drawer_frame_layout of a
            // navigation_view wrapper, and the wrapper becomes the content view. A null layout id
            // skips all of this and leaves the content view to the caller.
            View container = activity.getLayoutInflater().inflate(R.layout.navigation_view, null);

            FrameLayout content = container.findViewById(R.id.navigation_drawer_frame_layout);
            View view = activity.getLayoutInflater().inflate(layoutResID, null);
            content.addView(view);

            activity.setContentView(container);
        }

        Intent intent = activity.getIntent();

        // Every registered presenter gets onCreate with the saved state and the intent extras, or
        // null extras without an intent. This runs before onCreateView below, so presenters are
        // initialised before they see the view.
        for (IPresenter p : getPresenters()) {
            p.onCreate(savedInstanceState, intent == null ? null : intent.getExtras());
        }
        // Only the main presenter from getPresenter() gets onCreateView, and only if the activity
        // implements IView.
        if (activity instanceof IView) {
            IPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onCreateView((IView) activity);
            }
        }
    }

    @Override
    public void onStart() {
        IPresenter presenter = getPresenter();
        if (presenter != null) {
            // Start data is the fragment's arguments in fragment mode and the intent extras in
            // activity mode; either may be null.
            Bundle data = activity == null ? fragment.getArguments() : (activity.getIntent() == null ? null : activity.getIntent().getExtras());
            presenter.onStart(data);
        }
        // Runs whether or not a presenter exists. The refresh that follows is limited to activity
        // mode, so fragments do not refresh the host on each of their own starts.
        invalidateOptionsMenu();
        if (activity != null) {
            refresh();
        }
    }

    @Override
    public void setActivityPresenter(IPresenter presenter) {
        // A non-null presenter is also appended to the list so it takes part in the onCreate, save
        // and result loops. Passing null clears the main presenter but leaves earlier entries in
        // the list.
        if (presenter != null) {
            addPresenters(presenter);
        }
        activityPresenter = presenter;
    }

    @Override
    public void addPresenters(IPresenter... newPresenters) {
        if (newPresenters == null) {
            return;
        }

        // A null varargs array is ignored. Null elements inside the array are still added as-is.
        Collections.addAll(presenters, newPresenters);
    }

    @Override
    public void onCreateFragmentView() {
        // Registers the fragment with its direct owner: the parent fragment when nested, provided
        // it is an AtalFragment, otherwise the host AtalActivity. Owners of any other type are not
        // told.
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            Activity activity = getActivity();
            if (activity instanceof AtalActivity) {
                ((AtalActivity) activity).onFragmentAttached(fragment);
            }
        } else if (parent instanceof AtalFragment) {
            ((AtalFragment) parent).onFragmentAttached(fragment);
        }
    }

    @Override
    public void onDestroyFragmentView() {
        // Unregisters the fragment from the same owner that onCreateFragmentView chose, then lets
        // the fragment's own presenter release the view.
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            Activity activity = getActivity();
            if (activity instanceof AtalActivity) {
                ((AtalActivity) activity).onFragmentDetached(fragment);
            }
        } else if (parent instanceof AtalFragment) {
            ((AtalFragment) parent).onFragmentDetached(fragment);
        }

        // Unlike getPresenter(), this uses the fragment's IFragment.getPresenter, and the fragment
        // is passed on as an IView.
        if (fragment instanceof IFragment) {
            IPresenter presenter = ((IFragment) fragment).getPresenter();
            if (presenter != null) {
                presenter.onDestroyView((IView) fragment);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only fragment mode forwards onDestroy; in activity mode this does nothing.
        if (fragment instanceof IFragment) {
            IPresenter presenter = ((IFragment) fragment).getPresenter();
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the main presenter receives permission results, not every registered presenter.
        IPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The comparison is on the exact class, so only these seven activity classes skip
        // invalidation and their subclasses are still invalidated. Every other host rebuilds its
        // options menu.
        if (activity.getClass() != BonsDeTravauxActivity.class && activity.getClass() != InterventionsActivity.class && activity.getClass() != TachesBatimentActivity.class && activity.getClass() != TachesEspaceVertActivity.class && activity.getClass() != TachesVoirieActivity.class && activity.getClass() != OrdresDeReparationActivity.class && activity.getClass() != InventairesVehiculesListActivity.class) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // One presenter throwing stops the loop, so presenters after it save nothing; the
            // error is shown instead of propagating.
            for (IPresenter presenter : getPresenters()) {
                presenter.onSaveInstanceState(outState);
            }
        } catch (Exception ex) {
            showError(ex);
        }

    }

    public void onSaveFragmentInstanceState(Bundle outState) {
        try {
            // Fragment state goes only to the main presenter, through its separate
            // onSaveFragmentInstanceState hook.
            IPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onSaveFragmentInstanceState(outState);
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        // Every registered presenter gets every result whatever the request code, so each
        // presenter has to filter by code itself. Checked exceptions from a presenter propagate to
        // the caller and stop the loop.
        for (IPresenter presenter : presenters) {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public View findViewById(int id) {
        // In fragment mode, this requires the fragment's view to exist, from onCreateView until
        // the view is destroyed.
        return activity == null ? fragment.getView().findViewById(id) : activity.findViewById(id);
    }

    @Override
    public void setEnabled(int viewId, boolean enable) {
        // Throws if no view has this id, since the lookup result is used without a null check.
        findViewById(viewId).setEnabled(enable);
    }

    /**
     * Returns the largest power-of-two decode factor that keeps both halved dimensions above the
     * requested size. Example: a 4000x3000 image with 500x500 requested gives half sizes
     * 2000x1500; the loop passes at 1 and 2, reaches 4, and then stops because 1500/4 = 375 is not
     * above 500. The image is therefore decoded at 1000x750.
     */
    private static int calculateInSampleSize(byte[] bytes, int reqWidth, int reqHeight) {
        // Raw height and width of image
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void setValue(int viewId, Object value) {
        View view = findViewById(viewId);
        // This is not part of the else chain below, so the same view then goes through the type
        // checks that follow. The button is checked exactly when the float is 0, which mirrors
        // getValue returning 0f when checked.
        if (view instanceof CheckedButtonReverse && value instanceof Float) {
            ((CheckedButtonReverse) view).setChecked(((Float) value) == 0f);
        }
        // Compound buttons accept only Boolean values; anything else, including null, leaves the
        // check state unchanged.
        if (view instanceof CompoundButton) {
            if (value instanceof Boolean) {
                ((CompoundButton) view).setChecked((Boolean) value);
            }
        } else if (view instanceof SpinnerTextView) {
            // Null clears the text, a Number selects by item id, and a CharSequence sets the text
            // through the two-argument setText. Other types are ignored.
            if (value == null) {
                ((SpinnerTextView) view).setText(null);
                return;
            } else if (value instanceof Number) {
                ((SpinnerTextView) view).setSelectedItemId(((Number) value).longValue());
                return;
            }
            if (value instanceof CharSequence) {
                ((SpinnerTextView) view).setText((CharSequence) value, true);
            }
        } else if (view instanceof TextView) {
            if (view instanceof DateEditText) {
                DateEditText editText = (DateEditText) view;
                if (value instanceof Calendar) {
                    // A Calendar is shown as a time when the input type has the time variation
                    // bit, and as a short date otherwise. Any other value is shown through
                    // toString, and null clears the text.
                    if ((editText.getInputType() & InputType.TYPE_DATETIME_VARIATION_TIME) > 0) {
                        editText.setText(DateFormat.toTimeString((Calendar) value));
                    } else {
                        editText.setText(DateFormat.toShortString((Calendar) value));
                    }
                } else {
                    editText.setText(value == null ? null : value.toString());
                }
            } else {
                TextView textView = (TextView) view;
                if (value instanceof Calendar) {
                    if ((textView.getInputType() & InputType.TYPE_DATETIME_VARIATION_TIME) > 0) {
                        textView.setText(DateFormat.toTimeString((Calendar) value));
                    } else {
                        // Plain text views use the date format with the day, whereas DateEditText
                        // above uses the short date without it.
                        textView.setText(DateFormat.toShortStringWithDay((Calendar) value));
                    }
                } else {
                    textView.setText(value == null ? null : value.toString());
                }
            }
        } else if (view instanceof DatePicker) {
            // Calendar months and DatePicker months both start at zero, so the fields pass
            // straight through. A null value leaves the picker unchanged.
            Calendar date = (Calendar) value;
            if (date != null) {
                ((DatePicker) view).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            }
        } else if (view instanceof MultiSpinner) {

            ((MultiSpinner) view).setSelected(value != null ? (ArrayList) value : null);

        } else if (view instanceof DatesPicker) {

            ((DatesPicker) view).setSelected(value != null ? (List) value : null);

        } else if (view instanceof TimePicker) {

            ((TimePicker) view).setTime(value != null ? (Calendar) value : null);

        } else {
            // A DurationPicker takes the value as a Float. The separate if below still runs, but
            // only acts for a Spinner or ImageView.
            if (view instanceof DurationPicker) {
                ((DurationPicker) view).setDuration((Float) value);
            }

            if (view instanceof Spinner) {
                if (value != null) {
                    Spinner spinner = (Spinner) view;
                    // Enum values are matched by equals against the adapter items, as filled by
                    // setEnumAdapter. Other values are treated as numeric item ids, as used by
                    // cursor adapters.
                    if (value instanceof Enum<?>) {
                        for (int i = 0; i < spinner.getCount(); i++) {
                            if (value.equals(spinner.getItemAtPosition(i))) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        setSelection(spinner, ((Number) value).longValue());
                    }
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;

                // Only a byte array is decoded; any other value, including null, clears the image.
                if (value instanceof byte[]) {
                    try {
                        byte[] bytes = (byte[]) value;
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // Before layout the view reports 0x0, so the screen size is used as the
                        // target, which keeps the sampling factor from growing unbounded.
                        bmOptions.inSampleSize = calculateInSampleSize(bytes, width == 0 ? metrics.widthPixels : width, height == 0 ? metrics.heightPixels : height);
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bmOptions);
                        int orientation = 0;
                        try {
                            // Exif orientation is used as a rotation angle in degrees, and 0 means
                            // no rotation is applied.
                            orientation = Exif.getOrientation(bytes);
                        } catch (Exception ex) {
                            // Missing or unreadable EXIF data: keep the image unrotated
                        }
                        if (orientation == 0) {
                            imageView.setImageBitmap(bmp);
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(orientation);
                            // A rotated copy of the decoded bitmap is created with filtering, and
                            // that copy is displayed.
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            imageView.setImageBitmap(rotatedBitmap);
                        }
                    } catch (Exception ex) {
                        // Any decode or rotation failure leaves the view empty rather than showing
                        // a stale image.
                        imageView.setImageDrawable(null);
                    }
                } else {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void setVisible(int viewId, boolean show) {
        // Hidden views use GONE, so they also give up their layout space.
        setVisibility(viewId, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }


    public <T extends Enum<T>> void setEnumAdapter(int spinnerId, T[] values) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        // Items are the enum constants themselves, which lets setValue and getValue work with Enum
        // values on this spinner.
        spinner.setAdapter(new SpinnerEnumArrayAdapter(getContext(), values));
    }

    @Override
    public void setSpinnerAdapter(int spinnerId, Cursor cursor, String columnName, boolean allowNull) {
        // Single-column form: with no sub column, createSpinnerAdapter keeps the one-line dropdown
        // layout.
        setSpinnerAdapter(spinnerId, cursor, columnName, null, allowNull);
    }


    @Override
    public void setSpinnerAdapter(int spinnerId, Cursor cursor, String mainColumnName, String columnName, boolean allowNull) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.setAdapter(createSpinnerAdapter(getContext(), cursor, mainColumnName, columnName, allowNull));
    }

    @Override
    public void setAutoCompleteTextViewAdapter(int textViewId, final IListDataFilter dataFilter, String labelColumnName) {
        setAutoCompleteTextViewAdapter(textViewId, dataFilter, labelColumnName, android.R.layout.simple_dropdown_item_1line);
    }


    public void setAutoCompleteTextViewAdapter(int textViewId, final IListDataFilter dataFilter, String labelColumnName, String secondColumnName) {
        // When both columns are the same, a second line would repeat the label, so the single-line
        // default adapter is used instead.
        if (labelColumnName.equals(secondColumnName)) {
            setAutoCompleteTextViewAdapter(textViewId, dataFilter, labelColumnName);
        } else {
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.spinner_dropdown_item, null, new String[]{labelColumnName, secondColumnName}, new int[]{android.R.id.text1, android.R.id.text2}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            Cursor c = dataFilter.getEntityList(null);
            try {
                // A one-off unfiltered query is made only to find the label column's index, and
                // the cursor is closed right after. The adapter itself starts with no cursor and
                // gets its rows from the filter provider as the user types.
                adapter.setStringConversionColumn(c.getColumnIndex(labelColumnName));
            } finally {
                c.close();
            }
            // Each constraint typed by the user triggers a new getEntityList query, and the
            // resulting cursor becomes the adapter's data.
            adapter.setFilterQueryProvider(constraint -> dataFilter.getEntityList(constraint));
            AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(textViewId);
            textView.setAdapter(adapter);
        }
    }

    @Override
    public void setAutoCompleteTextViewAdapter(int textViewId, final IListDataFilter dataFilter, String labelColumnName, String secondColumnName, String thirdColumnName) {
        // Only the first two column names are compared; when they match, the third column is
        // dropped along with the second.
        if (labelColumnName.equals(secondColumnName)) {
            setAutoCompleteTextViewAdapter(textViewId, dataFilter, labelColumnName);
        } else {
            // The third column is bound to android.R.id.content in the three-item dropdown layout.
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.spinner_dropdown_3_items, null, new String[]{labelColumnName, secondColumnName, thirdColumnName}, new int[]{android.R.id.text1, android.R.id.text2, android.R.id.content}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            Cursor c = dataFilter.getEntityList(null);
            try {
                adapter.setStringConversionColumn(c.getColumnIndex(labelColumnName));
            } finally {
                c.close();
            }
            adapter.setFilterQueryProvider(constraint -> dataFilter.getEntityList(constraint));
            AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(textViewId);
            textView.setAdapter(adapter);
        }
    }


    @Override
    public void setAutoCompleteTextViewAdapter(int textViewId, final IListDataFilter dataFilter, String labelColumnName, int layoutId) {
        // The caller supplies the row layout, which must contain android.R.id.text1 to show the
        // label.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), layoutId, null, new String[]{labelColumnName}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        Cursor c = dataFilter.getEntityList(null);
        try {
            adapter.setStringConversionColumn(c.getColumnIndex(labelColumnName));
        } finally {
            c.close();
        }
        adapter.setFilterQueryProvider(constraint -> dataFilter.getEntityList(constraint));
        AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(textViewId);
        textView.setAdapter(adapter);
    }

    /**
     * Static form of the single-column setup for callers with no helper; it returns the adapter
     * without attaching it to a view.
     */
    public static SimpleCursorAdapter getAutoCompleteAdapter(final IListDataFilter dataFilter, String labelColumnName, int layoutId, Context context) {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, layoutId, null, new String[]{labelColumnName}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        Cursor c = dataFilter.getEntityList(null);
        try {
            adapter.setStringConversionColumn(c.getColumnIndex(labelColumnName));

        } finally {
            c.close();
        }
        adapter.setFilterQueryProvider(constraint -> dataFilter.getEntityList(constraint));
        return adapter;
    }

    @Override
    public void startActivity(Class<?> activityClass) {
        // A bare class start still goes through startActivity(Intent), so it is started for a
        // result as well.
        startActivity(new Intent(getContext(), activityClass));
    }

    @Override
    public void startActivity(Intent intent) {
        // Plain navigation also goes through startActivityForResult with RequestCodes.DEFAULT, so
        // onActivityResult still fires. In fragment mode the result is delivered to the fragment.
        if (activity == null) {
            fragment.startActivityForResult(intent, RequestCodes.DEFAULT);
        } else {
            activity.startActivityForResult(intent, RequestCodes.DEFAULT);
        }
    }

    @Override
    public void startActivity(Class<?> activityClass, Long identifier) {
        startActivity(new Intent(getContext(), activityClass), identifier);
    }

    @Override
    public void startActivity(Class<?> activityClass, String search) {
        startActivity(new Intent(getContext(), activityClass), search);
    }

    @Override
    public void startActivity(Intent intent, Long identifier) {
        if (identifier != null) {
            // The id goes under the "Identifier" extra only when non-null, so the target sees no
            // extra rather than a null one.
            intent.putExtra("Identifier", identifier);
        }
        if (activity == null) {
            fragment.startActivityForResult(intent, RequestCodes.DEFAULT);
        } else {
            activity.startActivityForResult(intent, RequestCodes.DEFAULT);
        }
    }

    public void startActivity(Intent intent, String search) {
        // Null or empty search text adds no "SearchedText" extra.
        if (search != null && search.length() > 0) {
            intent.putExtra("SearchedText", search);
        }
        if (activity == null) {
            fragment.startActivityForResult(intent, RequestCodes.DEFAULT);
        } else {
            activity.startActivityForResult(intent, RequestCodes.DEFAULT);
        }
    }

    @Override
    public void startActivityForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(getContext(), activityClass), requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // In fragment mode the fragment starts the activity itself, so the result comes back
        // through the fragment's onActivityResult rather than only the host's.
        if (activity == null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        // The result is always set on the host activity, even in fragment mode.
        getActivity().setResult(resultCode, data);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu preparation errors are shown instead of being thrown, so a failing presenter cannot
        // break menu display.
        IPresenter presenter = getPresenter();
        if (presenter != null) {
            try {
                presenter.onPrepareOptionsMenu(menu);
            } catch (Exception ex) {
                showError(ex);
            }
        }
    }

    @Override
    public boolean onHomeButtonPressed() {
        // Returns false when there is no presenter or it throws; otherwise the presenter's own
        // answer is returned.
        IPresenter presenter = getPresenter();
        if (presenter == null) {
            return false;
        }
        try {
            return presenter.onHomeButtonPressed();
        } catch (Exception ex) {
            showError(ex);
        }
        return false;
    }

    @Override
    public boolean onItemMenuNavigationPressed() {
        // Same pattern as the home button: false without a presenter or on an exception, which is
        // also shown.
        IPresenter presenter = getPresenter();
        if (presenter == null) {
            return false;
        }
        try {
            return presenter.onItemMenuNavigationPressed();
        } catch (Exception ex) {
            showError(ex);
        }
        return false;
    }

    @Override
    public void onItemMenuDrawerNavigating() {
        // Only an AtalActivity host is told about drawer navigation; other hosts ignore it.
        final Activity activity = getActivity();
        if (activity instanceof AtalActivity) {
            ((AtalActivity) activity).onItemMenuNavigating();
        }
    }

    @Override
    public boolean onBackPressed() {
        // False without a presenter or on an exception, so the caller falls back to its own back
        // handling.
        IPresenter presenter = getPresenter();
        if (presenter == null) {
            return false;
        }
        try {
            return presenter.onBackPressed();
        } catch (Exception ex) {
            showError(ex);
        }
        return false;
    }

    @Override
    public void onHomeNavigating() {
        // Both navigation callbacks are passed on only when the host implements
        // INavigationActivity.
        final Activity activity = getActivity();
        if (activity instanceof INavigationActivity) {
            ((INavigationActivity) activity).onHomeNavigating();
        }
    }

    @Override
    public void onBackNavigating() {
        final Activity activity = getActivity();
        if (activity instanceof INavigationActivity) {
            ((INavigationActivity) activity).onBackNavigating();
        }
    }

    @Override
    public boolean isTablet() {
        // The masked size bucket is compared against LARGE, so both large and extra-large screens
        // count as tablets.
        return (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public Object getValue(int viewId) throws ParseException {
        View view = findViewById(viewId);
        // This is checked before CompoundButton so the reversed button returns a Float rather than
        // a Boolean: 0f when checked, 1f when not.
        if (view instanceof CheckedButtonReverse) {
            return ((CheckedButtonReverse) view).isChecked() ? 0f : 1f;
        } else if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        } else if (view instanceof SpinnerTextView) {
            SpinnerTextView spinnerTextView = (SpinnerTextView) view;
            // Inside a NewStockBaseFragment, the typed text is returned. Everywhere else the
            // selected item id is returned, with Long.MIN_VALUE meaning no selection, which
            // becomes null.
            if (fragment instanceof NewStockBaseFragment) {
                return spinnerTextView.getText().toString();
            } else {
                long id = spinnerTextView.getSelectedItemId();
                return id == Long.MIN_VALUE ? null : id;
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int inputType = textView.getInputType();
            String value = textView.getText().toString();
            // Empty text skips every parser and falls through to the final null.
            if (!TextUtils.isEmpty(value)) {
                // Decimal number fields accept a comma as the decimal separator: "3,5" becomes
                // 3.5f.
                if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER && (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0) {
                    return Float.parseFloat(value.replace(',', '.'));
                } else if ((inputType & InputType.TYPE_CLASS_NUMBER) > 0) {
                    return Integer.parseInt(value);
                } else if ((inputType & InputType.TYPE_CLASS_DATETIME) > 0) {
                    if ((inputType & InputType.TYPE_DATETIME_VARIATION_TIME) <= 0) {
                        return DateFormat.fromShortString(value.trim());
                    } else {
                        // Time entered as "hours:minutes", returned as decimal hours
                        String[] split = TextUtils.split(value, ":");
                        if (split.length > 0) {
                            // Minutes are turned into fractions of an hour: "1:30" gives 1 + 30/60
                            // = 1.5f, and "2" alone gives 2.0f.
                            return Float.parseFloat(split[0]) + (split.length > 1 ? Float.parseFloat(split[1]) / 60f : 0f);
                        }
                    }
                } else {
                    return value;
                }
            }
        } else if (view instanceof DatePicker) {
            DatePicker picker = (DatePicker) view;
            // Returns a GregorianCalendar at midnight of the picked day, with the zero-based month
            // passed straight through.
            return new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        } else if (view instanceof MultiSpinner) {
            return ((MultiSpinner) view).getSelected();
        } else if (view instanceof DatesPicker) {
            return ((DatesPicker) view).getSelected();
        } else if (view instanceof TimePicker) {
            return ((TimePicker) view).getTime();
        } else if (view instanceof DurationPicker) {
            return ((DurationPicker) view).getDuration();
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            Object item = spinner.getSelectedItem();
            // A String item yields null; the placeholder row from createSpinnerAdapter holds a
            // String. Enum items are returned as-is, and cursor rows return their id, with
            // Long.MIN_VALUE mapped to null.
            if (item instanceof String) {
                return null;
            } else if (item instanceof Enum) {
                return item;
            } else {
                long id = spinner.getSelectedItemId();
                return id == Long.MIN_VALUE ? null : id;
            }
        }
        // Reached for empty text fields, time fields with no parts, and any view type not handled
        // above.
        return null;
    }

    @Override
    public void setError(int viewId, Exception exception) {
        // The exception goes through the same message extraction as error dialogs, and the result
        // is attached to the view.
        setError(viewId, ErrorDialogBuilder.getExceptionMessage(getContext(), exception));
    }

    @Override
    public void setError(int viewId, String error) {
        setError(findViewById(viewId), error);
    }

    @Override
    public void setError(int id, int errorId) {
        setError(id, getContext().getString(errorId));
    }

    @Override
    public boolean isEnabled(int viewId) {
        return findViewById(viewId).isEnabled();
    }


    @Override
    public boolean isVisible(int viewId) {
        return getVisibility(viewId) == View.VISIBLE;
    }

    @Override
    public int getVisibility(int viewId) {
        return findViewById(viewId).getVisibility();
    }

    @Override
    public void setMaxLength(int viewId, int maxLength) {
        TextView view = (TextView) findViewById(viewId);
        // Existing filters are kept and a length filter is appended; calling this twice leaves two
        // filters, so the smaller limit applies.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(view.getFilters()));
        filters.add(new InputFilter.LengthFilter(maxLength));
        view.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    @Override
    public void setRequired(int viewId) {
        TextView view = (TextView) findViewById(viewId);
        String text = view.getText().toString();
        // The " *" suffix check makes repeated calls safe: "Nom" becomes "Nom *" once, and the
        // typeface is bolded while keeping its family.
        if (!text.endsWith(" *")) {
            view.setText(String.format("%s *", text));
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }

    }

    public void setUnrequired(int viewId) {
        TextView view = (TextView) findViewById(viewId);
        String text = view.getText().toString();
        // Removes exactly the two suffix characters: "Nom *" becomes "Nom". The typeface is reset
        // to the default normal one rather than the view's earlier family.
        if (text.endsWith(" *")) {
            view.setText(text.substring(0, text.length() - 2));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void validate() {
        // Only presenters that are IFormPresenter are validated; all others are skipped.
        for (IPresenter presenter : getPresenters()) {
            if (presenter instanceof IFormPresenter) {
                ((IFormPresenter) presenter).validate();
            }
        }
    }


    @Override
    public boolean checkAndSaveData() {
        boolean isSaved = true;
        for (IPresenter presenter : getPresenters()) {
            if (presenter instanceof IFormPresenter) {
                // The non-short-circuit &= lets every form presenter save even after one fails.
                // The result is true only if all succeed, and also true when there are no form
                // presenters.
                isSaved &= ((IFormPresenter) presenter).checkAndSaveData();
            }
        }
        return isSaved;
    }

    @Override
    public void delete() {
        // The first presenter that throws stops the loop, so later form presenters are not asked
        // to delete; the error is shown instead.
        try {
            for (IPresenter presenter : getPresenters()) {
                if (presenter instanceof IFormPresenter) {
                    ((IFormPresenter) presenter).onDelete();
                }
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    public void refreshList() {
        final Activity activity = getActivity();
        if (activity instanceof AtalActivity) {
            ((AtalActivity) activity).refreshList();
        }
    }

    @Override
    public boolean hasSeveralFragments() {
        final Activity activity = getActivity();
        // False for any host that is not an AtalActivity.
        return (activity instanceof AtalActivity) && ((AtalActivity) activity).hasSeveralFragments();
    }

    @Override
    public void setTitle(CharSequence title) {
        final Activity activity = getActivity();
        // The title is set only when the host is an AtalActivity with a support action bar;
        // otherwise the call does nothing.
        if (activity instanceof AtalActivity) {
            ActionBar actionBar = ((AtalActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }


    @Override
    public void hideKeyboard(View editText) {
        Activity activity = getActivity();
        // The keyboard is hidden through the given view's window token, so that view must be
        // attached for the call to have any effect.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Encodes the text as an 800x400 CODE_39 barcode bitmap. Empty or null text, and any encoding
     * failure, yield null.
     */
    private Bitmap getBarreCode(String stringCodeBar) {
        if (TextUtils.isEmpty(stringCodeBar)) {
            return null;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(stringCodeBar, BarcodeFormat.CODE_39, 800, 400);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.createBitmap(bitMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only works in activity mode; fragment mode and failures return 0. It returns the window's
     * earlier screenBrightness, where -1 means no override, and sets full brightness (1.0).
     */
    private float upBrightness() {
        if (activity == null) return 0.0F;
        Window window = activity.getWindow();
        float initialBright = 0.0F;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            initialBright = lp.screenBrightness;
            lp.screenBrightness = 1.0F;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
        return initialBright;
    }

    /**
     * Writes the saved brightness back into the window attributes; also limited to activity mode.
     */
    private void setInitialBrightness(float bright) {
        if (activity == null) return;
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = bright;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void generateCodeBarre(String codebarre) {
        Bitmap bitmap = getBarreCode(codebarre);
        Context context = getContext();
        // Brightness is raised only when a barcode was produced, and the value from before is kept
        // for restoring.
        float initialBright = bitmap != null ? upBrightness() : 0.0F;

        // The dialog is built only with a bitmap and a host context. It inflates
        // bar_code_container through whichever host this helper wraps.
        if (bitmap != null && context != null && (fragment != null || activity != null)) {
            View view;
            if (fragment != null) {
                view = fragment.getLayoutInflater().inflate(R.layout.bar_code_container, null);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.bar_code_container, null);
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            ImageView imageView = view.findViewById(R.id.image_view_bar_code);
            imageView.setImageBitmap(bitmap);
            TextView textCodeBar = view.findViewById(R.id.text_code_bar);
            textCodeBar.setText(codebarre);
            alertDialog.setView(view);
            alertDialog.setNeutralButton(R.string.ok, (dialog, which) -> {
                // A saved value of 0 means nothing was captured (fragment mode or failure), so
                // restoring is skipped; a value of -1 is put back and returns the window to system
                // brightness.
                if (initialBright != 0.0F) {
                    setInitialBrightness(initialBright);
                }
                dialog.dismiss();
            });
            alertDialog.create();
            AlertDialog dialog = alertDialog.show();

            // The neutral button's layout params are cast to LinearLayout.LayoutParams and widened
            // to fill the dialog's width, centred.
            Button btnAdd = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnAdd.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;
            btnAdd.setLayoutParams(layoutParams);

            // This second raise discards its return value, so the brightness captured before the
            // dialog is still the one the OK button restores.
            upBrightness();
        }

    }


}
