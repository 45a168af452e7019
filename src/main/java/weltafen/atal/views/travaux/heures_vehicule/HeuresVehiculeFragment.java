/*
 * A list screen for vehicle-use records, driven by HeuresVehiculePresenter, with a sort button.
 * createListAdapter shows that button, replays the presenter's stored sort type, and builds the
 * row adapter from the presenter's decimal setting, date flag and read-only state. The bottom
 * sheet calls back through IClickTriListe, and each callback updates the presenter's sort state
 * and then refreshes the list.
 */
package weltafen.atal.views.travaux.heures_vehicule;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalListFragmentGeneric;
import weltafen.atal.views.BottomSheetTriFragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeuresVehiculeFragment extends AtalListFragmentGeneric<ArrayAdapter<HeureVehicule>, HeureVehicule> implements IClickTriListe {

    private SharedPreferences sharedPreferences;

    @Override
    public Class<?> getPresenterType() {
        return HeuresVehiculePresenter.class;
    }

    @Override
    public HeuresVehiculePresenter getPresenter() {
        return (HeuresVehiculePresenter)super.getPresenter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        HeuresVehiculePresenter presenter = this.getPresenter();
        // initTri needs the fragment's root view; if getView is still null, the sort button is not
        // set up.
        initTri();
        TypeTri lastTriSelectedType = getPresenter().getTypeTri();
        if (lastTriSelectedType != null){
            // Replays the stored choice through onTriChoose, which also calls refresh.
            onTriChoose(lastTriSelectedType);
        }
        return new HeuresVehiculeArrayAdapter(this.getActivity(), presenter.getDecimalParameter(), presenter.getDateVisible(), presenter.isReadOnly());
    }

    public void initTri(){
        View root = this.getView();
        if (root != null){
            ImageButton triButton = root.findViewById(R.id.tri_btn);
            // The button becomes visible here, and each click builds a new sheet offering date,
            // label, fleet code and registration, in that order.
            triButton.setVisibility(View.VISIBLE);
            triButton.setOnClickListener(v -> {
                List<TypeTri> typeTriList = new ArrayList<>();
                typeTriList.add(TypeTri.Date);
                typeTriList.add(TypeTri.Libelle);
                typeTriList.add(TypeTri.CodeParc);
                typeTriList.add(TypeTri.Immatriculation);
                // This fragment is the callback, and the two string keys are passed through
                // unchanged to the sheet.
                BottomSheetTriFragment bottomSheetFragment = new BottomSheetTriFragment(typeTriList, getContext(), this, "DERNIER_TRI_HEURES_VEHICULES", "TRI_HEURES_VEHICULES_IS_ASCENDANT");
                bottomSheetFragment.show(getChildFragmentManager(),"");

            });
        }
    }

    @Override
    public void onTriChoose(TypeTri typeTri) {
        getPresenter().setTypeTri(typeTri);
        refresh();
    }

    @Override
    public void onChangeOrder() {
        // Flips the direction, so ascending becomes descending and the reverse, and then reloads
        // the list.
        getPresenter().setTriAsc(!getPresenter().isTriAsc());
        refresh();
    }

    @Override
    protected int getMenuId() {
        return R.menu.heures_vehicule;
    }
}
