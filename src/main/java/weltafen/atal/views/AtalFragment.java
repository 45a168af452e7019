/*
 * Provides the shared screen behaviour for fragments by forwarding each lifecycle, menu,
 * permission, back and home callback to one ViewHelper created with the fragment. That helper also
 * resolves the presenter used for data bindings and errors. onCreateView inflates the layout named
 * by getLayoutResID through the helper only when the base Fragment produced no view, and then
 * notifies the helper that the fragment view exists. Child fragments are tracked through weak
 * references, so reporting them does not keep them alive. Further helpers add a child fragment to
 * an empty container and show a QR code for a string in a dialog.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IGoogleMapsSupport;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IDataBindingView;
import weltafen.atal.contracts.views.IFragment;
import weltafen.atal.presenters.DataBinding;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of any screen of the android application, commonly known as Fragment.
 */
public abstract class AtalFragment extends Fragment implements IFragment, IDataBindingView {

    /**
     * Initialised while this class is being constructed, so an overriding createViewHelper runs
     * before any subclass field initialisers and must not rely on them.
     */
    private final ViewHelper viewHelper = createViewHelper();

    protected ViewHelper createViewHelper() {
        return new ViewHelper(this);
    }

    @Override
    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    @Override
    public IPresenter getPresenter() {
        return getViewHelper().getPresenter();
    }

    /**
     * Presenter type of this view; none by default, override this method to specify one.
     */
    @Override
    public Class<?> getPresenterType() {
        return null;
    }

    /**
     * Looks up a presenter of the given type through the helper, unlike getPresenter() which
     * returns this view's own presenter; the result is cast, so the helper must return an
     * IPresenter or null.
     */
    public IPresenter getPresenter(final Class<?> presenterType) {
        return (IPresenter) getViewHelper().getPresenter(presenterType);
    }

    protected void showError(final Exception ex) {
        getViewHelper().showError(ex);
    }

    /**
     * Both overloads delegate to this view's own presenter and pass this view as the binding
     * target; the second also passes a context object through unchanged.
     */
    public void addDataBindings(final DataBinding... dataBindings) {
        getPresenter().addDataBindings(this, dataBindings);
    }

    public void addDataBindings(final Object context, final DataBinding... dataBindings) {
        getPresenter().addDataBindings(context, this, dataBindings);
    }

    @Override
    public void initDataBindings() {
    }

    @Override
    public void onDataBindingsUpdated() {
    }

    /**
     * Layout that onCreateView inflates through the ViewHelper; every concrete screen must name
     * one.
     */
    protected abstract int getLayoutResID();

    /**
     * Default option menu is hidden (override this method to show a specific item menu)
     *
     * @return true show option menu
     */
    protected boolean showOptionsMenu() {
        return false;
    }

    /**
     * Handles the home button.
     */
    @Override
    public boolean onHomeButtonPressed() {
        return getViewHelper().onHomeButtonPressed();
    }

    /**
     * @return false if not handled
     */
    @Override
    public boolean onBackPressed() {
        return getViewHelper().onBackPressed();
    }

    /**
     * return true if navigation success else false
     *
     * @return boolean
     */
    @Override
    public boolean onItemMenuNavigationPressed() {
        return getViewHelper().onItemMenuNavigationPressed();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //Do not recreate the view if it was already created.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated only when the base Fragment returned no view, with the options
        // menu flag set from the subclass choice first; an exception while inflating is shown
        // through the helper and null is returned.
        if (view == null) {
            try {
                setHasOptionsMenu(showOptionsMenu());

                view = getViewHelper().onCreate(inflater, container, getLayoutResID());
            } catch (Exception ex) {
                showError(ex);
            }
        }
        // Runs even when view is still null after a failed inflation, whereas AtalListFragment
        // skips this call in that case.
        getViewHelper().onCreateFragmentView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getViewHelper().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getViewHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getViewHelper().onDestroyFragmentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getViewHelper().onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        getViewHelper().onPrepareOptionsMenu(menu);
    }

    /**
     * Used to add fragment (when needed) DO NOT USE commitNow
     *
     * @param activity          the activity
     * @param containerViewId   the view id
     * @param fragmentToBeAdded a fragment to be added
     */
    protected void addFragment(final Activity activity, final int containerViewId, final Fragment fragmentToBeAdded) {
        // The activity is only checked for its type and the child fragment manager of this
        // fragment does the work; an activity that is not a FragmentActivity makes the call do
        // nothing.
        if (activity instanceof FragmentActivity) {
            // Create the new Fragment, if it is needed.
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(containerViewId);
            // The fragment is added only when none is found in the container. commit()
            // is asynchronous, so the fragment is not yet attached when this method returns.
            if (fragment == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerViewId, fragmentToBeAdded);
                transaction.commit();
            }
        }
    }

    /**
     * A presenter that does not implement IGoogleMapsSupport, or a null presenter, makes this
     * block throw; the exception is shown through the helper instead of propagating.
     */
    protected void googleMaps(final View view) {
        try {
            IGoogleMapsSupport presenter = (IGoogleMapsSupport) getPresenter();
            presenter.startGoogleMapsActivity();
        } catch (Exception ex) {
            getViewHelper().showError(ex);
        }
    }

    /**
     * Children reported through onFragmentAttached, held weakly so that a collected fragment
     * simply reads as null.
     */
    private final List<WeakReference<Fragment>> fragments = new ArrayList<>();

    public void onFragmentAttached(Fragment fragment) {
        fragments.add(new WeakReference<>(fragment));
    }

    /**
     * Matches by identity and removes only the first matching reference; a null argument removes
     * the first reference whose fragment has already been collected.
     */
    public void onFragmentDetached(Fragment fragment) {
        WeakReference<Fragment> fragmentReference = null;
        for (WeakReference<Fragment> fragmentWeakReference : fragments) {
            if (fragmentWeakReference.get() == fragment) {
                fragmentReference = fragmentWeakReference;
                break;
            }
        }
        if (fragmentReference != null) {
            fragments.remove(fragmentReference);
        }
    }

    /**
     * Returns a new list of the still live children in attach order and skips collected ones; the
     * tracking list itself is not pruned here.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (WeakReference<Fragment> fragmentWeakReference : this.fragments) {
            Fragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getViewHelper().onSaveFragmentInstanceState(outState);
    }

    /**
     * Encodes the string as a 200 by 200 pixel QR code; an encoding failure is printed and yields
     * null instead of an exception.
     */
    private Bitmap getBarreCode(final String barreCode) {
        final MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap;
        try {
            final BitMatrix bitMatrix = multiFormatWriter.encode(barreCode, BarcodeFormat.QR_CODE, 200, 200);
            final BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (final WriterException e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Nothing is shown when encoding failed or when the fragment has no context, for example after
     * it was detached.
     */
    protected void generateBarreCode(final String value) {
        Bitmap bitmapToDisplay = getBarreCode(value);
        if (bitmapToDisplay != null && getContext() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.barcode));
            // Inflated without a parent because the dialog takes the view through setView.
            View view = getLayoutInflater().inflate(R.layout.bar_code_container, null);
            ((ImageView) view.findViewById(R.id.image_view_bar_code)).setImageBitmap(bitmapToDisplay);
            builder.setView(view);
            builder.setNeutralButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
            builder.create().show();
        }
    }
}
