package weltafen.atal.views.filtres;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.views.IFiltre;
import weltafen.atal.data.filtres.models.Filtre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.presenters.common.FiltrePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.utils.filtre.FiltreAdapterBase;
import weltafen.atal.utils.filtre.FiltreUtil;
import weltafen.atal.views.AtalFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edite un filtre complet : une carte par critère (FiltreAdapterBase), et l'ajout d'un critère
 * choisi parmi titleList. Chaque critère est enregistré dès qu'il change. Dans l'écran de filtre de
 * la liste (getFiltreActivity), c'est le filtre courant de la liste, avec les menus Rechercher et
 * Enregistrer ; dans FiltreEditActivity, c'est le filtre enregistré dont le presenter porte l'id.
 */
public abstract class FiltreBaseFragment extends AtalFragment implements IFiltre {

    /**
     * Titres (TypeFiltre.getName) des critères proposés, dans l'ordre d'affichage. Rempli par
     * initListTitle.
     */
    protected List<String> titleList;

    private FiltreComplet filtreComplet;
    private FiltreAdapterBase adapter;

    @Override
    public Class<?> getPresenterType() {
        return FiltrePresenter.class;
    }

    @Override
    public IFilterPresenter getPresenter() {
        return (IFilterPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.filtre_fragment;
    }

    /**
     * No menu in FiltreEditActivity, which only edits the saved filter.
     */
    @Override
    protected boolean showOptionsMenu() {
        return getFiltreActivity().isInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListTitle();
        loadFiltreComplet();

        RecyclerView recyclerView = view.findViewById(R.id.filtre_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Seuls les ordres de réparation filtrent les types d'activité du parc auto.
        adapter = new FiltreAdapterBase(getContext(), getTypeFiltreComplet() == TypeFiltreComplet.OR, getPresenter(),
                filtreComplet, getTypeFiltreDate(), getTypeFiltreObjet(), getTypeFiltreNouvelleIntervention());
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.filtre_button_ajouter).setOnClickListener(v -> showDialogAjouterFiltre());
    }

    /**
     * Le filtre enregistré en cours de modification si le presenter en porte l'id, sinon le filtre
     * courant de la liste, dont l'id est celui du type.
     */
    private void loadFiltreComplet() {
        Long id = getPresenter().getIdFiltreComplet();
        filtreComplet = getPresenter().getFiltreComplet(id != null ? id : getTypeFiltreComplet().getId());
    }

    private void showDialogAjouterFiltre() {
        final List<String> titles = getTitresDisponibles();
        new AlertDialog.Builder(getContext())
                .setTitle("Ajouter un critère")
                .setItems(titles.toArray(new String[0]),
                        (dialog, which) -> ajouterFiltre(TypeFiltre.getTitleEnumFromString(titles.get(which))))
                .show();
    }

    /**
     * Titres de titleList dont le critère n'est pas encore dans le filtre complet.
     */
    private List<String> getTitresDisponibles() {
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();
        List<String> titles = new ArrayList<>();
        for (String title : titleList) {
            if (!map.containsKey(TypeFiltre.getTitleEnumFromString(title))) {
                titles.add(title);
            }
        }
        return titles;
    }

    /**
     * Crée le critère vide, l'ajoute à la map du filtre complet et ouvre sa carte. Le nom du
     * critère est le titre de son type : FiltreAdapterBase le relit ainsi.
     */
    private void ajouterFiltre(TypeFiltre type) {
        Filtre filtre = FiltreUtil.getNewFiltre(type);
        filtre.name = type.getName();
        filtre.globalFiltreId = filtreComplet.id;
        filtre.id = getPresenter().saveFiltre(filtre);

        Map<TypeFiltre, Long> map = filtreComplet.getMapString();
        map.put(type, filtre.id);
        filtreComplet.setMapItemString(map);
        getPresenter().saveFiltreComplet(filtreComplet);
        adapter.setMapStringAfterAdd(map, type);
    }

    /**
     * Posted by FiltreAdapterBase with the name of a removed criterion. The presenter has already
     * rewritten the filtre complet without it, so it is read again.
     */
    @Subscribe
    public void onMessageEvent(final MessageEvent event) {
        if (TypeFiltre.getTitleEnumFromString(event.message) != null) {
            loadFiltreComplet();
            adapter.changeFiltreComplet(filtreComplet);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
        inflater.inflate(R.menu.ok, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menuItemOk) {
            rechercher();
            return true;
        }
        if (itemId == R.id.menuItemSave) {
            showDialogEnregistrer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Retire les critères vides puis rend la main à la liste (code de requête 8), qui applique le
     * filtre si "search" est présent, c'est-à-dire s'il reste au moins un critère actif.
     */
    private void rechercher() {
        Intent data = new Intent();
        if (FiltreUtil.saveFiltreComplet(filtreComplet, getPresenter())) {
            data.putExtra("search", true);
        }
        getViewHelper().setResult(Activity.RESULT_OK, data);
        getViewHelper().finish();
    }

    private void showDialogEnregistrer() {
        final EditText editText = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle("Nom du filtre")
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> enregistrerFiltre(editText.getText().toString()))
                .setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Enregistre une copie des critères du filtre courant sous un nouveau filtre complet nommé,
     * puis l'affiche sélectionné dans l'onglet des filtres enregistrés.
     */
    private void enregistrerFiltre(String nom) {
        FiltreComplet filtreEnregistre = new FiltreComplet(getPresenter().getNewIdFiltreComplet(), nom, getTypeFiltreComplet().getId());
        long id = getPresenter().saveFiltreComplet(filtreEnregistre);
        FiltreUtil.saveFiltreAAppliquer(id, filtreComplet, getPresenter());

        Fragment parent = getParentFragment();
        if (parent instanceof FiltreBaseViewPagerFragment) {
            ((FiltreBaseViewPagerFragment) parent).swapToList(id);
        }
    }
}
