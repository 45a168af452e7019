/*
 * Shows the edit form for one patrimoine entity, picking the layout and binding class from its
 * type. onCreateView loads the entity from the presenter, fills the nature list and the code
 * label, binds entity and fragment to the layout, then wires the floating action menus. Those
 * menus open creation or search activities for the entity, with each button shown or hidden
 * according to the presenter's permission checks. The inner ViewModel holds the editable flag,
 * photo path and selected nature position and writes changes back to the shared entity. onResume
 * reloads the entity and rebinds it.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.BR;
import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPatrimoinePresenter;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.NaturePatrimoine;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.NaturesPatrimoineRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.databinding.BatimentFormEditBindingImpl;
import weltafen.atal.databinding.EspacevertFormEditBindingImpl;
import weltafen.atal.databinding.VehiculeFormEditBinding;
import weltafen.atal.databinding.VoirieFormEditBinding;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.DownloadAsyncTask;
import weltafen.atal.presenters.common.PatrimoinePhotoAsyncTask;
import weltafen.atal.presenters.patrimoine.PatrimoinePresenter;
import weltafen.atal.utils.HttpDownloadUtility;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;
import weltafen.atal.views.travaux.taches.NewTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.NewTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.NewTacheVoirieActivity;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;
import weltafen.atal.views.travaux.taches.TachesEspaceVertActivity;
import weltafen.atal.views.travaux.taches.TachesVoirieActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * The entity field must be set before getLayoutResID or setBinding run, because both switch on its
 * type; onCreateView and onResume assign it first.
 */
public class EditPatrimoineFormFragment extends AtalFormFragment {

    /**
     * Intent extra key under which lunchNouveauActivity passes the entity id to the creation
     * activities.
     */
    public static final String ID_ENTITY_INTENT = "ID_ENTITY_INTENT";
    private Patrimoine entity;

    /**
     * Its concrete class depends on the layout chosen by getLayoutResID, and setBinding casts it
     * back to that class.
     */
    ViewDataBinding binding;
    /**
     * Built with the fragment, so it exists before onCreateView hands it to the photo task.
     */
    public ViewModel viewModel = new ViewModel();
    /**
     * Natures offered for the entity's type, plus the entity's current nature when that one is not
     * among them; ViewModel indexes into this list for the selected position.
     */
    public ObservableArrayList<NaturePatrimoine> naturesPatrimoine;
    /**
     * Label for the code field; vehicles read the fleet-code setting, other types the town-code
     * setting.
     */
    public String libelleCodeMairie;

    /**
     * Top-level menu button; its extended state is used as the flag for whether the menu is open.
     */
    private ExtendedFloatingActionButton menuFab;

    /**
     * Sub-buttons of fabNouveau and fabRecherche; these six are looked up only for green space,
     * road and building entities and stay null for vehicles.
     */
    private ExtendedFloatingActionButton fabNouveau;
    private ExtendedFloatingActionButton fabNouveauInt;
    private ExtendedFloatingActionButton fabNouveauBt;
    private ExtendedFloatingActionButton fabNouveauTache;
    private ExtendedFloatingActionButton fabRecherche;
    private ExtendedFloatingActionButton fabRechercheInt;
    private ExtendedFloatingActionButton fabRechercheBt;
    private ExtendedFloatingActionButton fabRechercheTache;

