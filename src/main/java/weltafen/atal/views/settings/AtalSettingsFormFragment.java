package weltafen.atal.views.settings;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.settings.SettingsPresenter;
import weltafen.atal.views.AtalFormFragment;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public class AtalSettingsFormFragment extends AtalFormFragment {
    @Override
    public Class<?> getPresenterType() {
        return SettingsPresenter.class;
    }

    @Override
    public void initDataBindings() {
        addDataBindings(
                getPresenter(),
                new DataBinding("UniqueIdentifier", DataBindingMode.ONE_WAY, R.id.settings_atal_textViewUniqueIdentifier),
                new DataBinding("urlAtal", R.id.settings_atal_editTextWebServicesUrl, R.id.settings_atal_textViewWebServicesUrl),
                new DataBinding("userAtal", R.id.settings_atal_editTextUser, R.id.settings_atal_textViewUser),
                new DataBinding("mdpAtal", R.id.settings_atal_editTextPassword, R.id.settings_atal_textViewPassword)
        );
        final View fragmentView = getView();
        // The bindings are added before this check, so without a view only the focus listener is
        // skipped.
        if (fragmentView == null) return;

        EditText urlEditTextAtal = fragmentView.findViewById(R.id.settings_atal_editTextWebServicesUrl);
        urlEditTextAtal.setOnFocusChangeListener((view, hasFocus) -> {
            EditText editText = (EditText) view;
            Editable text = editText.getText();
            if (!hasFocus) {
                if ((text != null) &&
                        (text.toString().length() > 0) &&
                        (text.toString().equals("https://"))
                ) {
                    editText.setText(null);
                    editText.setSelection(editText.length());
                    return;
                }
            } else if ((text == null) ||
                    (text.toString().length() == 0)) {
                editText.setText("https://");
                editText.setSelection(editText.length());
                return;
            }
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.settings_atal;
    }
}
