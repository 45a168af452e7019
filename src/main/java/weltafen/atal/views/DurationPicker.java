/*
 * A Spinner that shows a duration in hours as one caption and, on click, opens a dialog with an
 * hours picker and a second picker for the fraction. The decimal flag chooses whether the fraction
 * is read and written as hundredths with the locale's decimal separator or as minutes after a
 * colon. It drives both the caption and the dialog, so it should be set before the dialog opens.
 * Confirming stores the value, notifies the optional listener and cancels the dialog, whose cancel
 * handler clears dialogShown and redraws the caption.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickDurationPicker;
import weltafen.atal.contracts.views.IErrorDisplay;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.utils.DateFormat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DurationPicker extends Spinner implements IErrorDisplay, DialogInterface.OnCancelListener
{
    /**
     * Hours as a float: 2.5 means two and a half hours in either mode; only display and editing
     * differ.
     */
    private float nbHeures;
    private boolean dialogShown;
    private boolean decimal;
    private IClickDurationPicker listener;

    public void setListener(IClickDurationPicker listener)
    {
        this.listener = listener;
    }

    /**
     * The constructors set no caption; it first appears after setDuration, setDecimalParameter or
     * a state restore.
     */
    public DurationPicker(Context context)
    {
        super(context);
    }

    public DurationPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DurationPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public float getDuration()
    {
        return nbHeures;
    }

    public void setDuration(float duration)
    {
        nbHeures = duration;
        refreshText();
    }

    public void setDecimalParameter(ParametreConfigApplication param)
    {
        // Reads the boolean value of the given parameter from the loaded application settings.
        decimal = new SettingsRepository(getContext()).load().configApplication.get(param).valeurBool;
        refreshText();
    }

    private void refreshText()
    {
        setAdapter(DateFormat.toTimeString(getContext(), nbHeures, decimal), null);
    }

    private void setAdapter(String caption, Integer color)
    {
        SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(getContext(), R.layout.simple_time_picker_item, new String[]{caption});
        if (color == null)
            adapter.resetTextColor();
        else
            adapter.setTextColor(color);
        super.setAdapter(adapter);
    }

    public void onCancel(DialogInterface dialog)
    {
        dialogShown = false;
        refreshText();
    }

    public Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();
        bundle.putFloat("nbHeures", nbHeures);
        bundle.putBoolean("decimal", decimal);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    public void onRestoreInstanceState(Parcelable state)
    {
        Bundle bundle = (Bundle) state;
        nbHeures = bundle.getFloat("nbHeures");
        decimal = bundle.getBoolean("decimal");
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        refreshText();
    }

    public boolean performClick()
    {
        if (dialogShown) return false;
        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = createDurationPickerView();
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The new value is stored before the listener runs, so the listener can read it
            // through getDuration().
            nbHeures = getDuration(view);
            if (listener != null)
                listener.onDurationAdded();
            dialog.cancel();
        });
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    private float getDuration(View view) {
        NumberPicker pickerHours = view.findViewById(R.id.duration_picker_hours);
        NumberPicker pickerMinutes = view.findViewById(R.id.duration_picker_minutes);
        // Hours 2 and a second picker at 30 give 2.5 in minute mode and 2.3 in decimal mode. The
        // float cast avoids integer division.
        return pickerHours.getValue() + ((float) pickerMinutes.getValue()) / (decimal ? 100 : 60);
    }

    private View createDurationPickerView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.duration_picker, null);
        NumberPicker pickerHours = view.findViewById(R.id.duration_picker_hours);
        pickerHours.setMinValue(0);
        pickerHours.setMaxValue(99);
        // The hours picker spans 0 to 99 and starts at the truncated whole hours.
        pickerHours.setValue((int) nbHeures);
        TextView separator = view.findViewById(R.id.duration_picker_separator);
        separator.setText(
                decimal ?
                        String.valueOf((new DecimalFormatSymbols(Locale.getDefault())).getDecimalSeparator()) :
                        ":"
        );
        NumberPicker pickerMinutes = view.findViewById(R.id.duration_picker_minutes);
        pickerMinutes.setFormatter(i -> String.format("%02d", i));
        pickerMinutes.setMinValue(0);
        int valDivision = (decimal ? 100 : 60);
        pickerMinutes.setMaxValue(valDivision - 1);
        // The fraction is recovered by scaling and taking the remainder: 2.5 hours in minute mode
        // gives round(150) = 150, and 150 % 60 = 30.
        int minutes = Math.round(nbHeures * valDivision);
        minutes %= valDivision;
        pickerMinutes.setValue(minutes);
        return view;
    }

    @Override
    public void setError(CharSequence value)
    {
        if (value != null)
            setAdapter(value.toString(), Color.RED);
    }

}
