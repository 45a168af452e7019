/*
 * Shows the child patrimoine list through a cursor adapter whose filtering is delegated to the
 * presenter, and supplies the click listeners the adapter attaches to each row. Clicking a
 * sub-patrimoine opens another ChildPatrimoinesActivity for it, and clicking an article opens
 * EditInventaireMobilierActivity. The check and cross buttons ask the presenter to validate or
 * invalidate the article, then refresh the list. Each listener ignores clicks that come within one
 * second of its last accepted click.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickChildPatrimoineArticle;
import weltafen.atal.presenters.stock.inventaire.ChildPatrimoinesPresenter;
import weltafen.atal.views.AtalCursorListFragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class ChildPatrimoinesFragment extends AtalCursorListFragment implements IClickChildPatrimoineArticle
{

    @Override
    public Class<?> getPresenterType() {
        return ChildPatrimoinesPresenter.class;
    }

    @Override
    public ChildPatrimoinesPresenter getPresenter() {
        return (ChildPatrimoinesPresenter) super.getPresenter();
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        // Returns null when detached, because the adapter needs a context to load settings and
        // resources.
        if (getContext() == null){
            return null;
        }

        // The three display flags are read from the presenter only here, so a change takes effect
        // only when a new adapter is created.
        ChildPatrimoinesSimpleCursorAdapter adapter = new ChildPatrimoinesSimpleCursorAdapter(getContext(),
                this, getPresenter().isUseCodeGesti(),getPresenter().isUseRefFabricant(),getPresenter().isUseCodeInterne());

        // The presenter acts as the FilterQueryProvider, so a query submitted in the search view,
        // including the one restored by the activity, becomes a new cursor built by the presenter.
        adapter.setFilterQueryProvider(this.getPresenter());
        return adapter;

    }


    @Override
    public View.OnClickListener clickOnPatrimoine(long patrimoineId) {
        return new View.OnClickListener() {

            // Each row binding gets its own listener, so the one-second guard applies per listener
            // instance. The timestamp starts at 0, so the first click passes as soon as the device
            // has been up more than a second.
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // The timestamp moves only on accepted clicks. For example, clicks at 5000, 5600
                // and 6100 ms: the second is ignored (600 < 1000) and the third passes (1100).
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(getContext(), ChildPatrimoinesActivity.class);
                intent.putExtra(ChildPatrimoinesActivity.PATRIMOINE_ID, patrimoineId);
                getViewHelper().startActivity(intent);
            }
        };
    }

    @Override
    public View.OnClickListener clickOnArticle(long patrimoineParentId, long patrimoineArticleId, Long opId) {
        return new View.OnClickListener() {

            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(getContext(), EditInventaireMobilierActivity.class);
                // Edit mode and the operation id are sent only for a non-null, non-zero opId. The
                // adapter boxes a primitive getLong, so a row without an operation arrives here as
                // 0 and the form opens without edit mode.
                if(opId!=null && opId!=0){
                    intent.putExtra("isEdit", true);
                    intent.putExtra("Identifier", opId);
                }

                intent.putExtra("ArticlePatrimoineId", patrimoineArticleId);
                intent.putExtra("PatrimoineId", patrimoineParentId);
                getViewHelper().startActivity(intent);


            }
        };
    }


    @Override
    public View.OnClickListener validateArticle(long patrimoineParentId, long patrimoineArticleId) {
        return new View.OnClickListener() {

            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The refresh after the presenter call rebinds the rows, so the check and cross
                // images, which the adapter derives from the Qte column, show the updated state.
                getPresenter().validateArticleInventaire(patrimoineParentId, patrimoineArticleId);
                refresh();
            }
        };
    }

    @Override
    public View.OnClickListener invalidateArticle(long patrimoineParentId, long patrimoineArticleId) {
        return new View.OnClickListener() {

            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                getPresenter().invalidateArticleInventaire(patrimoineParentId, patrimoineArticleId);
                refresh();
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
            super.onCreateOptionsMenu(menu, inflater);
        // Adds the new_item_invv items after whatever the base class put into the menu.
        inflater.inflate(R.menu.new_item_invv, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The search item is looked up on each preparation and handed to the base-class listener
        // setup; the activity finds the same item to restore the filter.
        MenuItem searchMenuItem = menu.findItem(R.id.menuItemSearch);
        setSearchTextListener(searchMenuItem);

        // menuItemNew must be among the inflated items, because findItem's result is used without
        // a null check.
        menu.findItem(R.id.menuItemNew).setTitle(R.string.nouvelInventaireMobilier);

    }


    @Override
    protected Integer getOptionsMenuId(){
        return R.menu.operations;
    }


}