    @Override
    public Class<?> getPresenterType() {
        return PatrimoinePresenter.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PatrimoinePresenter getPresenter(Class<?> presenterType) {
        return (PatrimoinePresenter) super.getPresenter(presenterType);
    }

    /**
     * Batiment and any other type fall to the building layout, which must match the default branch
     * of setBinding.
     */
    @Override
    protected int getLayoutResID() {
        switch (entity.typePatrimoine) {
            case EspaceVert: return R.layout.espacevert_form_edit;
            case Voirie: return R.layout.voirie_form_edit;
            case Vehicule: return R.layout.vehicule_form_edit;
            default: return R.layout.batiment_form_edit;
        }
    }

    @Override
    public IPatrimoinePresenter getPresenter() {
        return (IPatrimoinePresenter) super.getPresenter();
    }

    /**
     * Builds the form in a fixed order: entity, layout, photo, natures, label, bindings, then
     * buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first, since getLayoutResID and the nature query both read the entity's type.
        entity = getPresenter().getEntity();

        binding = DataBindingUtil.inflate(inflater, getLayoutResID(), container, false);
        View rootView = binding.getRoot();

        // When the photo-loading preference is set, the photo title and image views are removed
        // from the layout and no download task starts.
        if(!hidePhoto()) {
            new PatrimoinePhotoAsyncTask(this.getContext(), viewModel).execute();
        } else {
            rootView.findViewById(R.id.patrimoine_edit_textViewPhoto).setVisibility(View.GONE);
            rootView.findViewById(R.id.patrimoine_edit_imageViewPhoto).setVisibility(View.GONE);
        }

        // Cursor columns are read by position: 0 is the nature id and 1 its full label.
        naturesPatrimoine = new ObservableArrayList<>();
        NaturesPatrimoineRepository repository = new NaturesPatrimoineRepository(getContext());
        Cursor cursor = repository.getNaturesPatrimoine(entity.typePatrimoine);
        while(cursor.moveToNext()) {
            NaturePatrimoine nature = new NaturePatrimoine();
            nature.id = cursor.getLong(0);
            nature.libelleComplet = cursor.getString(1);
            naturesPatrimoine.add(nature);
        }
        cursor.close();

        // The entity may point at a nature that the type query did not return; fetching it by id
        // and appending it keeps getSelectedItemPosition able to find it.
        if(entity.naturePatrimoineId != null) {
            cursor = repository.getNatureById(entity.naturePatrimoineId);
            if(cursor.moveToFirst()) {
                NaturePatrimoine nature = new NaturePatrimoine();
                nature.id = cursor.getLong(0);
                nature.libelleComplet = cursor.getString(1);
                // NaturePatrimoine has no equals, so the listed natures are matched by id
                boolean listed = false;
                for (NaturePatrimoine listedNature : naturesPatrimoine) {
                    listed |= listedNature.id.equals(nature.id);
                }
                // Only added when no listed nature has the same id, so the list holds no duplicate
                // of it.
                if (!listed) {
                    naturesPatrimoine.add(nature);
                }
            }
            cursor.close();
        }

        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Map<ParametreConfigApplication, ConfigurationApplication> map = settingsRepository.load().configApplication;
        // Example: for a Vehicule with no fleet-code setting, the label falls back to the codeParc
        // string resource.
        if (entity.typePatrimoine == TypePatrimoine.Vehicule) {
            ConfigurationApplication config = map.get(ParametreConfigApplication.ParcAuto_LibelleCodeParc);
            if (config != null) {
                libelleCodeMairie = config.valeurTexte;
            } else {
                libelleCodeMairie = getContext().getString(R.string.codeParc);
            }
        } else {
            ConfigurationApplication config = map.get(ParametreConfigApplication.PatrimoineLibelleCodeMairie);
            if(config != null) {
                libelleCodeMairie = config.valeurTexte;
            } else {
                libelleCodeMairie = getContext().getString(R.string.codeMairie);
            }
        }

        // Binding runs before the buttons are wired, and both rely on the entity and label set
        // above.
        setBinding();
        configureBtn(rootView);

        return rootView;
    }


    /**
     * Passes the editable flag on as the hide flag, so setting editable to true hides the address
     * views and false shows them.
     */
    private void hideLocalisationEdit(boolean isEditable) {
        hideLocalisation(isEditable);
    }

    /**
     * Does nothing while getView() is null, before onCreateView has returned; each address view
     * missing from the inflated layout is skipped.
     */
    private void hideLocalisation(boolean hide) {
        View rootView = getView();
        if (rootView != null) {
            int state = hide ? View.GONE : View.VISIBLE;
            View tv = rootView.findViewById(R.id.patrimoine_edit_textViewAdresse);
            if (tv != null) {
                tv.setVisibility(state);
            }

            tv = rootView.findViewById(R.id.patrimoine_edit_text_container);
            if (tv != null) {
                tv.setVisibility(state);
            }

            View ll = rootView.findViewById(R.id.patrimoine_separator_address);
            if (ll != null) {
                ll.setVisibility(state);
            }
        }
    }

    /**
     * Defaults to false, so photos load unless the preference is stored as true.
     */
    private boolean hidePhoto() {
        return getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
    }

    /**
     * Does nothing unless both the root view and the presenter exist.
     */
    private void configureBtn(final View rootView) {
        final PatrimoinePresenter presenter = ((PatrimoinePresenter) getPresenter());

        if(rootView != null && presenter != null) {

            menuFab = rootView.findViewById(R.id.extended_fab);

            fabNouveau = rootView.findViewById(R.id.fab_nouveau);
            fabRecherche = rootView.findViewById(R.id.fab_recherche);

            // Both second-level buttons start hidden and the menu starts shrunk, which the menu
            // listener reads as closed.
            hideFab(fabNouveau);
            hideFab(fabRecherche);

            menuFab.shrink();

            // Each listener keeps its own last-click time, so the one-second guard is per button.
            // Example: clicks at 5000 ms and 5600 ms elapsed, only the first acts, and a third at
            // 6100 ms is accepted.
            menuFab.setOnClickListener(new View.OnClickListener() {
                private long mLastClickTime = 0;
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (!menuFab.isExtended()) {
                        openMenuFab(presenter);
                    } else {
                        closeMenuFab();
                    }
                }
            });

            // Vehicles get a flat menu of two actions; green spaces, roads and buildings get two
            // nested lists; any other type loses the menu entirely.
            switch (entity.typePatrimoine) {
                case Vehicule: {
                    // Without permission the menu is hidden and no listeners are set on fabNouveau
                    // or fabRecherche.
                    if (!presenter.canShowOr()) {
                        hideFab(menuFab);
                        break;
                    }

                    fabNouveau.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            lunchNouveauActivity(NewOrdreDeReparationActivity.class);
                        }
                    });

                    fabRecherche.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Search screens receive the entity's completeText rather than its id.
                            getViewHelper().startActivity(OrdresDeReparationActivity.class, entity.completeText);
                            closeMenuFab();
                        }
                    });
                    break;
                }
                // Here fabNouveau and fabRecherche each toggle a list of sub-buttons instead of
                // opening a screen directly.
                case EspaceVert:
                case Voirie:
                case Batiment: {
                    fabNouveauInt = rootView.findViewById(R.id.fab_nouveau_int);
                    fabNouveauBt = rootView.findViewById(R.id.fab_nouveau_bt);
                    fabNouveauTache = rootView.findViewById(R.id.fab_nouveau_tache);

                    fabRechercheInt = rootView.findViewById(R.id.fab_recherche_int);
                    fabRechercheBt = rootView.findViewById(R.id.fab_recherche_bt);
                    fabRechercheTache = rootView.findViewById(R.id.fab_recherche_tache);

                    // Sub-buttons start hidden until openNouveauFab or openRechercheFab decides
                    // which to show.
                    hideFab(fabNouveauInt);
                    hideFab(fabNouveauBt);
                    hideFab(fabNouveauTache);
                    hideFab(fabRechercheInt);
                    hideFab(fabRechercheBt);
                    hideFab(fabRechercheTache);

                    fabNouveau.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // Any open search list is closed first, so only one sub-list is open
                            // at a time.
                            if(fabRecherche.isExtended()) {
                                closeRechercheFab();
                            }
                            if (!fabNouveau.isExtended()) {
                                openNouveauFab(presenter);
                            } else {
                                closeNouveauFab();
                            }
                        }
                    });

                    fabRecherche.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Same rule in reverse: an open creation list is closed before the
                            // search list toggles.
                            if(fabNouveau.isExtended()) {
                                closeNouveauFab();
                            }
                            if(!fabRecherche.isExtended()) {
                                openRechercheFab(presenter);
                            } else {
                                closeRechercheFab();
                            }
                        }
                    });

                    fabNouveauInt.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            lunchNouveauActivity(NewInterventionActivity.class);
                        }
                    });

                    fabNouveauBt.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            lunchNouveauActivity(NewBonDeTravauxActivity.class);
                        }
                    });

                    fabRechercheInt.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            lunchRechercheActivity(InterventionsActivity.class);
                        }
                    });

                    fabRechercheBt.setOnClickListener(new View.OnClickListener() {
                        private long mLastClickTime = 0;
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            lunchRechercheActivity(BonsDeTravauxActivity.class);
                        }
                    });

                    // Only the task buttons depend on the exact type; the intervention and
                    // work-order buttons are shared by all three types.
                    if (entity.typePatrimoine == TypePatrimoine.EspaceVert) {
                        fabNouveauTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchNouveauActivity(NewTacheEspaceVertActivity.class);
                            }
                        });

                        fabRechercheTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchRechercheActivity(TachesEspaceVertActivity.class);
                            }
                        });
                    } else if (entity.typePatrimoine == TypePatrimoine.Batiment) {
                        fabNouveauTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchNouveauActivity(NewTacheBatimentActivity.class);
                            }
                        });

                        fabRechercheTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchRechercheActivity(TachesBatimentActivity.class);
                            }
                        });
                    } else if (entity.typePatrimoine == TypePatrimoine.Voirie) {
                        fabNouveauTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchNouveauActivity(NewTacheVoirieActivity.class);
                            }
                        });

                        fabRechercheTache.setOnClickListener(new View.OnClickListener() {
                            private long mLastClickTime = 0;
                            @Override
                            public void onClick(View view) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                lunchRechercheActivity(TachesVoirieActivity.class);
                            }
                        });
                    }
                    break;
                }
                // Covers any type not listed above: the whole menu is hidden.
                default: {
                    hideFab(menuFab);
                    break;
                }
            }
        }
    }

    /**
     * Creation is offered only when the presenter allows it, while search is always offered.
     */
    private void openMenuFab(PatrimoinePresenter presenter) {
        if (presenter.getCanCreate()) {
            fabNouveau.show();
            // Shrinking both resets their extended state, so the next tap on either opens its list
            // rather than closing it.
            fabNouveau.shrink();
        } else {
            fabNouveau.hide();
        }
        fabRecherche.show();
        fabRecherche.shrink();

        // Extending marks the menu as open for the next tap on menuFab.
        menuFab.extend();
    }

    /**
     * fabNouveau and fabRecherche are assumed set here, while the sub-buttons go through hideFab
     * because they are null for vehicles.
     */
    private void closeMenuFab() {
        fabNouveau.hide();
        fabRecherche.hide();

        menuFab.shrink();

        hideFab(fabNouveauInt);
        hideFab(fabNouveauBt);
        hideFab(fabNouveauTache);
        hideFab(fabRechercheInt);
        hideFab(fabRechercheBt);
        hideFab(fabRechercheTache);
    }

    /**
     * Null-safe, so it also works for sub-buttons that were never looked up.
     */
    private void hideFab(ExtendedFloatingActionButton fab) {
        if(fab != null) {
            fab.hide();
        }
    }

    private void showFab(ExtendedFloatingActionButton fab) {
        if(fab != null) {
            fab.show();
        }
    }

    /**
     * Shows each creation sub-button only when the presenter allows it; the task button is chosen
     * by entity type, and a type outside these three leaves it untouched.
     */
    private void openNouveauFab(PatrimoinePresenter presenter) {
        if (presenter.canShowInt()) {
            showFab(fabNouveauInt);
        } else {
            hideFab(fabNouveauInt);
        }

        if (presenter.canShowBt()) {
            showFab(fabNouveauBt);
        } else {
            hideFab(fabNouveauBt);
        }

        if(entity.typePatrimoine == TypePatrimoine.EspaceVert) {
            if(presenter.canShowTachesEspacesVerts()) {
                showFab(fabNouveauTache);
            } else {
                hideFab(fabNouveauTache);
            }
        } else if(entity.typePatrimoine == TypePatrimoine.Batiment) {
            if(presenter.canShowTachesBatiments()) {
                showFab(fabNouveauTache);
            } else {
                hideFab(fabNouveauTache);
            }
        } else if(entity.typePatrimoine == TypePatrimoine.Voirie) {
            if(presenter.canShowTachesVoiries()) {
                showFab(fabNouveauTache);
            } else {
                hideFab(fabNouveauTache);
            }
        }

        // Extending fabNouveau marks its list as open; fabRecherche is hidden while the list is
        // shown.
        fabNouveau.extend();
        hideFab(fabRecherche);
    }

    /**
     * Reverses openNouveauFab and brings the search button back.
     */
    private void closeNouveauFab() {
        hideFab(fabNouveauInt);
        hideFab(fabNouveauBt);
        hideFab(fabNouveauTache);

        fabNouveau.shrink();

        showFab(fabRecherche);
    }

    /**
     * Same permission checks as openNouveauFab, applied to the search sub-buttons.
     */
    private void openRechercheFab(PatrimoinePresenter presenter) {
        if (presenter.canShowInt()) {
            showFab(fabRechercheInt);
        } else {
            hideFab(fabRechercheInt);
        }

        if (presenter.canShowBt()) {
            showFab(fabRechercheBt);
        } else {
            hideFab(fabRechercheBt);
        }

        if(entity.typePatrimoine == TypePatrimoine.EspaceVert) {
            if(presenter.canShowTachesEspacesVerts()) {
                showFab(fabRechercheTache);
            } else {
                hideFab(fabRechercheTache);
            }
        } else if(entity.typePatrimoine == TypePatrimoine.Batiment) {
            if(presenter.canShowTachesBatiments()) {
                showFab(fabRechercheTache);
            } else {
                hideFab(fabRechercheTache);
            }
        } else if(entity.typePatrimoine == TypePatrimoine.Voirie) {
            if(presenter.canShowTachesVoiries()) {
                showFab(fabRechercheTache);
            } else {
                hideFab(fabRechercheTache);
            }
        }

        fabRecherche.extend();
        // INVISIBLE rather than hide, so fabNouveau keeps its place in the layout while the search
        // list is open.
        fabNouveau.setVisibility(View.INVISIBLE);
    }

    /**
     * fabNouveau comes back only if creation is allowed, matching openMenuFab.
     */
    private void closeRechercheFab() {
        hideFab(fabRechercheInt);
        hideFab(fabRechercheBt);
        hideFab(fabRechercheTache);

        fabRecherche.shrink();

        if (((PatrimoinePresenter) getPresenter()).getCanCreate()) {
            showFab(fabNouveau);
        }
    }

    /**
     * Skips the launch when the fragment is not attached to an activity.
     */
    private void lunchNouveauActivity(Class<?> newActivity) {
        if(this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), newActivity);
            intent.putExtra(ID_ENTITY_INTENT, entity.id);
            startActivity(intent);
        }
    }

    /**
     * Unlike lunchNouveauActivity, this passes completeText, not the id, and has no attachment
     * check.
     */
    private void lunchRechercheActivity(Class<?> rechercheActivity) {
        getViewHelper().startActivity(rechercheActivity, entity.completeText);
    }

    /**
     * Each branch casts the binding to the class of the layout from getLayoutResID, so both
     * switches must stay in step. Passing the fragment lets the layout reach its public fields,
     * such as viewModel, naturesPatrimoine and libelleCodeMairie.
     */
    private void setBinding() {
        switch (entity.typePatrimoine) {
            case EspaceVert: {
                ((EspacevertFormEditBindingImpl) binding).setEntity(entity);
                ((EspacevertFormEditBindingImpl) binding).setPatFragment(this);

                break;
            }
            case Voirie: {
                ((VoirieFormEditBinding) binding).setEntity(entity);
                ((VoirieFormEditBinding) binding).setPatFragment(this);
                break;
            }
            case Vehicule: {
                ((VehiculeFormEditBinding) binding).setEntity(entity);
                ((VehiculeFormEditBinding) binding).setPatFragment(this);
                break;
            }
            // Batiment and every unlisted type use the building binding.
            default: {
                ((BatimentFormEditBindingImpl) binding).setEntity(entity);
                ((BatimentFormEditBindingImpl) binding).setPatFragment(this);
                break;
            }
        }
    }

    /**
     * Non-static, so it reads and writes the fragment's entity and nature list directly.
     */
    public class ViewModel extends BaseObservable {

        private boolean isEditable;
        private String photo;
        private int selectedItemPosition;
        /**
         * The photo folder is fixed at creation, under the public Downloads directory.
         */
        private final File repertoire;
        {
            repertoire = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PatrimoinesAtalMobile");
        }

        /**
         * Recomputed on each call by scanning for the entity's nature id. Example: natures with
         * ids 4, 7 and 9 and a current nature of 7 give 1; a null nature id gives 0.
         */
        @Bindable
        public int getSelectedItemPosition() {
            selectedItemPosition = 0;
            if(entity.naturePatrimoineId != null) {
                for (NaturePatrimoine nature : naturesPatrimoine) {
                    if (nature.id.equals(entity.naturePatrimoineId)) {
                        break;
                    }
                    selectedItemPosition++;
                }
            }
            return selectedItemPosition;
        }

        /**
         * The position must be a valid index into naturesPatrimoine; the chosen nature's id is
         * written back to the entity before listeners are notified.
         */
        public void setSelectedItemPosition(int position) {
            this.selectedItemPosition = position;
            entity.naturePatrimoineId = naturesPatrimoine.get(position).id;
            notifyPropertyChanged(BR.selectedItemPosition);
        }

        @Bindable
        public boolean getIsEditable() { return isEditable; }
        /**
         * The address views follow this flag, hidden when it is true, before bound views are
         * notified.
         */
        public void setIsEditable(boolean isEditable) {
            this.isEditable = isEditable;
            hideLocalisationEdit(isEditable);
            notifyPropertyChanged(BR.isEditable);
        }

        @Bindable
        public String getPhoto() { return photo; }
        /**
         * Notifies bound views, unlike loadPicture, which sets the field directly.
         */
        public void setPhoto(String photo) {
            this.photo = photo;
            notifyPropertyChanged(BR.photo);
        }

        /**
         * When photo permissions are missing it only requests them and returns, so the download
         * happens only on a later call.
         */
        public void loadPicture(Context context) {

            List<String> permissions = DownloadAsyncTask.getPhotoPermissions(context);
            if(permissions.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), RequestCodes.REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }

            // Creates the photo folder on first use.
            if(!repertoire.exists()) {
                repertoire.mkdir();
            }

            // Any earlier photo_<id> file for this entity is deleted before downloading, so an old
            // image is not left in its place.
            File photo = null;
            try {
                photo = new File(URLDecoder.decode(repertoire.getAbsolutePath() + "/photo_" + entity.id, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(photo.exists()) {
                photo.delete();
            }

            // Downloads from the repository base URL plus "/photo" into the photo folder; any
            // failure is printed and leaves path null.
            String path = null;
            try {
                path = HttpDownloadUtility.downloadFile(context, getActivity(), entity.id, new PatrimoinesRepository(getContext()).getBaseUrl() + "/photo", repertoire.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // The field changes only on success and without notifying bindings; onPhotoLoaded
            // passes the value on.
            if(path != null) {
                this.photo = path;
            }
        }

        /**
         * Assumes the host activity is an EditPatrimoineActivity; each EditPatrimoineFragment
         * among its fragments receives the current photo path.
         */
        public void onPhotoLoaded() {
            if(EditPatrimoineFormFragment.this.getActivity() != null) {
                List<Fragment> fragments = ((EditPatrimoineActivity) EditPatrimoineFormFragment.this.getActivity()).getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof EditPatrimoineFragment) {
                        ((EditPatrimoineFragment) fragment).onLoadImage(photo);
                    }
                }
            }
        }
    }

    /**
     * Requires the fragment's view to exist; Glide loads the path into the photo image view,
     * scaled with fitCenter.
     */
    public void onLoadImage(String photo) {

        View rootView = EditPatrimoineFormFragment.this.getView();

        ImageView imageView = (ImageView) (rootView.findViewById(R.id.patrimoine_edit_imageViewPhoto));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();

        Glide
                .with(imageView.getContext())
                .load(photo)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The entity is reloaded from the presenter and rebound on every resume, so the form shows
     * whatever entity the presenter holds now.
     */
    @Override
    public void onResume() {
        super.onResume();

        entity = getPresenter().getEntity();
        setBinding();

        // Hidden when there are no addresses or the first address has no summary. Example: a null
        // address list hides the views, and one address with a summary shows them.
        boolean isAdresseResumeEmpty = entity.adresses != null && entity.adresses.size() > 0 ? TextUtils.isEmpty(entity.adresses.get(0).adresseResume) : true;
        hideLocalisation(isAdresseResumeEmpty);
    }

}
