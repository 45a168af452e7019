/*
 * Shows one text field that edits a FiltreObjet chosen by the TypeFiltre passed in, so this class
 * serves any filter type stored as a FiltreObjet. The constructor loads that filter from the
 * parent FiltreComplet through the presenter or creates an empty one linked to it. Each text
 * change is written back and saved at once.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.TypeFiltre;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

public class FiltreObjetAdapter extends RecyclerView.Adapter<FiltreObjetAdapter.MyViewHolder>
{
    private final IFilterPresenter presenter;
    private final FiltreObjet filtreObjet;

    public FiltreObjetAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, TypeFiltre tf)
    {
        this.presenter = presenter;

        filtreComplet.initFiltreComplet();
        // The lookup key is the caller's tf, not a fixed type. The cast expects getFiltre to
        // return a FiltreObjet for that entry.
        if (filtreComplet.map.containsKey(tf))
            filtreObjet = (FiltreObjet) presenter.getFiltre(filtreComplet.map.get(tf), FiltreObjet.class);
        else
        {
            filtreObjet = new FiltreObjet();
            filtreObjet.globalFiltreId = filtreComplet.id;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_objet_item, parent, false);


        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable eb) {
                // An empty field is stored as null rather than as an empty string. Clearing abc to
                // nothing sets value to null and saves that.
                if(!eb.toString().equals(""))
                    filtreObjet.value = eb.toString();
                else
                    filtreObjet.value = null;
                presenter.saveFiltre(filtreObjet);
            }
        });
        // The listener is attached first and setText called after, so showing a stored value runs
        // afterTextChanged and saves it unchanged. A null value leaves the field untouched.
        if(filtreObjet.value != null)
            holder.editText.setText(filtreObjet.value);
    }

    @Override
    public int getItemCount()
    {
        // Single-row adapter: the one text field is the whole filter.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {

        EditText editText;
        View container;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            container = itemView;

            editText = itemView.findViewById(R.id.editTxt);

        }
    }



}
