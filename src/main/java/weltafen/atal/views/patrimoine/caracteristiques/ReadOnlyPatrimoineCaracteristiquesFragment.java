/*
 * Shows one category of a patrimoine's characteristic values as read-only label/value rows,
 * grouped under coloured header bars. The category id comes from the "CategorieId" argument or
 * from saved state. initDataBindings loads the values and binds the identifiant, quantité and état
 * widgets once. Each onDataBindingsUpdated then calls refreshView, which disables those widgets
 * and runs refreshWithQuery. refreshWithQuery clears the layout and calls addView for each value
 * of the current category, inserting addGroup headers where the group changes. addView formats the
 * value by its type, hides rows that miss the presenter's search query, and wires links and
 * attachment downloads.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.tables.EtatsPatrimoineTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.DownloadAsyncTask;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.LinkTextView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Read-only tab for one characteristic category; subclasses can change which value types are
 * listed through addViewFilter and can reuse addView and addGroup.
 */
@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "NullableProblems"})
public class ReadOnlyPatrimoineCaracteristiquesFragment
        extends AtalFormFragment {

    @Override
    public Class<?> getPresenterType() {
        return PatrimoineCaracteristiquesPresenter.class;
    }

    @Override
    public PatrimoineCaracteristiquesPresenter getPresenter() {
        return (PatrimoineCaracteristiquesPresenter) super.getPresenter();
    }

    // Set after the first onDataBindingsUpdated, so later initDataBindings calls skip the spinner,
    // value loading and binding setup.
    private boolean isBindingDone = false;
    // Values of every category; refreshWithQuery keeps only those whose categorieId equals
    // currentCategory. While it is null, the rebuilt list stays empty.
    protected Iterable<ValeurCaracteristique> valeursCt;
    // Search text matched by addView; refreshWithQuery reloads it from the presenter before each
    // rebuild, so the presenter's query is the one in effect.
    protected String query;
    // Held as a long but saved and restored as an int under "CategorieId".
    protected long currentCategory;
    // Primary colour for group headers, read from resources on the first addGroup call and cached
    // for later ones.
    protected Integer groupColor;

    public ReadOnlyPatrimoineCaracteristiquesFragment() {
    }

    // Both menu resources are inflated into the same menu; showOptionsMenu returning true enables
    // them.
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_patrimoine, menu);
        inflater.inflate(R.menu.releve_fluide, menu);
    }

    protected Iterable<ValeurCaracteristique> getValeursCt() {
        return valeursCt;
    }

    public void filterCaract(String query) {
        this.query = query;
        refreshWithQuery();
    }

    // Builds one horizontal row: a grey "label : " TextView, then a value TextView, then an
    // optional widget (checkbox or link) for some types, and adds it to layout. The row is added
    // even when the query hides it.
    protected void addView(Context context, LinearLayout layout, int maxItemHeight, ValeurCaracteristique valeurCaracteristique) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView libelle = new TextView(context);
        libelle.setTextColor(getResources().getColor(R.color.colorGrey));
        TextView valeur = new TextView(context);
        valeur.setAutoLinkMask(Linkify.ALL);
        ll.addView(libelle);
        ll.addView(valeur);
        // Stays empty when the value is missing, so the row shows only the label and possibly the
        // unit.
        String valeurText = "";
        switch (valeurCaracteristique.caracteristique.typeValeurCaracteristique) {
            case Monetaire:
                if (valeurCaracteristique.valeurNumerique != null) {
                    // Formatted as currency in the device's default locale.
                    valeurText = NumberFormat.getCurrencyInstance().format(valeurCaracteristique.valeurNumerique);
                }
                break;
            case Date:
                if (valeurCaracteristique.valeurDate != null) {
                    valeurText = DateFormat.toShortDateTimeString(valeurCaracteristique.valeurDate);
                }
                break;
            case Heure:
                if (valeurCaracteristique.valeurDate != null) {
                    valeurText = DateFormat.toTimeString(valeurCaracteristique.valeurDate);
                }
                break;
            case Entier:
                if (valeurCaracteristique.valeurNumerique != null) {
                    // Only the integer part is shown; for example 12.7 prints "12".
                    valeurText = String.format(Locale.getDefault(), "%d", valeurCaracteristique.valeurNumerique.intValue());
                }
                break;
            case Decimal:
                if (valeurCaracteristique.valeurNumerique != null) {
                    // Up to six fraction digits with trailing zeros dropped; for example 2.50
                    // prints "2.5" and 3.1415926 prints "3.141593".
                    DecimalFormat df = new DecimalFormat("0.######");
                    // A value equal to its own long form goes through the long overload; either
                    // branch prints a whole number without a decimal point.
                    valeurText = valeurCaracteristique.valeurNumerique.equals(BigDecimal.valueOf(valeurCaracteristique.valeurNumerique.longValue()))
                            ? df.format(valeurCaracteristique.valeurNumerique.longValue())
                            : df.format(valeurCaracteristique.valeurNumerique);
                }
                break;
            case OuiNon:
                // A disabled checkbox follows the empty value text. It is checked only when the
                // integer part is 1, and a null value leaves it unchecked.
                CheckBox checkBox = new CheckBox(context);
                checkBox.setEnabled(false);
                checkBox.setChecked(valeurCaracteristique.valeurNumerique != null && valeurCaracteristique.valeurNumerique.intValue() == 1);
                ll.addView(checkBox);
                break;
            case Liste:
            case ListeLiee:
            case ListeGenre:
            case ListeLieeEspece:
            case ListeLieeVariete:
            case ListeLieeCultivar:
                // Every list-like type shows the label of the single selected entry.
                if (valeurCaracteristique.caracteristiqueListe != null && valeurCaracteristique.caracteristiqueListe.libelle != null) {
                    valeurText = valeurCaracteristique.caracteristiqueListe.libelle;
                }
                break;
            // Joins the labels of all selected entries, skipping entries without a list item. For
            // entries A and B, the text builds "A, B, " and the last two characters are cut to
            // give "A, B".
            case ListeAChoixMultiple:
                if (valeurCaracteristique instanceof EquipementValeurCaracteristique) {
                    EquipementValeurCaracteristique evc = (EquipementValeurCaracteristique) valeurCaracteristique;
                    if (evc.equipementValeurCaractListes != null) {
                        for (EquipementValeurCaractListe listValue : evc.equipementValeurCaractListes) {
                            if (listValue.caracteristiqueListe != null) {
                                valeurText += listValue.caracteristiqueListe.libelle + ", ";
                            }
                        }
                    }
                    if (valeurText.length() > 1) {
                        valeurText = valeurText.substring(0, valeurText.length() - 2);
                    }
                }
                if (valeurCaracteristique instanceof ElementValeurCaracteristique) {
                    ElementValeurCaracteristique evc = (ElementValeurCaracteristique) valeurCaracteristique;
                    if (evc.elementValeurCaractListes != null) {
                        for (ElementValeurCaractListe listValue : evc.elementValeurCaractListes) {
                            if (listValue.caracteristiqueListe != null) {
                                valeurText += listValue.caracteristiqueListe.libelle + ", ";
                            }
                        }
                        if (valeurText.length() > 1) {
                            valeurText = valeurText.substring(0, valeurText.length() - 2);
                        }
                    }
                }
                break;
            case PieceJointe:
                // The attachment is fetched again by id through the presenter. Any value that is
                // not an equipement value is treated as an element value. A link is shown only
                // when an attachment is present.
                if (valeurCaracteristique != null && valeurCaracteristique.id != null) {
                    String libelleValeurCarct = "";
                    boolean isPJLoaded = false;
                    if (valeurCaracteristique instanceof EquipementValeurCaracteristique) {
                        EquipementValeurCaracteristique equipementVC = getPresenter().getEquipementVCLoaded(valeurCaracteristique.id);
                        isPJLoaded = equipementVC.pieceJointe != null;
                        if (isPJLoaded)
                            libelleValeurCarct = equipementVC.pieceJointe.libelle;
                    } else {
                        ElementValeurCaracteristique elementVC = getPresenter().getElementVCLoaded(valeurCaracteristique.id);
                        isPJLoaded = elementVC.pieceJointe != null;
                        if (isPJLoaded)
                            libelleValeurCarct = elementVC.pieceJointe.libelle;
                    }
                    if (isPJLoaded) {
                        LinkTextView linkTextView = new LinkTextView(context);
                        linkTextView.setText(libelleValeurCarct);
                        ll.addView(linkTextView);
                        // The listener keeps the value so that a click can choose between opening
                        // a local file and downloading from the server.
                        PJClickListener listener = new PJClickListener();
                        listener.setValeurCaracteristique(valeurCaracteristique);
                        linkTextView.setOnClickListener(listener);
                    }
                }
                break;
            case Hyperlien:
                if (valeurCaracteristique.valeurTexte != null) {
                    LinkTextView linkTextView = new LinkTextView(context);
                    linkTextView.setText(valeurCaracteristique.valeurTexte);
                    // A click opens the text as a URI with ACTION_VIEW.
                    setOnClickLinkListener(linkTextView, valeurCaracteristique.valeurTexte);
                    ll.addView(linkTextView);
                }
                break;
            case EMail:
                if (valeurCaracteristique.valeurTexte != null) {
                    LinkTextView linkTextView = new LinkTextView(context);
                    linkTextView.setText(valeurCaracteristique.valeurTexte);
                    // The "mailto:" prefix makes the ACTION_VIEW intent target a mail handler.
                    setOnClickLinkListener(linkTextView, "mailto:" + valeurCaracteristique.valeurTexte);
                    ll.addView(linkTextView);
                }
                break;

            default:
                // Any type not handled above shows its raw text value.
                if (valeurCaracteristique.valeurTexte != null) {
                    valeurText = valeurCaracteristique.valeurTexte;
                }
                break;
        }

        libelle.setText(String.format("%s : ", valeurCaracteristique.caracteristique.libelle));
        // The unit follows after a space only when both the label and the unit are non-empty; for
        // example "12" with unit "m" shows "12 m".
        valeur.setText(String.format("%s%s", valeurText, !TextUtils.isEmpty(valeurCaracteristique.caracteristique.libelle) && !TextUtils.isEmpty(valeurCaracteristique.caracteristique.unite) ? String.format(" %s", valeurCaracteristique.caracteristique.unite) : ""));
        // Caps the label height at the theme's list item height computed in refreshWithQuery.
        libelle.setMaxHeight(maxItemHeight);
        String libelleText = "" + libelle.getText();
        // Search text is label plus value, for example "Hauteur : 12 m", so a query can match
        // either part.
        String valeurTextView = libelleText + valeur.getText();
        // Any entityState other than Unchanged is shown in bold italic.
        if (valeurCaracteristique.entityState != EntityState.Unchanged) {
            libelle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            valeur.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        }
        layout.addView(ll);
        // Case-insensitive substring test. An empty or null query shows every row.
        if (TextUtils.isEmpty(query) == false && valeurTextView.toLowerCase().contains(query.toLowerCase()) == false) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }
    }

    // Adds a full-width header bar with the cached group colour and centred white 20dp text.
    protected void addGroup(Context context, LinearLayout layout, String libelle) {
        if (groupColor == null) {
            groupColor = getResources().getColor(R.color.colorPrimary);
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(groupColor);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTextColor(Color.WHITE);
        textView.setText(libelle);
        linearLayout.addView(textView);
        layout.addView(linearLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Saved state wins over the arguments, which the pager tab fragment fills with the
        // category id.
        if (savedInstanceState != null) {
            currentCategory = savedInstanceState.getInt("CategorieId");
        } else {
            currentCategory = getArguments().getInt("CategorieId");
            Bundle bundle = new Bundle();
            bundle.putInt("CategorieId", (int) currentCategory);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Creates a bundle when none is given, so the put below never runs on null.
        if (outState == null) outState = new Bundle();
        outState.putInt("CategorieId", (int) currentCategory);
        super.onSaveInstanceState(outState);
        getViewHelper().onSaveFragmentInstanceState(outState);
    }

    // Switches the displayed category and rebuilds the view for it.
    protected void setCategory(long categoryId) {
        currentCategory = categoryId;
        refreshView();
    }

    // Predicate applied in refreshWithQuery; here every type except TableReference is listed.
    protected boolean addViewFilter(TypeValeurCaracteristique value) {
        return value != TypeValeurCaracteristique.TableReference;
    }

    // Needs the fragment's view to exist. Each of the three header inputs is disabled only if the
    // layout contains it. The list rebuild comes last.
    protected void refreshView() {
        TextView identifiant = (TextView) getView().findViewById(R.id.caracteristiques_form_editTextIdentifiant);
        if (identifiant != null) {
            identifiant.setEnabled(false);
        }

        TextView quantite = (TextView) getView().findViewById(R.id.caracteristiques_form_editTextQuantite);
        if (quantite != null) {
            quantite.setEnabled(false);
        }

        Spinner etat = (Spinner) getView().findViewById(R.id.caracteristiques_form_spinnerEtat);
        if (etat != null) {
            etat.setEnabled(false);
        }
        refreshWithQuery();
    }

    // Does nothing before the view exists or once the fragment has no activity.
    protected void refreshWithQuery() {
        if (getView() != null) {
            LinearLayout layout = (LinearLayout) getView().findViewById(R.id.caracteristiques_form_LinearLayout);
            // Clears the previous rows and headers so that each call rebuilds the list from
            // scratch.
            layout.removeAllViewsInLayout();
            Context context = getActivity();
            if (context != null) {
                TypedArray typedValue = context.obtainStyledAttributes(new int[]{
                        android.R.attr.listPreferredItemHeight});
                // Falls back to -1 if the theme attribute cannot be resolved.
                int maxItemHeight = typedValue.getDimensionPixelSize(0, -1);
                typedValue.recycle();
                // A header is emitted whenever a value's groupeId differs from the last one that
                // produced a header, so values must be ordered by group. For example, groups 1, 1,
                // 2, 1 give headers 1, 2, 1. Values with a null groupeId get no header and leave
                // lastGroupeId unchanged.
                Long lastGroupeId = -1L;
                query = getPresenter().getQuery();
                if (valeursCt != null) {
                    for (ValeurCaracteristique valeurCt : valeursCt) {
                        if (valeurCt.caracteristique.categorieId == currentCategory && addViewFilter(valeurCt.caracteristique.typeValeurCaracteristique)) {
                            if (valeurCt.caracteristique.groupeId != null && !valeurCt.caracteristique.groupeId.equals(lastGroupeId)) {
                                if (valeurCt.caracteristique.groupe != null) {
                                    addGroup(context, layout, valeurCt.caracteristique.groupe.libelle);
                                } else {
                                    // A group id without a loaded group gets the generic "general"
                                    // title.
                                    addGroup(context, layout, getString(R.string.general));
                                }
                                lastGroupeId = valeurCt.caracteristique.groupeId;
                            }
                            addView(context, layout, maxItemHeight, valeurCt);
                        }
                    }
                }
            }
        }
    }

    // Base for click listeners that need to know which characteristic value their row shows.
    private abstract class Listener {
        private ValeurCaracteristique valeurCaracteristique;

        protected ValeurCaracteristique getValeurCaracteristique() {
            return valeurCaracteristique;
        }

        public void setValeurCaracteristique(ValeurCaracteristique valeurCaracteristique) {
            this.valeurCaracteristique = valeurCaracteristique;
        }
    }

    // Opens or downloads the attachment of its characteristic value on click.
    private class PJClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Ignores clicks within one second of the previous accepted click on this listener.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Context context = getContext();
            List<String> permissionList = new ArrayList<String>();
            // Before Android R, writing to mounted external storage needs WRITE_EXTERNAL_STORAGE.
            // If it is missing, the permission is requested and the click ends, so the user must
            // tap again after granting it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    int writeExternalStorage = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (writeExternalStorage != android.content.pm.PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), RequestCodes.REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            if (valeurCaracteristique == null || valeurCaracteristique.id == null)
                return;

            // Added or modified values hold a local attachment, which goes straight to the
            // presenter.
            if (valeurCaracteristique.entityState == EntityState.Added
                    || valeurCaracteristique.entityState == EntityState.Modified) {
                if (valeurCaracteristique instanceof EquipementValeurCaracteristique) {
                    EquipementValeurCaracteristique equipementVC = getPresenter().getEquipementVCLoaded(valeurCaracteristique.id);
                    getPresenter().onFileLocalLoaded(equipementVC.pieceJointe);
                } else {
                    ElementValeurCaracteristique elementVC = getPresenter().getElementVCLoaded(valeurCaracteristique.id);
                    getPresenter().onFileLocalLoaded(elementVC.pieceJointe);
                }
            } else if (valeurCaracteristique.entityState != EntityState.Deleted) {
                // Relative endpoint chosen by value kind; for id 42 an equipement value gives
                // "EquipementValeursCaracteristiques/GetFile?id=42".
                String url = (valeurCaracteristique instanceof EquipementValeurCaracteristique) ? "EquipementValeursCaracteristiques/GetFile?id=" : "ElementValeursCaracteristiques/GetFile?id=";
                url += valeurCaracteristique.id.toString();
                try {
                    // mkdir creates only the last folder, so the public Downloads directory must
                    // already exist.
                    if (!repertoire.exists())
                        repertoire.mkdir();
                    // The download runs asynchronously into the attachments folder, with the
                    // presenter passed along.
                    DownloadAsyncTask downloadTask = new DownloadAsyncTask(context, getPresenter(), null, url, repertoire.getAbsolutePath());
                    downloadTask.execute();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
    }

    // Target folder "PiecesJointesAtalMobile" under the public Downloads directory, resolved when
    // the fragment instance is created.
    private final File repertoire = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PiecesJointesAtalMobile");

    // The URI is parsed once. Each click, after the same one-second debounce as attachments,
    // starts an ACTION_VIEW intent for it. If setup throws, the link is left without a listener.
    private void setOnClickLinkListener(LinkTextView linkTextView, String libelle) {
        try {
            final Uri uri = Uri.parse(libelle);
            linkTextView.setOnClickListener(new View.OnClickListener() {
                long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            });
        } catch (Exception ex) {
        }
    }


    @Override
    public void initDataBindings() {
        if (!isBindingDone) {
            super.initDataBindings();
            PatrimoineCaracteristiquesPresenter presenter = getPresenter();
            IViewHelper view = getViewHelper();
            Cursor cursor = presenter.getEtatsElementDeclaratif();
            new EtatsPatrimoineTable();

            view.setSpinnerAdapter(R.id.caracteristiques_form_spinnerEtat, cursor, "Libelle", true);
            valeursCt = presenter.getValeursCaracteristiques();
            addDataBindings(
                    new DataBinding("numeroPatrimoine3", R.id.caracteristiques_form_editTextIdentifiant, R.id.caracteristiques_form_textViewIdentifiant),
                    new DataBinding("quantite", R.id.caracteristiques_form_editTextQuantite, R.id.caracteristiques_form_textViewQuantite),
                    new DataBinding("etatPatrimoineId", R.id.caracteristiques_form_spinnerEtat, R.id.caracteristiques_form_textViewEtat)
            );
            addDataBindings(presenter,
                    new DataBinding("isQuantiteVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.caracteristiques_form_linearLayoutQuantite),
                    new DataBinding("isIdentifiantVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.caracteristiques_form_linearLayoutIdentifiant),
                    new DataBinding("isEtatVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.caracteristiques_form_linearLayoutEtat)
            );
        }
    }



    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        refreshView();
        isBindingDone = true;
    }

    // Reloads the values from the database and writes the patrimoine's identifiant, quantité and
    // état directly into the widgets, then rebuilds. The fragment's view must exist.
    public void refreshData() {
        PatrimoineCaracteristiquesPresenter presenter = getPresenter();
        valeursCt = presenter.refreshValeursCaracteristiquesFromDataBase();
        Patrimoine patrimoine = presenter.getPatrimoine();
        TextView identifiant = (TextView) getView().findViewById(R.id.caracteristiques_form_editTextIdentifiant);
        if (identifiant != null) {
            identifiant.setText(patrimoine.numeroPatrimoine3);
        }
        TextView quantite = (TextView) getView().findViewById(R.id.caracteristiques_form_editTextQuantite);
        if (quantite != null) {
            quantite.setText(String.valueOf(patrimoine.quantite));
        }
        Spinner etat = (Spinner) getView().findViewById(R.id.caracteristiques_form_spinnerEtat);
        if (etat != null) {
            getViewHelper().setValue(R.id.caracteristiques_form_spinnerEtat, patrimoine.etatPatrimoineId);
        }
        refreshView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.caracteristiques_form;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }
}
