/*
 * A Spinner that shows one item (the chosen time, empty text, or an error message) and opens a
 * 24-hour TimePickerDialog when clicked. Every display change builds a new one-item
 * SpinnerArrayAdapter. Picking a time keeps the date of the held Calendar, sets the hour and
 * minute, redraws the text, then calls the OnTimeSetListener. The time is saved and restored with
 * instance state as epoch milliseconds.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IErrorDisplay;
import weltafen.atal.utils.DateFormat;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePicker extends Spinner implements IErrorDisplay {
    /**
     * Null means no time has been chosen. setTime stores the caller's Calendar and getTime returns
     * it, and the dialog later changes that same object in place.
     */
    private Calendar selectedTime;
    /**
     * Blocks a second dialog from opening while one is showing.
     */
    private boolean dialogShown;
    private OnTimeSetListener timeSetCallBack;

    // region Constructeurs
    public TimePicker(Context context) {
        super(context);
        refreshText();
    }
    public TimePicker(Context context, AttributeSet attr) {
        super(context, attr);
        refreshText();
    }

    public TimePicker(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        refreshText();
    }
    // endregion
    private void refreshText() {
        if(selectedTime == null) {
            // A null color resets the adapter's text color to its default.
            setAdapter("", null);
        } else {
            setAdapter(DateFormat.toTimeString(selectedTime), null);
        }
    }

    private void setAdapter(String spinnerText, Integer color) {
        SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(getContext(),R.layout.simple_time_picker_item,
                new String[]{spinnerText});
        if(color == null) {
            adapter.resetTextColor();
        } else {
            adapter.setTextColor(color);
        }

        super.setAdapter(adapter);
    }

    /**
     * Both the cancel and dismiss listeners call this, so it can run more than once per dialog.
     * Each run only clears the flag and rebuilds the text.
     */
    private void onClose() {
        dialogShown = false;
        refreshText();
    }

    /**
     * @see #onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        if(selectedTime != null) {
            // The key is left out when there is no time. Restore then leaves selectedTime as it
            // was.
            bundle.putLong("selectedTime", selectedTime.getTime().getTime());
        }
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * @see #onSaveInstanceState()
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle)state;
        if(bundle.containsKey("selectedTime")) {
            // A Calendar is created only if none exists. An existing one is updated in place.
            if(selectedTime == null) {
                selectedTime = Calendar.getInstance(Locale.getDefault());
            }
            selectedTime.setTime(new Date(bundle.getLong("selectedTime")));
        }

        super.onRestoreInstanceState(bundle.getParcelable("super"));
        refreshText();
    }

    @Override
    public boolean performClick() {
        if(dialogShown) {
            // Returns false while a dialog is already open.
            return false;
        }
        dialogShown = true;

        // The dialog starts at the chosen time, or at the current hour with minutes set to zero
        // (14:37 becomes 14:00). This fallback is local, so selectedTime stays null until a time
        // is confirmed.
        Calendar calendar = selectedTime;
        if(calendar == null) {
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.set(Calendar.MINUTE, 0);
        }

        TimePickerDialog dialog = new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            if (selectedTime == null) {
                selectedTime = Calendar.getInstance(Locale.getDefault());
            }
            // Keeps the year, month and day and sets the hour and minute. Seconds and milliseconds
            // keep their previous values.
            selectedTime.set(selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH), selectedTime.get(Calendar.DAY_OF_MONTH),
                    hour, minute);
            // The text is refreshed before the callback, so the listener sees the view already
            // showing the new time.
            onClose();
            if (timeSetCallBack != null) {
                timeSetCallBack.onTimeSet(getTime());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(dialogInterface -> onClose());

        dialog.setOnDismissListener(dialogInterface -> onClose());
        dialog.show();
        return true;
    }

    public Calendar getTime() {
        return selectedTime;
    }

    public void setTime(Calendar calendar) {
        this.selectedTime = calendar;
        refreshText();
    }

    public void setOnTimeSetListener(OnTimeSetListener callBack) {
        this.timeSetCallBack = callBack;
    }

    @Override
    public void setError(CharSequence error) {
        // A null error leaves the display unchanged. A non-null error replaces the time with red
        // text until the next refreshText.
        if(error != null) {
            setAdapter(error.toString(), Color.RED);
        }
    }

    public static interface OnTimeSetListener {
        public void onTimeSet(Calendar date);
    }
}
