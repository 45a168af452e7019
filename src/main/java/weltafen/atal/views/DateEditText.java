/*
 * An EditText for dates that shows a calendar icon at its right end and, when a touch is released
 * over that icon, opens a single-date calendar dialog built by
 * DatesPicker.CreateCalendarPickerview. The current text is parsed to preselect a day, and the
 * chosen day is written back as a short date-time string. The dialogShown flag is shared between
 * onTouchEvent and the dialog's cancel listener. The OK button ends by cancelling the dialog, so
 * both OK and dismissal clear the flag.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.utils.DateFormat;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateEditText extends EditText
{
	private Drawable calendarDrawable;
	private boolean dialogShown;
	
	public DateEditText(Context context)
	{
		super(context);
		init();
	}
	
	public DateEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public DateEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		// Only when the layout set no date-time input class does the field default to date-only
		// input.
		if ((getInputType() & InputType.TYPE_CLASS_DATETIME) == 0)
			setInputType(InputType.TYPE_DATETIME_VARIATION_DATE | InputType.TYPE_CLASS_DATETIME);
		
		// Index 2 of the compound drawables is the right one, and an icon supplied by the layout
		// is kept. Bounds must be set because setCompoundDrawables draws with the drawable's
		// current bounds.
		calendarDrawable = getCompoundDrawables()[2];
		if (calendarDrawable == null)
			calendarDrawable = getResources().getDrawable(R.drawable.ic_calendar_blank_light);
		calendarDrawable.setBounds(0, 0, calendarDrawable.getIntrinsicWidth(), calendarDrawable.getIntrinsicHeight());
		
		setCompoundDrawables(
			getCompoundDrawables()[0],
			getCompoundDrawables()[1],
			calendarDrawable,
			getCompoundDrawables()[3]);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null && !dialogShown)
			// touch released over the calendar icon on the right
			if (event.getX() > getWidth() - getPaddingRight() - calendarDrawable.getIntrinsicWidth()) 
			{
				dialogShown = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				Calendar calendar;
				// Unparsable text, such as an empty field, preselects the current day.
				try { calendar = DateFormat.fromShortString(getText().toString()); }
				catch (ParseException e) { calendar = Calendar.getInstance(); }
				final Calendar initialCalendar = calendar;
				
				View view = DatesPicker.CreateCalendarPickerview(getContext(), CalendarPickerView.SelectionMode.SINGLE, calendar == null ? null : Arrays.asList(calendar.getTime()));
				final CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
				builder.setView(view);
				builder.setPositiveButton(R.string.ok, (dialog, which) -> {
					Date selectedDate = calendarView.getSelectedDate();
					if (selectedDate != null)
					{
						final Calendar cal = Calendar.getInstance(Locale.getDefault());
						cal.setTime(selectedDate);
						// When the input type lacks the date-only variation bit, the time of day
						// from the text before opening is kept: text at 14:30:00 and a picked 5th
						// give the 5th at 14:30:00.
						if (initialCalendar != null && (getInputType() & InputType.TYPE_DATETIME_VARIATION_DATE) == 0)
							cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), initialCalendar.get(Calendar.HOUR_OF_DAY), initialCalendar.get(Calendar.MINUTE), initialCalendar.get(Calendar.SECOND));
						setText(DateFormat.toShortDateTimeString(cal));
					}
					dialog.cancel();
				});
				builder.setOnCancelListener(dialog -> dialogShown = false);
				builder.show();
				return true;
			}
		return super.onTouchEvent(event);
	}
	
}
