/*
 * Creates, copies, checks and saves the filter objects that hang off a composite FiltreComplet,
 * whose map links each TypeFiltre to a stored filter id. getNewFiltre gives an empty instance of
 * the class for a type, and copyDataFiltre fills it with the type-specific fields of another
 * filter. saveFiltreAAppliquer chains the two to clone every sub-filter of one composite into
 * another. saveFiltreComplet uses isActifFiltre to keep the sub-filters that hold a value and to
 * delete and unmap the rest. All storage goes through the IFiltreBasePresenter. The JSON helpers
 * turn loosely typed values, where numbers may arrive as Double, into Calendar and Long.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.contracts.presenters.IFiltreBasePresenter;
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

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class FiltreUtil {

    /**
     * Several types share one class: the five characteristic slots give FiltreCaracteristique,
     * Objet and Description give FiltreObjet, the three date types give FiltreDate, and the five
     * "new" types give FiltreNouvelleIntervention. Any unlisted type falls back to a plain Filtre,
     * which copyDataFiltre handles through its itemId branch. A switch on a null enum throws
     * NullPointerException, so type must be non-null.
     */
    static public Filtre getNewFiltre(final TypeFiltre type) {
        switch (type) {
            case Caracteristique_1:
            case Caracteristique_2:
            case Caracteristique_3:
            case Caracteristique_4:
            case Caracteristique_5:
                return new FiltreCaracteristique();
            case Objet:
            case Description:
                return new FiltreObjet();
            case Type_Activite:
                return new FiltreTypeActivite();
            case Nature_Activite:
                return new FiltreNatureActivite();
            case Priorites:
                return new FiltrePriorites();
            case Service_Executant:
                return new FiltreServiceExecutant();
            case Service_Demandeur:
                return new FiltreServiceDemandeur();
            case Service_Gestionnaire:
                return new FiltreServiceGestionnaire();
            case Natures_Patrimoines:
                return new FiltreNaturesPatrimoines();
            case Types_Patrimoines:
                return new FiltreTypesPatrimoines();
            case Date:
            case Date_Demande:
            case Date_Programmation:
                return new FiltreDate();
            case Etat_des_travaux:
                return new FiltreEtatsTravaux();
            case Equipement:
                return new FiltreEquipement();
            case Numeros:
                return new FiltreNumeros();
            case Compteur:
                return new FiltreCompteur();
            case Vehicule:
                return new FiltreVehicule();
            case Articles:
                return new FiltreArticle();
            case Etat_Demande:
                return new FiltreEtatsDemandes();
            case Type_Demande:
                return new FiltreTypesDemandes();
            case Date_Livraison_Souhaitee:
                return new FiltreDateLivraisonSouhaitee();
            case Nouveau_OR:
            case Nouveau_BT:
            case Nouvelle_Intervention:
            case Nouvelle_Tache:
            case Nouvelle_DF:
                return new FiltreNouvelleIntervention();
            case Maitre_D_Oeuvre:
                return new FiltreMaitreDOeuvre();
            case Type_Element_Declaratif:
                return new FiltreTypeElementDeclaratif();
            default:
                return new Filtre();
        }

    }

    /**
     * sauvegarde le filtre spécifique
     * @param idCurrentFiltre id du filtre global spécifique
     * @param filtreComplet filtre complet contenant la map des types de filtres
     */
    public static void saveFiltreAAppliquer(final long idCurrentFiltre, FiltreComplet filtreComplet, IFiltreBasePresenter presenter) {
        // Copying a composite onto itself would only duplicate its own sub-filters, so the method
        // returns without touching storage.
        if(filtreComplet.id == idCurrentFiltre)
            return;
        // The target's map is replaced at the end by mapToSave, so it ends up holding only the
        // entries copied from the source.
        FiltreComplet filtreCurrentComplet = presenter.getFiltreComplet(idCurrentFiltre);
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();
        Map<TypeFiltre, Long> mapToSave = new HashMap<>();
        for (Map.Entry<TypeFiltre, Long> entryMap: map.entrySet()) {
            // The fresh instance is built from the key, so it has the class that copyDataFiltre
            // casts the target to when the stored filter matches its key.
            Filtre filtreCurrent = getNewFiltre(entryMap.getKey());
            Filtre filtre = presenter.getFiltre(entryMap.getValue(), entryMap.getKey());
            if(filtre == null) {
                // Skips an entry with no stored filter. The other entries are still copied and
                // saved below.
                continue;
            }
            // Only the content fields are copied; the clone then gets the target's global id, the
            // type's name and the new id returned by saveFiltre, and the source filter is not
            // modified.
            filtreCurrent = copyDataFiltre(filtre, filtreCurrent);
            filtreCurrent.globalFiltreId = idCurrentFiltre;
            filtreCurrent.name = entryMap.getKey().getName();
            filtreCurrent.id = presenter.saveFiltre(filtreCurrent);
            mapToSave.put(entryMap.getKey(), filtreCurrent.id);
        }
        filtreCurrentComplet.setMapItemString(mapToSave);
        presenter.saveFiltreComplet(filtreCurrentComplet);
    }

    /**
     * The branch is chosen by the runtime class of filtreBase, and filtreCurrent is cast to that
     * class, so the caller must pass a target of the matching type or a ClassCastException
     * follows. The first matching instanceof wins. id, globalFiltreId and name are never copied.
     * The returned object is always filtreCurrent itself.
     */
    public static Filtre copyDataFiltre(Filtre filtreBase, Filtre filtreCurrent) {
        if(filtreBase instanceof FiltreCaracteristique) {
            FiltreCaracteristique filtreCurrentSpec = (FiltreCaracteristique) filtreCurrent;
            FiltreCaracteristique filtreBaseSpec = (FiltreCaracteristique) filtreBase;
            filtreCurrentSpec.caracteristiqueId = filtreBaseSpec.caracteristiqueId;
            filtreCurrentSpec.valeurCaracteristiqueObject = filtreBaseSpec.getValeurCaracteristiqueObject();
            filtreCurrentSpec.operatorId = filtreBaseSpec.operatorId;
            filtreCurrentSpec.typeValeurCaracteristiqueId = filtreBaseSpec.typeValeurCaracteristiqueId;
            filtreCurrentSpec.valeurCaracteristique = filtreBaseSpec.valeurCaracteristique;
            return filtreCurrentSpec;
        } else if (filtreBase instanceof FiltreCompteur) {
            FiltreCompteur filtreCurrentSpec = (FiltreCompteur) filtreCurrent;
            filtreCurrentSpec.compteurValue = ((FiltreCompteur) filtreBase).compteurValue;
            return filtreCurrentSpec;
        } else if (filtreBase instanceof FiltreDate) {
            FiltreDate filtreCurrentSpec = (FiltreDate) filtreCurrent;
            FiltreDate filtreBaseSpec = (FiltreDate) filtreBase;
            filtreCurrentSpec.dateBefore = filtreBaseSpec.dateBefore;
            filtreCurrentSpec.dateAfter = filtreBaseSpec.dateAfter;
            return filtreCurrentSpec;
        } else if (filtreBase instanceof FiltreDateLivraisonSouhaitee) {
            FiltreDateLivraisonSouhaitee filtreCurrentSpec = (FiltreDateLivraisonSouhaitee) filtreCurrent;
            FiltreDateLivraisonSouhaitee filtreBaseSpec = (FiltreDateLivraisonSouhaitee) filtreBase;
            filtreCurrentSpec.dateBefore = filtreBaseSpec.dateBefore;
            filtreCurrentSpec.dateAfter = filtreBaseSpec.dateAfter;
            return filtreCurrentSpec;
        } else if (filtreBase instanceof FiltreNumeros) {
            FiltreNumeros filtreCurrentSpec = (FiltreNumeros) filtreCurrent;
            FiltreNumeros filtreBaseSpec = (FiltreNumeros) filtreBase;
            filtreCurrentSpec.codeMairie = filtreBaseSpec.codeMairie;
            filtreCurrentSpec.codeAnalytique = filtreBaseSpec.codeAnalytique;
            filtreCurrentSpec.operatorMairieId = filtreBaseSpec.operatorMairieId;
            filtreCurrentSpec.operatorAnalytiqueId = filtreBaseSpec.operatorAnalytiqueId;
            return filtreCurrentSpec;
        } else if (filtreBase instanceof FiltreObjet) {
            ((FiltreObjet) filtreCurrent).value = ((FiltreObjet) filtreBase).value;
            return filtreCurrent;
        } else if (filtreBase instanceof FiltreArticle) {
            ((FiltreObjet) filtreCurrent).value = ((FiltreArticle) filtreBase).value;
            filtreCurrent.itemId = filtreBase.itemId;
            return filtreCurrent;
        } else if (filtreBase instanceof FiltreEquipement ||
                filtreBase instanceof FiltreEtatsTravaux ||
                filtreBase instanceof FiltreNaturesPatrimoines ||
                filtreBase instanceof FiltreTypesPatrimoines ||
                filtreBase instanceof FiltreEtatsDemandes ||
                filtreBase instanceof FiltreTypesDemandes) {
            // These multi-select filters keep their whole selection in the listId text, so that
            // field alone is copied.
            filtreCurrent.listId = filtreBase.listId;
            return filtreCurrent;
        } else {
            // Every other class, FiltreVehicule and plain Filtre among them, is treated as a
            // single selection held in itemId.
            filtreCurrent.itemId = filtreBase.itemId;
            return filtreCurrent;
        }
    }

    /**
     * Returns true when at least one sub-filter is active. For example, with {Priorites→5,
     * Objet→9}, if filter 9 has an empty value, filter 5 is saved, filter 9 is deleted and Objet
     * is removed from the map, and the result is true. The composite is saved in every case, even
     * when its map ends up empty.
     */
    static public boolean saveFiltreComplet(FiltreComplet filtreComplet, IFiltreBasePresenter presenter) {
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();
        Map<TypeFiltre, Filtre> toDelete = new HashMap<>();
        boolean result = false;
        for (Map.Entry<TypeFiltre, Long> entryMap: map.entrySet()) {
            Filtre filtre = presenter.getFiltre(entryMap.getValue(), entryMap.getKey());
            // A missing filter (null) counts as inactive, so its key is also queued for removal.
            if(isActifFiltre(filtre)) {
                presenter.saveFiltre(filtre);
                result = true;
            } else {
                toDelete.put(entryMap.getKey(), filtre);
            }
        }
        // Removal happens in a second loop so the map is not changed while its entry set is being
        // iterated. A null filter is not passed to deleteFiltre, but its key is still dropped.
        for(Map.Entry<TypeFiltre, Filtre> entry: toDelete.entrySet()) {
            if(entry.getValue() != null) {
                presenter.deleteFiltre(entry.getValue(), entry.getKey());
            }
            map.remove(entry.getKey());
        }
        filtreComplet.setMapItemString(map);
        presenter.saveFiltreComplet(filtreComplet);
        return result;
    }

    /**
     * Decides per class whether a filter holds a usable value. The checks run in order and the
     * first matching class decides. Null gives false.
     */
    static public boolean isActifFiltre(Filtre filtre) {
        if(filtre instanceof FiltreCaracteristique) {
            return ((FiltreCaracteristique) filtre).caracteristiqueId != null;
        } else if (filtre instanceof FiltreCompteur) {
            return ((FiltreCompteur) filtre).compteurValue != null;
        } else if (filtre instanceof FiltreDate) {
            FiltreDate filtreSpec = (FiltreDate) filtre;
            return filtreSpec.dateBefore != null ||
                    filtreSpec.dateAfter != null;
        } else if (filtre instanceof FiltreNumeros) {
            FiltreNumeros filtreSpec = (FiltreNumeros) filtre;
            return filtreSpec.codeMairie != null ||
                    filtreSpec.codeAnalytique != null;
        } else if (filtre instanceof FiltreObjet) {
            return !TextUtils.isEmpty(((FiltreObjet) filtre).value);
        } else if (filtre instanceof FiltreArticle) {
            return !TextUtils.isEmpty(((FiltreArticle) filtre).value) || filtre.itemId != null;
        } else if (filtre instanceof FiltreDateLivraisonSouhaitee) {
            FiltreDateLivraisonSouhaitee filtreSpec = (FiltreDateLivraisonSouhaitee) filtre;
            return filtreSpec.dateBefore != null ||
                    filtreSpec.dateAfter != null;
        }  else if (filtre instanceof FiltreEtatsTravaux) {
            // listId is compared as text, so only the exact string "[]" counts as empty. For this
            // class a selection of exactly three items is also treated as inactive.
            return filtre.listId != null &&
                    !filtre.listId.equals("[]") &&
                    filtre.getListItem().size() != 3;
        } else if (filtre != null) {
            // The fallback accepts either a chosen itemId or a non-empty listId.
            return filtre.itemId != null || (filtre.listId != null && !filtre.listId.equals("[]"));
        } else {
            return false;
        }
    }

    /**
     * Expects a JSON object with a nested "valeurCaracteristique" object holding six integer
     * fields. The month is passed straight to Calendar.set, so it is zero-based. Null or invalid
     * JSON, a missing key, a missing field or a non-numeric field all end in the catch and return
     * null.
     */
    static public Calendar getCalendarFromJson(String valeurCaracteristique){
        try {
            Gson gson = new Gson();
            JsonObject o = gson.fromJson(valeurCaracteristique, JsonObject.class);
            if (o.has("valeurCaracteristique")) {
                JsonObject object = o.getAsJsonObject("valeurCaracteristique");
                // String.valueOf of a JsonElement gives its JSON text. A number like 7 becomes "7"
                // and parses, but a quoted "7" keeps its quotes and fails, and a missing field
                // gives "null" and fails.
                int year = Integer.parseInt(String.valueOf(object.get("year")));
                int month = Integer.parseInt(String.valueOf(object.get("month")));
                int dayOfMonth = Integer.parseInt(String.valueOf(object.get("dayOfMonth")));
                int hourOfDay = Integer.parseInt(String.valueOf(object.get("hourOfDay")));
                int minute = Integer.parseInt(String.valueOf(object.get("minute")));
                int second = Integer.parseInt(String.valueOf(object.get("second")));

                Calendar c = Calendar.getInstance();
                // set leaves MILLISECOND alone, so the result keeps the milliseconds of the moment
                // of the call.
                c.set(year, month, dayOfMonth, hourOfDay, minute, second);

                return c;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The element type is judged from the first element only. Doubles are truncated to Long, so
     * [3.0, 7.0] gives [3, 7], and a Long list is returned as the same instance. An empty list
     * makes get(0) throw and ends in null, and so do a non-list and any other element type.
     */
    static public ArrayList<Long> getListChoixMultipleFromJson(Object itemId) {
        try {
            if(itemId instanceof ArrayList<?>) {
                if(((ArrayList)itemId).get(0) instanceof Double) {
                    ArrayList<Double> list = (ArrayList<Double>) itemId;
                    ArrayList<Long> listLong = new ArrayList<>();
                    for(Double d: list) {
                        listLong.add(d.longValue());
                    }
                    return listLong;
                } else if(((ArrayList)itemId).get(0) instanceof Long) {
                    return (ArrayList<Long>) itemId;
                }
            }
        } catch(Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * A Double is truncated, so 2.9 gives 2. A Long is returned as it is, and anything else, null
     * included, gives null.
     */
    public static Long getListeFromJson(Object itemId) {
        try {
            if(itemId instanceof Double) {
                return ((Double) itemId).longValue();
            } else if(itemId instanceof Long) {
                return (Long) itemId;
            }
        } catch(Exception e) {
            e.getMessage();
        }
        return null;
    }
}
