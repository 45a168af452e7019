/*
 * Builds the application settings tab, where each checkbox and radio group mirrors one entry of
 * the private "SHARED_PREF_VIEW" preferences file. Each control stores its preference key in its
 * tag. initDataBindings reads the saved value to set the control's state, and only then installs a
 * listener that writes changes back under the same key. The read helpers assign the shared
 * sharedPreferences field and the write helpers use it, so a read must run before any write.
 * Before the filter checkbox may stay checked, checkAgentId asks the SettingsPresenter whether the
 * logged-in user has an agent.
 */
package weltafen.atal.views.settings;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.presenters.settings.SettingsPresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.RadioGroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Form fragment with SettingsPresenter as its presenter type and settings_app as its layout; it
 * adds no presenter data bindings, only preference-backed controls.
 */
public class AppSettingsFormFragment extends AtalFormFragment {

    @Override
    public Class<?> getPresenterType() {
        return SettingsPresenter.class;
    }

    @Override
    public void initDataBindings() {
        final View fragmentView = getView();
        // Without an inflated view nothing is restored and no listener is installed.
        if (fragmentView == null) return;


        CheckBox masquerInfoGeneralesPatrimoine = fragmentView.findViewById(R.id.settings_app_masquerInfoGeneralesPatrimoine);
        // The tag carries the preference key, so checkBtn and the listener both read the same key
        // from the control.
        masquerInfoGeneralesPatrimoine.setTag("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE");
        // The saved state is applied before the listener is set, so restoring it does not write
        // the value back.
        checkBtn(masquerInfoGeneralesPatrimoine);
        masquerInfoGeneralesPatrimoine.setOnCheckedChangeListener((v, isChecked) -> setBooleanSharedPreferences((String) masquerInfoGeneralesPatrimoine.getTag(), isChecked)
        );

        CheckBox obsParentCochee = fragmentView.findViewById(R.id.settings_app_obsParentCheck);
        obsParentCochee.setTag("SHARED_PREF_OBS_PARENT_COCHE");
        checkBtn(obsParentCochee);
        obsParentCochee.setOnCheckedChangeListener((v, isChecked) -> setBooleanSharedPreferences((String) obsParentCochee.getTag(), isChecked)
        );

        CheckBox TABPatrimoinesAxeHorizontal = getView().findViewById(R.id.settings_app_TAB_patrimoine_rcv_hori);
        // The horizontal patrimoine option is offered only on tablets; on other devices the box is
        // hidden and gets no tag or listener, so its stored value is left as it is.
        boolean isTablet = getViewHelper().isTablet();
        if (isTablet) {
            TABPatrimoinesAxeHorizontal.setVisibility(View.VISIBLE);
            TABPatrimoinesAxeHorizontal.setTag("SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES");
            checkBtn(TABPatrimoinesAxeHorizontal);
            TABPatrimoinesAxeHorizontal.setOnCheckedChangeListener((v, isChecked) -> {
                        setBooleanSharedPreferences((String) TABPatrimoinesAxeHorizontal.getTag(), isChecked);
                    }
            );
        } else {
            TABPatrimoinesAxeHorizontal.setVisibility(View.GONE);
        }


        CheckBox appliquerFiltreMes = fragmentView.findViewById(R.id.settings_app_appliquerFilterMes);
        appliquerFiltreMes.setTag("SHARED_PREF_APPLIQUER_FILTRE_MES");
        checkBtn(appliquerFiltreMes);
        appliquerFiltreMes.setOnCheckedChangeListener((v, isChecked) -> {
            // Si la case est cochée, on vérifie si un agent est existant pour le login courant, sinon on informe l'utilisateur
            if (isChecked && !checkAgentId()) {
                // Checking is refused when no agent exists: checkAgentId has already shown its
                // dialog, and the box is reverted here.
                appliquerFiltreMes.setChecked(false);
            }
            // Writes isChecked() rather than the listener argument so the stored value matches the
            // box after a possible reset; for example, a check with no agent ends with false
            // stored.
            setBooleanSharedPreferences((String) appliquerFiltreMes.getTag(), appliquerFiltreMes.isChecked());
        });

        CheckBox ORAffichageVehiculeFirst = fragmentView.findViewById(R.id.settings_app_ORAffichageVehiculeFirst);
        ORAffichageVehiculeFirst.setTag("SHARED_PREF_OR_AFFICHER_VEHICULE_PREMIER");
        checkBtn(ORAffichageVehiculeFirst);
        ORAffichageVehiculeFirst.setOnCheckedChangeListener((v, isChecked) -> setBooleanSharedPreferences((String) ORAffichageVehiculeFirst.getTag(), isChecked)
        );


        CheckBox qteTravaux1 = fragmentView.findViewById(R.id.settings_app_qteTravaux1);
        qteTravaux1.setTag("SHARED_PREF_QTE_TRAVAUX_1");
        checkBtn(qteTravaux1);
        qteTravaux1.setOnCheckedChangeListener((v, isChecked) ->
                setBooleanSharedPreferences((String) qteTravaux1.getTag(), isChecked)
        );

        //debut de main d'oeuvre
        RadioGroup debutMainOeuvre = fragmentView.findViewById(R.id.settings_app_radio_group_DebutMainDOeuvre);
        // The group's tag is the key, and its value is one of three string constants rather than
        // an int.
        debutMainOeuvre.setTag("SHARED_PREF_MAIN_OEUVRE_FIN_CHOIX");

        RadioButton aucun = fragmentView.findViewById(R.id.settings_app_btn_DebutMainDOeuvre_aucun);
        RadioButton bouton = fragmentView.findViewById(R.id.settings_app_btn_DebutMainDOeuvre_bouton);
        RadioButton saisie = fragmentView.findViewById(R.id.settings_app_btn_DebutMainDOeuvre_saisie);

        // An unset key yields the AUCUN constant; null comes back only when the fragment has no
        // activity.
        final String etatDebutMainDOeuvre = getStringFromSharedPreferences((String) debutMainOeuvre.getTag(), "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN");
        if (etatDebutMainDOeuvre == null)
            checkRadioBtn(aucun);
        else {

            switch (etatDebutMainDOeuvre) {
                case "SHARED_PREF_MAIN_OEUVRE_FIN_BTN":
                    checkRadioBtn(bouton);
                    break;
                case "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE":
                    checkRadioBtn(saisie);
                    break;
                case "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN":
                // Any unrecognised stored string also falls back to aucun, so every stored string
                // checks one button.
                default:
                    checkRadioBtn(aucun);
                    break;
            }
        }
        debutMainOeuvre.setOnCheckedChangeListener((v, isChecked) -> {
            // Only a button the user is pressing writes; buttons checked by code, such as the
            // restore above, are not pressed, so restoring never rewrites the preference.
            if (v.isPressed()) {
                // v is the button whose state changed; its id picks the constant to store, and any
                // other id stores nothing.
                switch (v.getId()) {
                    case R.id.settings_app_btn_DebutMainDOeuvre_aucun:
                        setStringSharedPreferences((String) debutMainOeuvre.getTag(), "SHARED_PREF_MAIN_OEUVRE_FIN_AUCUN");
                        break;
                    case R.id.settings_app_btn_DebutMainDOeuvre_bouton:
                        setStringSharedPreferences((String) debutMainOeuvre.getTag(), "SHARED_PREF_MAIN_OEUVRE_FIN_BTN");
                        break;
                    case R.id.settings_app_btn_DebutMainDOeuvre_saisie:
                        setStringSharedPreferences((String) debutMainOeuvre.getTag(), "SHARED_PREF_MAIN_OEUVRE_FIN_SAISIE");
                        break;

                }
            }
        });

        CheckBox appliquerDernierFiltre = fragmentView.findViewById(R.id.settings_app_appliquerDernierFiltreUtilise);
        appliquerDernierFiltre.setTag("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE");
        checkBtn(appliquerDernierFiltre);
        appliquerDernierFiltre.setOnCheckedChangeListener((v, isChecked) ->
                setBooleanSharedPreferences((String) appliquerDernierFiltre.getTag(), isChecked)
        );

        CheckBox accueilScanArticle = fragmentView.findViewById(R.id.settings_app_accueil_scan_article);
        accueilScanArticle.setTag("SHARED_PREF_ACCUEIL_SCAN_ARTICLES");
        checkBtn(accueilScanArticle);
        accueilScanArticle.setOnCheckedChangeListener((v, isChecked) ->
                setBooleanSharedPreferences((String) accueilScanArticle.getTag(), isChecked)
        );

        CheckBox nePasChargerPhotos = fragmentView.findViewById(R.id.settings_app_nePasChargerPhotos);
        nePasChargerPhotos.setTag("SHARED_PREF_NE_PAS_CHARGER_PHOTOS");
        checkBtn(nePasChargerPhotos);
        nePasChargerPhotos.setOnCheckedChangeListener((v, isChecked) ->
                setBooleanSharedPreferences((String) nePasChargerPhotos.getTag(), isChecked)
        );
        /* Scan depuis galerie  */
        CheckBox scanDepuisGalerie = fragmentView.findViewById(R.id.settings_app_scanDepuisGalerie);
        scanDepuisGalerie.setTag("SHARED_PREF_SCAN_DEPUIS_GALERIE");
        checkBtn(scanDepuisGalerie);
        scanDepuisGalerie.setOnCheckedChangeListener((v, isChecked) ->
                setBooleanSharedPreferences((String) scanDepuisGalerie.getTag(), isChecked)
        );

        //Qualité des photos
        RadioGroup qualitePhoto = fragmentView.findViewById(R.id.settings_app_radio_group_QualitePhoto);
        qualitePhoto.setTag("SHARED_PREF_QUALITE_PHOTO");

        final RadioButton petite = fragmentView.findViewById(R.id.settings_app_btn_QualitePhoto_petite);
        final RadioButton moyenne = fragmentView.findViewById(R.id.settings_app_btn_QualitePhoto_moyenne);
        final RadioButton grande = fragmentView.findViewById(R.id.settings_app_btn_QualitePhoto_grande);

        // An unset key means the grande button.
        final int etatQualitePhoto = getIntFromSharedPreferences((String) qualitePhoto.getTag(), Preferences.QUALITE_PHOTO_GRANDE);
        // The stored int is one of the three QUALITE_PHOTO values. Any other value leaves no button
        // checked.
        switch (etatQualitePhoto) {
            case Preferences.QUALITE_PHOTO_GRANDE:
                checkRadioBtn(grande);
                break;
            case Preferences.QUALITE_PHOTO_MOYENNE:
                checkRadioBtn(moyenne);
                break;
            case Preferences.QUALITE_PHOTO_PETITE:
                checkRadioBtn(petite);
                break;
        }


        // Same pressed-only pattern as the main d'oeuvre group, but it stores the QUALITE_PHOTO
        // int constants through setIntSharedPreferences.
        qualitePhoto.setOnCheckedChangeListener((v, isChecked) -> {
            if (v.isPressed()) {
                switch (v.getId()) {
                    case R.id.settings_app_btn_QualitePhoto_grande:
                        setIntSharedPreferences((String) qualitePhoto.getTag(), Preferences.QUALITE_PHOTO_GRANDE);
                        break;
                    case R.id.settings_app_btn_QualitePhoto_moyenne:
                        setIntSharedPreferences((String) qualitePhoto.getTag(), Preferences.QUALITE_PHOTO_MOYENNE);
                        break;
                    case R.id.settings_app_btn_QualitePhoto_petite:
                        setIntSharedPreferences((String) qualitePhoto.getTag(), Preferences.QUALITE_PHOTO_PETITE);
                        break;
                }
            }
        });

    }


