/*
 * An EditText for durations that reformats numeric text passed to setText through
 * DateFormat.toTimeString and chooses its keyboard from a settings flag. The keyboard type is
 * applied only when setDecimalParameter is called. The constructors keep the default input type.
 */
package weltafen.atal.views;

import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.utils.DateFormat;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Cette classe hérite d'EditText et permet de saisir un temps soit en décimal (ex 2,5 pour 2h30) soit en
 * heures minutes.
 */
public class TimeEditText extends EditText {

    public ParametreConfigApplication getDecimalParameter() {
        return decimalParameter;
    }

    /**
     * This is the only call to init, so changing the parameter reapplies the keyboard type at
     * once.
     */
    public void setDecimalParameter(ParametreConfigApplication decimalParameter) {
        this.decimalParameter = decimalParameter;
        init();
    }

    private ParametreConfigApplication decimalParameter;

    public TimeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeEditText(Context context) {
        super(context);
    }

    private void init() {
        if(!isInEditMode()) {
            // A null parameter means decimal mode. Otherwise the parameter's boolean value from
            // the loaded settings decides. The check is skipped in the layout editor preview.
            boolean modeDecimal = getDecimalParameter() == null || new SettingsRepository(getContext()).load().configApplication.get(getDecimalParameter()).valeurBool;
            // Decimal mode gives a number keypad that allows a decimal point. Otherwise a time
            // keypad is used.
            setInputType(modeDecimal ? InputType.TYPE_CLASS_NUMBER |  InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed through without conversion.
        if(TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        try {
            // Only text that parses as a float is converted, for example "2.5" is read as 2.5f. If
            // parsing or formatting throws, the text is kept exactly as given.
            text = DateFormat.toTimeString(getContext(), Float.parseFloat(text.toString()), getDecimalParameter());
        } catch (Exception e) {}
        super.setText(text, type);
    }
}
