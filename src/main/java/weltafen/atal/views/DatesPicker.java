/*
 * A Spinner whose single caption lists the chosen dates and whose click opens a multi-select
 * calendar dialog instead of a dropdown. The selectedDates list is shared by performClick,
 * refreshText, instance-state saving and the getters, and null and an empty list both show the
 * none caption. Confirming the dialog stores the calendar's selection and then cancels it, so
 * onCancel runs on every close, clearing dialogShown and rebuilding the caption. The static
 * CreateCalendarPickerview also serves DateEditText.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IErrorDisplay;
import weltafen.atal.utils.CollectionsUtils;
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
import android.widget.Spinner;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatesPicker extends Spinner implements IErrorDisplay, DialogInterface.OnCancelListener
{
    private List<Date> selectedDates;
    private boolean dialogShown;

    public DatesPicker(Context context)
    {
        super(context);
        refreshText();
    }

    public DatesPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        refreshText();
    }

    public DatesPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        refreshText();
    }

    /**
     * Builds a calendar spanning from the first of the month twenty years back to the first of the
     * month ten years ahead, each bound keeping the current time of day. Preselected dates outside
     * that span are dropped. A null list preselects tomorrow, while an empty list preselects
     * nothing.
     */
    public static View CreateCalendarPickerview(Context context, final SelectionMode selectionMode, final List<Date> preselected)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_picker, null);
        CalendarPickerView cpCalendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.YEAR, -20);
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.YEAR, 10);
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        List<Date> selected = new ArrayList<>();
        if (preselected != null)
        {
            for (Date date : preselected)
                if (date.compareTo(startCalendar.getTime()) >= 0 && date.compareTo(endCalendar.getTime()) <= 0)
                    selected.add(date);
        }
        else
            selected.add(tomorrow.getTime());
        cpCalendar
                .init(startCalendar.getTime(), endCalendar.getTime())
                .inMode(selectionMode)
                .withSelectedDates(selected);
        return view;
    }

    private void refreshText()
    {
        if (selectedDates == null)
            setNone();
        else
        {
            // Each date is followed by " ; ", then the last two characters are deleted so the
            // caption does not end with a semicolon.
            StringBuffer str = new StringBuffer();
            for (Date d : selectedDates)
                str.append(DateFormat.toShortString(d)).append(" ; ");
            if (str.length() > 0)
                setAdapter(str.delete(str.length()-2, str.length()).toString(), null);
            else
                setNone();
        }
    }

    private void setNone()
    {
        setAdapter(String.format("(%s)", getContext().getString(R.string.aucune)), null);
    }

    /**
     * Each call installs a fresh one-item adapter. A null color restores the default text color,
     * which is how refreshText removes the red error style.
     */
    private void setAdapter(String caption, Integer color)
    {
        SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(getContext(), R.layout.simple_dates_picker_item, new String[]{caption});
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
        // Dates are saved as millisecond timestamps under selectedDates. When the list is null the
        // key is absent, so restoring brings back null rather than an empty list. The parent's
        // state is nested under super.
        if (selectedDates != null)
        {
            long[] dates = new long[CollectionsUtils.size(selectedDates)];
            int i = 0;
            for (Date date : selectedDates)
                dates[i++] = date.getTime();
            bundle.putLongArray("selectedDates", dates);
        }
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the state is the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        long[] dates = bundle.getLongArray("selectedDates");
        if (dates == null)
            selectedDates = null;
        else
        {
            List<Date> list = new ArrayList<>();
            for (long date : dates)
                list.add(new Date(date));
            selectedDates = list;
        }
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        refreshText();
    }

    public boolean performClick()
    {
        // Further clicks are refused while a dialog is open. super.performClick is never called,
        // so the spinner's own dropdown never opens.
        if (dialogShown) return false;
        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = CreateCalendarPickerview(getContext(), SelectionMode.MULTIPLE, selectedDates);
        final CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The calendar's selected list replaces the field, then cancel routes through onCancel
            // to refresh the caption.
            selectedDates = calendarView.getSelectedDates();
            dialog.cancel();
        });
        builder.setOnCancelListener(this);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> calendarView.fixDialogDimens());
        dialog.show();
        return true;
    }

    public List<Date> getSelected()
    {
        // Returns the stored list itself, not a copy, and it may be null.
        return selectedDates;
    }

    public void setSelected(List<Date> dates)
    {
        selectedDates = dates;
        refreshText();
    }

    @Override
    public void setError(CharSequence value)
    {
        // A null error is ignored. A red caption stays until the next refreshText, such as after
        // the dialog closes or setSelected runs.
        if (value != null)
            setAdapter(value.toString(), Color.RED);
    }

}
