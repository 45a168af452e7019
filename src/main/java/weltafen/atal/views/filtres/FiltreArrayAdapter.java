package weltafen.atal.views.filtres;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickFiltres;
import weltafen.atal.data.filtres.models.FiltreComplet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lignes des filtres enregistrés : le nom du filtre et ses boutons modifier et supprimer, dont les
 * actions viennent de IClickFiltres. L'id d'une ligne est l'id du FiltreComplet.
 */
public class FiltreArrayAdapter extends ArrayAdapter<FiltreComplet> {

    private final int resource;
    private final IClickFiltres clickFiltres;
    private int selectedPosition = ListView.INVALID_POSITION;

    public FiltreArrayAdapter(Context context, int resource, List<FiltreComplet> objects, IClickFiltres clickFiltres) {
        super(context, resource, objects);
        this.resource = resource;
        this.clickFiltres = clickFiltres;
    }

    /**
     * Replaces the rows with the given list. The selected position is kept.
     */
    public void refresh(List<FiltreComplet> list) {
        setNotifyOnChange(false);
        clear();
        if (list != null) {
            addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).id;
        return id == null ? ListView.INVALID_ROW_ID : id;
    }

    /**
     * parent may be null (FiltreBaseListFragment builds a row only to pass it to performItemClick).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);

        FiltreComplet filtre = getItem(position);
        long id = getItemId(position);

        TextView name = view.findViewById(R.id.filtre_row_textViewName);
        name.setText(filtre.name);

        // Les boutons ne prennent pas le focus, sinon la ligne ne reçoit plus les clics de la liste.
        ImageButton edit = view.findViewById(R.id.filtre_row_imageButtonEdit);
        edit.setFocusable(false);
        edit.setOnClickListener(clickFiltres.onClickEdit(id, position, edit));
        ImageButton delete = view.findViewById(R.id.filtre_row_imageButtonDelete);
        delete.setFocusable(false);
        delete.setOnClickListener(clickFiltres.onClickDelete(id, position, delete));

        view.setActivated(position == selectedPosition);
        return view;
    }
}