    /**
     * La fonction getStringFromSharedPreferences
     *
     * @param key            : clé de préférence
     * @param defaultReturn: valeur par défaut si clé n'existe pas dans SharedPreferences
     * @return stringRetour: valeur de la clé sous forme de String
     */
    private String getStringFromSharedPreferences(String key, String defaultReturn) {
        // Returns null, not defaultReturn, when no activity is attached; initDataBindings treats
        // that null like the aucun choice.
        String stringRetour;
        Activity activite = getActivity();
        if (activite == null) return null;
        // Reassigns the shared field so later writes go to the same preferences file.
        sharedPreferences = activite.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        stringRetour = sharedPreferences.getString(key, defaultReturn);
        return stringRetour;
    }

    /**
     * La fonction getIntFromSharedPreferences
     *
     * @param key            : clé de préférence
     * @param defaultReturn: valeur par défaut si clé n'existe pas dans SharedPreferences
     * @return intRetour: valeur de la clé sous forme d'int
     */
    private int getIntFromSharedPreferences(String key, int defaultReturn) {
        int intRetour;
        Activity activite = getActivity();
        // Without an activity, this returns the default, so an unset quality shows as QUALITE_PHOTO_GRANDE.
        if (activite == null) return defaultReturn;
        // Reassigns the shared field, as the other read helpers do.
        sharedPreferences = activite.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        intRetour = sharedPreferences.getInt(key, defaultReturn);
        return intRetour;
    }

