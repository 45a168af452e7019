package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickArticle;
import weltafen.atal.data.tables.DemandeFournitureTable;
import weltafen.atal.presenters.demandes_fournitures.DemandesDeFournituresPresenter;
import weltafen.atal.utils.ClickArticleEvent;
import weltafen.atal.utils.CursorEvent;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.misc.DateViewBinder;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * List fragment for supply requests. It also acts as the IClickArticle callback that supplies each
 * row's article button listener.
 */
public class DemandesDeFournituresListFragment extends AtalCursorListFragment implements IClickArticle {

    @Override
    public Class<?> getPresenterType() {
        return DemandesDeFournituresPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.demandes_fournitures;
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {

        new DemandeFournitureTable();

        //On surcharge le simpleCursorAdapter pour lui passer en paramètre de callback le click de l'article, on lui ajoute juste la capacité de pouvoir répondre au click du bouton
        DFSimpleCursorAdapter adapter =
                new DFSimpleCursorAdapter(getActivity(), R.layout.demande_fourniture_row_list, null,
                        new String[]{"Numero", "Objet", "EtatDemande", "NumeroOR", "NBLignes", "DateDemande"},
                        new int[]{R.id.df_row_textViewNumero, R.id.df_row_textViewObjet,
                                R.id.df_row_textViewEtat, R.id.df_row_textViewOperation, R.id.df_row_btnNbArticles, R.id.df_row_textViewDateProgrammeeDebut}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, this);
        // The adapter asks this binder first for every view, and its special cases apply only when
        // the binder returns false.
        adapter.setViewBinder(new DateViewBinder
                ("DateDemande", "EtatEntite",
                        R.id.df_row_textViewPasDeDate));

        adapter.setFilterQueryProvider(getPresenter());
        return adapter;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setSearchTextListener(menu.findItem(R.id.menuItemSearch));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuItemNew) {
            getViewHelper().startActivity(DemandesDeFournituresMenuActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * {@inheritDoc}
     * <p/>
     * Affiche le nombre de résultats
     */
    @Override
    public void updateNumberResults(final CursorEvent cursor) {
        super.updateNumberResults(cursor);
    }

    /**
     * On surcharge la méthode du click pour pouvoir poster l'event à EventBus et pouvoir y accéder depuis une autre Vue
     *
     * @param id       le long correspondant à l'id de la demandeFourniture sur laquelle on click.
     * @param position la position de la row cliquée
     * @param view     la vue d'où le click vient
     * @return OnClickListener renvoyé pour être associé au cliqueur dans la vue {@link DFSimpleCursorAdapter}
     */
    @Override
    public View.OnClickListener onClickArticle(final long id, final int position, final View view) {

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            // Each row binding gets its own listener and timestamp, so the 1000 ms guard applies
            // per listener and is reset whenever the row is rebound.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {

                // Prevent the user from accidentally double-clicking.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // Clicks less than 1000 ms after the last accepted click are dropped.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // uncheck previously checked before setting the new one
                ListView lv = getListView();
                // The previous check is cleared first so that only the clicked row stays checked.
                lv.setItemChecked(lv.getCheckedItemPosition(), false);
                lv.setItemChecked(position, true);

                // EventBus posting
                final EventBus eb = EventBus.getDefault();
                ClickArticleEvent event = new ClickArticleEvent(id, position);
                // The event is posted sticky and before onListItemClick, so subscribers that
                // register afterwards still receive it.
                eb.postSticky(event);

                // set linked details list fragment
                DemandesDeFournituresListFragment.this.onListItemClick(lv, v, position, id);
            }
        };

        return onClickListener;
    }
}
