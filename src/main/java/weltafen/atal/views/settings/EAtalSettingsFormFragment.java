package weltafen.atal.views.settings;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.settings.SettingsPresenter;
import weltafen.atal.views.AtalFormFragment;

import android.text.Editable;
import android.widget.EditText;

/**
 * Tab for the eAtal web service address and credentials.
 */
public class EAtalSettingsFormFragment extends AtalFormFragment {
    @Override
    public Class<?> getPresenterType() {
        return SettingsPresenter.class;
    }

    @Override
    public void initDataBindings() {
        addDataBindings(
                getPresenter(),
                new DataBinding("urlEAtal", R.id.settings_eatal_editTextWebServicesUrl, R.id.settings_eatal_textViewWebServicesUrl),
                new DataBinding("userEAtal", R.id.settings_eatal_editTextUser, R.id.settings_eatal_textViewUser),
                new DataBinding("mdpEAtal", R.id.settings_eatal_editTextPassword, R.id.settings_eatal_textViewPassword)
        );
        final EditText urlEditTextEAtal = getView().findViewById(R.id.settings_eatal_editTextWebServicesUrl);
        final EditText userEditText = getView().findViewById(R.id.settings_eatal_editTextUser);

        urlEditTextEAtal.clearFocus(); // On essaie d'enlever le focus de ce champ pour que le clavier ne s'affiche pas directement au lancement de l'activité
        userEditText.requestFocus();

        urlEditTextEAtal.setOnFocusChangeListener((view, hasFocus) -> {
            final EditText editText = (EditText) view;
            Editable text = editText.getText();
            // Si la perte de focus
            if (!hasFocus) {
                // Si le texte vaut exactement https://, on le vide
                if ((text != null) &&
                        (text.toString().length() > 0) &&
                        (text.toString().equals("https://"))
                ) {
                    editText.setText(null);
                    // The cursor is moved to the end of the text.
                    editText.setSelection(editText.length());
                    return;
                }
            }
            // Sinon si l'url est vide, on rajoute https:// dans la barre d'adresse
            else if ((text == null) ||
                    (text.toString().length() == 0)) {
                editText.setText("https://");
                editText.setSelection(editText.length());
                return;
            }
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.settings_eatal;
    }
}
