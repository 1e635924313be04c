// Stand-in for the date-and-time picker library's view, which no registry here serves: wheels on
// the platform's NumberPicker for the day (today onwards), the hour and the minute.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {

    private static final int DAYS = 365;
    private final NumberPicker day = new NumberPicker(getContext());
    private final NumberPicker hour = new NumberPicker(getContext());
    private final NumberPicker minute = new NumberPicker(getContext());
    private final int minutesStep;

    public SingleDateAndTimePicker(Context context, String todayText, int minutesStep,
                                   boolean displayHours, boolean displayMinutes) {
        super(context);
        this.minutesStep = minutesStep;
        Calendar calendar = Calendar.getInstance();
        String[] days = new String[DAYS];
        days[0] = todayText;
        for (int i = 1; i < DAYS; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            days[i] = DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
        }
        String[] minutes = new String[60 / minutesStep];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.valueOf(i * minutesStep);
        }
        wheel(day, DAYS - 1, days, true);
        wheel(hour, 23, null, displayHours);
        wheel(minute, minutes.length - 1, minutes, displayMinutes);
        calendar = Calendar.getInstance();
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE) / minutesStep);
    }

    private void wheel(NumberPicker picker, int max, String[] labels, boolean shown) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hour.getValue());
        calendar.set(Calendar.MINUTE, minute.getValue() * minutesStep);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
