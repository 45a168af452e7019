/*
 * Lists every priority from the presenter as a checkbox and keeps the ids of the checked ones in a
 * FiltrePriorites, saving after each accepted click. When the presenter returns no priorities, one
 * placeholder with a fixed label is added so the list is not empty. Bind recognises that
 * placeholder by its label and shows it disabled, with no box. Row positions index the values
 * list, which does not change after the constructor.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Priorite;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FiltrePrioritesAdapter extends RecyclerView.Adapter<FiltrePrioritesAdapter.MyViewHolder>
{
    private final IFilterPresenter presenter;
    private final FiltrePriorites filtre;
    private final List<Priorite> values;
    private final Context context;

    public FiltrePrioritesAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context ctx)
    {
        this.presenter = presenter;
        context = ctx;

        //si aucunes priorités n'a été créé, alors on propose une priorité bidon
        filtreComplet.initFiltreComplet();
        // The returned list is added to in place below, so it must accept add. Its order is the
        // row order.
        values = presenter.getTypesPrioritesComplet();
        if(values.size() == 0)
        {
            // The placeholder gets only a label and no id. It is never toggled, because bind
            // disables its box.
            Priorite p = new Priorite();
            p.libelle = context.getString(R.string.pasDePriorite);
            values.add(p);
        }

        if (filtreComplet.map.containsKey(TypeFiltre.Priorites))
            filtre = (FiltrePriorites) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Priorites), FiltrePriorites.class);
        else
        {
            filtre = new FiltrePriorites();
            filtre.globalFiltreId = filtreComplet.id;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_value_item, parent, false);


        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        holder.value.setOnClickListener(new View.OnClickListener()
        {
            // Preventing multiple clicks, using threshold of 1 second
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Clicks within 1000 ms of the last accepted one are ignored, and the box is put
                // back as the filter holds it. The timer belongs to this listener instance, and a
                // new listener is made on each bind, so rebinding restarts it.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    holder.value.setChecked(!holder.value.isChecked());
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // getBindingAdapterPosition reads the row's position at click time rather than the
                // position captured at bind. That position is then mapped to the priority id.
                Long id = values.get(holder.getBindingAdapterPosition()).id;

                // The list is read, changed and set back. isChecked already shows the new state,
                // so checked adds the id and unchecked removes it. Since id is a Long, remove
                // matches the value, not an index: with [3, 7], unchecking 7 leaves [3].
                List<Long> l = filtre.getListItem();
                if(holder.value.isChecked())
                    l.add(id);
                else
                    l.remove(id);
                filtre.setListItem(l);

                presenter.saveFiltre(filtre);
            }
        });
        holder.value.setText(values.get(position).libelle);

        // The placeholder is recognised only by its label, compared with the same string resource.
        // Any other row takes its checked state from whether the filter's list holds its id.
        if(values.get(position).libelle.equals(context.getString(R.string.pasDePriorite)))
        {
            holder.value.setEnabled(false);
            holder.value.setButtonDrawable(null);
        }
        else
            holder.value.setChecked(filtre.getListItem().contains(values.get(position).id));
    }


    @Override
    public int getItemCount()
    {
        // After the constructor, values is non-null and holds at least one entry, so the count is
        // its size. With no priorities the count is 1: the placeholder row.
        if(values != null && values.size() > 0)
            return values.size();
        else return 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {

        CheckBox value;
        View container;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            container = itemView;

            value = itemView.findViewById(R.id.value);

        }
    }



}