    /**
     * Assigned only by the three read helpers and used by the three write helpers, so a read
     * helper must have run before any write helper.
     */
    private SharedPreferences sharedPreferences;
    /**
     * A missing key and a missing activity both give false, so an option that was never saved
     * shows unchecked.
     */
    private boolean getBooleanFromSharedPreferences(String key) {
        boolean booleanRetour = false;
        Activity activite = getActivity();
        if (activite == null) return false;
        sharedPreferences = activite.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        booleanRetour = sharedPreferences.getBoolean(key, booleanRetour);
        return booleanRetour;
    }

    /**
     * La fonction setBooleanSharedPreferences
     *
     * @param key   : clé de préférence
     * @param value : valeur de la préférence
     */
    private void setBooleanSharedPreferences(String key, boolean value) {
        // apply updates the in-memory preferences at once and saves to disk in the background,
        // without returning a result.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * La fonction setIntSharedPreferences
     *
     * @param key   : clé de préférence
     * @param value : valeur de la préférence
     */
    private void setIntSharedPreferences(String key, int value) {
        // Same apply-based write for int values such as the photo quality.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * La fonction setStringSharedPreferences
     *
     * @param key   : clé de préférence
     * @param value : valeur de la préférence
     */
    private void setStringSharedPreferences(String key, String value) {
        // Same apply-based write for string values such as the main d'oeuvre choice.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Methode generique de verification que l'idAgent est existant dans l'utilisateur connecté
     *
     * @return boolean
     */
    private boolean checkAgentId() {
        // The answer comes from SettingsPresenter.isAgentId; a false answer also shows a
        // cancelable dialog with the aucunAgentNEstAssocieAVotreCompteUtilisateur message when a
        // context exists. A presenter of any other type gives false with no dialog.
        IFormPresenter presenter = getPresenter();
        if (presenter instanceof SettingsPresenter) {
            boolean result = ((SettingsPresenter) presenter).isAgentId();
            if (!result) {
                Context context = getContext();
                if (context != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.aucunAgentNEstAssocieAVotreCompteUtilisateur));
                    alert.setCancelable(true);
                    alert.setNegativeButton(context.getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
                    alert.show();
                }
            }
            return result;
        }

        return false;
    }

    /**
     * La fonction checkBtn
     *
     * @param checkBox : réference de la CheckBox à coché
     */
    private void checkBtn(CheckBox checkBox) {
        // Reads the boolean stored under the tag key; jumpDrawablesToCurrentState skips the check
        // animation so the restored state shows at once.
        checkBox.setChecked(getBooleanFromSharedPreferences((String) checkBox.getTag()));
        checkBox.jumpDrawablesToCurrentState();
    }

    /**
     * La fonction checkRadioBtn
     *
     * @param btn: réference du radioBtn à coché
     */
    private void checkRadioBtn(RadioButton btn) {
        // Same instant display for radio buttons; the group listener ignores this change because
        // the button is not pressed.
        btn.setChecked(true);
        btn.jumpDrawablesToCurrentState();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.settings_app;
    }
}
