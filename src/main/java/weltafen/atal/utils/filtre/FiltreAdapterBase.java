/*
 * Shows the selected criteria of a complete filter as expandable cards in a RecyclerView. The card
 * list is rebuilt from a map of filter type to stored id, and the presenter resolves each entry
 * into a Filtre. Each card's holder picks a nested adapter from the Filtre's runtime class and
 * shows it in an inner RecyclerView that opens and closes on tap. Removing a card deletes that
 * filter through the presenter and posts a MessageEvent with its name. After setMapStringAfterAdd,
 * the card whose name maps to the added type opens by itself the first time it is bound.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.Filtre;
import weltafen.atal.data.filtres.models.FiltreArticle;
import weltafen.atal.data.filtres.models.FiltreCaracteristique;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreCompteur;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
import weltafen.atal.data.filtres.models.FiltreServiceExecutant;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;
import weltafen.atal.data.filtres.models.FiltreTypesDemandes;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreVehicule;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.utils.MessageEvent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FiltreAdapterBase extends RecyclerView.Adapter<FiltreAdapterBase.MyViewHolder> {
    /**
     * Built by loadFiltreListSelected in the map's iteration order, and rebuilt whole on every
     * reload. Positions in this list are the adapter positions.
     */
    protected List<Filtre> filterListSelected;
    protected Context context;

    protected int selectedPosition;

    private final boolean isParcAuto;
    private final IFilterPresenter presenter;

    private FiltreComplet filtreComplet;
    /**
     * Filter type to stored filter id, the only source the card list is rebuilt from.
     */
    private Map<TypeFiltre, Long> map;
    private final TypeFiltre typeFiltreDate;
    private final TypeFiltre typeFiltreObjet;
    private final TypeFiltre typeFiltreNouvelleIntervention;

    /**
     * One-shot marker: updateView clears it when the matching card is bound, so that card
     * auto-opens once and not on later rebinds.
     */
    private TypeFiltre typeFiltreAdded;

    /**
     * map must be assigned before loadFiltreListSelected, which iterates it. The three TypeFiltre
     * arguments may be null; then the date, objet or nouvelle intervention card gets no inner
     * adapter. They are assigned after the load, but binding, which reads them, only happens on a
     * later layout pass.
     */
    public FiltreAdapterBase(Context context, boolean isParcAuto, IFilterPresenter presenter, FiltreComplet filtreComplet, TypeFiltre typeFiltreDate, TypeFiltre typeFiltreObjet, TypeFiltre typeFiltreNouvelleIntervention) {
        this.context = context;
        this.selectedPosition = 0;
        this.isParcAuto = isParcAuto;
        this.presenter = presenter;
        this.filtreComplet = filtreComplet;
        this.map = filtreComplet.getMapString();

        loadFiltreListSelected();

        this.typeFiltreDate = typeFiltreDate;
        this.typeFiltreObjet = typeFiltreObjet;
        this.typeFiltreNouvelleIntervention = typeFiltreNouvelleIntervention;
    }

    /**
     * Each entry is resolved with presenter.getFiltre(id, type), and entries it returns null for
     * are dropped. For example, a map of three entries where one id no longer resolves gives two
     * cards. The full notifyDataSetChanged rebinds every card.
     */
    private void loadFiltreListSelected() {
        filterListSelected = new ArrayList<>();
        for (Map.Entry<TypeFiltre, Long> entry : map.entrySet()) {
            Filtre filtre = presenter.getFiltre(entry.getValue(), entry.getKey());
            if (filtre != null) {
                filterListSelected.add(filtre);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces both the complete filter handed to inner adapters on later binds and the map
     * derived from it.
     */
    public void changeFiltreComplet(FiltreComplet filtreComplet) {
        this.filtreComplet = filtreComplet;
        this.map = filtreComplet.getMapString();
        loadFiltreListSelected();
    }

    /**
     * Replaces only the map; filtreComplet stays as it was.
     */
    public void setMapString(Map<TypeFiltre, Long> map) {
        this.map = map;
        loadFiltreListSelected();
    }

    /**
     * The marker is set after the reload call, but notifyDataSetChanged only schedules rebinding,
     * so updateView sees the marker when it runs.
     */
    public void setMapStringAfterAdd(Map<TypeFiltre, Long> map, TypeFiltre typeFiltreAdded) {
        this.map = map;
        loadFiltreListSelected();
        this.typeFiltreAdded = typeFiltreAdded;
    }

    @NonNull
    @Override
    public FiltreAdapterBase.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_card_view_expandable, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Fills title and inner adapter first; the click listeners below are created anew on every
        // bind.
        holder.updateView(position);

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            // Each listener instance keeps its own last-click time, so the debounce restarts on
            // each bind.
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are ignored: an accepted tap at
                // 5000 ms makes a tap at 5600 ms a no-op, while one at 6100 ms is accepted.
                // elapsedRealtime is monotonic, so clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                holder.openCloseCardView();
            }
        });

        holder.removenButton.setOnClickListener(new View.OnClickListener() {
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                clickRemove(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterListSelected.size();
    }

    /**
     * Reads the holder's current binding position rather than the position captured at bind time,
     * because earlier removals shift positions. NO_POSITION, for a holder being removed or
     * awaiting an update, is ignored. The card is removed locally first, then the filter is
     * deleted through the presenter and its name is posted on the default EventBus.
     */
    protected void clickRemove(MyViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        Filtre filtre = filterListSelected.get(position);
        if (filtre != null) {
            filterListSelected.remove(position);
            notifyDataSetChanged();
            presenter.deleteFiltre(filtre);
            EventBus.getDefault().post(new MessageEvent(filtre.name));
        }

    }

    /**
     * Inner, non-static class so that it can use the outer adapter's context, presenter,
     * filtreComplet, list and type fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView title;
        public ImageButton openButton;
        public ImageButton removenButton;
        public RecyclerView rcv;
        /**
         * Loaded once per holder; openCloseCardView decides the state by identity against these
         * exact instances, so the button must only ever be given these two.
         */
        private final Drawable upDrawable;
        private final Drawable downDrawable;

        public MyViewHolder(View view) {
            super(view);
            container = view;
            title = view.findViewById(R.id.item_card_view_title);
            openButton = view.findViewById(R.id.item_card_view_open_button);
            removenButton = view.findViewById(R.id.item_card_view_remove_btn);
            rcv = view.findViewById(R.id.item_card_view_rcv_values);
            rcv.setLayoutManager(new LinearLayoutManager(context));
            // Every new holder starts collapsed. A recycled holder keeps the open or closed state
            // of its previous binding, because updateView does not reset it.
            rcv.setVisibility(View.GONE);

            downDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_baseline_keyboard_arrow_down_24, null);
            upDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_baseline_keyboard_arrow_up_24, null);
        }

        /**
         * The card counts as open only when the button holds upDrawable; any other drawable,
         * including the one from the layout, counts as closed, so the first call opens it. Opening
         * first refreshes the inner adapter so it shows current values.
         */
        public void openCloseCardView() {
            if (openButton.getDrawable() == upDrawable) {
                rcv.setVisibility(View.GONE);

                openButton.setImageDrawable(downDrawable);

            } else {
                rcv.setVisibility(View.VISIBLE);

                if (rcv.getAdapter() instanceof FiltreNaturesPatrimoinesAdapter) {
                    ((FiltreNaturesPatrimoinesAdapter) rcv.getAdapter()).refresh();
                    ((FiltreNaturesPatrimoinesAdapter) rcv.getAdapter()).refresh();
                } else if (rcv.getAdapter() instanceof FiltreCaracteristiqueAdapter) {
                    ((FiltreCaracteristiqueAdapter) rcv.getAdapter()).updateFiltreComplet(filtreComplet);
                    ((FiltreCaracteristiqueAdapter) rcv.getAdapter()).refresh();
                }

                openButton.setImageDrawable(upDrawable);
            }
        }

        /**
         * Sets the title, handles the one-shot auto-open, then attaches a new inner adapter chosen
         * by the Filtre's runtime class. A Filtre of none of the listed classes leaves the inner
         * adapter as it was.
         */
        public void updateView(int position) {
            Filtre filtre = filterListSelected.get(position);
            title.setText(filtre.name);

            // The card name is converted back to a TypeFiltre for comparison. The marker is
            // cleared before toggling, so a later bind of the same card does not toggle it again.
            if (typeFiltreAdded != null) {
                TypeFiltre typeFiltre = TypeFiltre.getTitleEnumFromString(filtre.name);
                if (typeFiltreAdded.equals(typeFiltre)) {
                    typeFiltreAdded = null;
                    openCloseCardView();
                }
            }

            // This adapter also needs the type derived from the card name; a name that maps to no
            // type gets no adapter.
            if (filtre instanceof FiltreCaracteristique) {
                TypeFiltre titleEnumFromString = TypeFiltre.getTitleEnumFromString(filtre.name);
                if (titleEnumFromString != null) {
                    rcv.setAdapter(new FiltreCaracteristiqueAdapter(filtreComplet, presenter, context, titleEnumFromString));
                }
            } else if (filtre instanceof FiltreCompteur) {
                rcv.setAdapter(new FiltreCompteurAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreDate) {
                // Date, objet and nouvelle intervention adapters need the type given to the
                // constructor and are skipped when it is null.
                if (typeFiltreDate != null)
                    rcv.setAdapter(new FiltreDateAdapter(filtreComplet, presenter, context, typeFiltreDate));
            } else if (filtre instanceof FiltreEquipement) {
                rcv.setAdapter(new FiltreEquipementAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreEtatsTravaux) {
                rcv.setAdapter(new FiltreEtatTravauxAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreNatureActivite) {
                rcv.setAdapter(new FiltreNatureActiviteAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreNaturesPatrimoines) {
                rcv.setAdapter(new FiltreNaturesPatrimoinesAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreNouvelleIntervention) {
                if (typeFiltreNouvelleIntervention != null)
                    rcv.setAdapter(new FiltreNouveauxBonsAdapter(filtreComplet, presenter, context, typeFiltreNouvelleIntervention));
            } else if (filtre instanceof FiltreNumeros) {
                rcv.setAdapter(new FiltreNumerosAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreObjet) {
                if (typeFiltreObjet != null)
                    rcv.setAdapter(new FiltreObjetAdapter(filtreComplet, presenter, typeFiltreObjet));
            } else if (filtre instanceof FiltrePriorites) {
                rcv.setAdapter(new FiltrePrioritesAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreServiceDemandeur) {
                rcv.setAdapter(new FiltreServiceDemandeurAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreServiceExecutant) {
                rcv.setAdapter(new FiltreServiceExecutantAdapter(filtreComplet, presenter, context));

            } else if (filtre instanceof FiltreTypeActivite) {
                // Only the activity-type adapter receives the parc-auto flag.
                rcv.setAdapter(new FiltreTypeActiviteAdapter(filtreComplet, presenter, context, isParcAuto));
            } else if (filtre instanceof FiltreTypesPatrimoines) {
                rcv.setAdapter(new FiltreTypesPatrimoinesAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreVehicule) {
                rcv.setAdapter(new FiltreVehiculeAdapter(filtreComplet, presenter, context));

            } else if (filtre instanceof FiltreServiceGestionnaire) {
                rcv.setAdapter(new FiltreServiceGestionnaireAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreArticle) {
                rcv.setAdapter(new FiltreArticleAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreDateLivraisonSouhaitee) {
                rcv.setAdapter(new FiltreDateLivraisonSouhaiteeAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreTypesDemandes) {
                rcv.setAdapter(new FiltreTypesDemandesAdapter(filtreComplet, presenter));
            } else if (filtre instanceof FiltreEtatsDemandes) {
                rcv.setAdapter(new FiltreEtatsDemandesAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreMaitreDOeuvre) {
                rcv.setAdapter(new FiltreMaitreDOeuvreAdapter(filtreComplet, presenter, context));
            } else if (filtre instanceof FiltreTypeElementDeclaratif) {
                rcv.setAdapter(new FiltreTypeElementDeclaratifAdapter(filtreComplet, presenter, context));
            }
        }
    }
}
