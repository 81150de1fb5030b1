package com.fenvilin.strong.library.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.fenvilin.strong.library.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog at the bottom of the screen for picking a date and time between two bounds, all in
 * the form "yyyy-MM-dd HH:mm". 确定 hands the chosen time to the ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Dialog dialog;
    private final NumberPicker npYear;
    private final NumberPicker npMonth;
    private final NumberPicker npDay;
    private final NumberPicker npHour;
    private final NumberPicker npMinute;
    private final View llHour;
    private final View llMinute;

    /**
     * year, month (1-12), day, hour, minute
     */
    private final int[] start;
    private final int[] end;
    private final int[] selected;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        start = parse(startDate);
        end = parse(endDate);
        selected = start.clone();

        dialog = new Dialog(context, R.style.LibUtilsDialog);
        dialog.setContentView(R.layout.lib_widget_date_picker);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        npYear = dialog.findViewById(R.id.np_year);
        npMonth = dialog.findViewById(R.id.np_month);
        npDay = dialog.findViewById(R.id.np_day);
        npHour = dialog.findViewById(R.id.np_hour);
        npMinute = dialog.findViewById(R.id.np_minute);
        llHour = dialog.findViewById(R.id.ll_hour);
        llMinute = dialog.findViewById(R.id.ll_minute);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker[] pickers = {npYear, npMonth, npDay, npHour, npMinute};
        for (int i = 0; i < pickers.length; i++) {
            final int field = i;
            if (i > 0) {
                pickers[i].setFormatter(twoDigits);
            }
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[field] = newVal;
                    refresh();
                }
            });
        }

        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        selected[0], selected[1], selected[2], selected[3], selected[4]));
                dialog.dismiss();
            }
        });
    }

    /**
     * false hides the hour and minute columns; the time of day then stays as it was shown.
     */
    public void showSpecificTime(boolean show) {
        llHour.setVisibility(show ? View.VISIBLE : View.GONE);
        llMinute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether each column wraps round from its last value to its first.
     */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
        refresh();
    }

    /**
     * Opens the dialog at the given time, moved into the bounds if it lies outside them.
     */
    public void show(String time) {
        System.arraycopy(parse(time), 0, selected, 0, selected.length);
        refresh();
        dialog.show();
    }

    public void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Keeps the selection a real date within the bounds, and gives each column the values left
     * open by the columns before it.
     */
    private void refresh() {
        selected[2] = Math.min(selected[2], daysInMonth(selected[0], selected[1]));
        if (compare(selected, start) < 0) {
            System.arraycopy(start, 0, selected, 0, selected.length);
        } else if (compare(selected, end) > 0) {
            System.arraycopy(end, 0, selected, 0, selected.length);
        }
        boolean atStart = true;
        boolean atEnd = true;
        // the year column always runs from the start year to the end year
        int[] lowest = {0, 1, 1, 0, 0};
        int[] highest = {0, 12, daysInMonth(selected[0], selected[1]), 23, 59};
        NumberPicker[] pickers = {npYear, npMonth, npDay, npHour, npMinute};
        for (int i = 0; i < pickers.length; i++) {
            setRange(pickers[i], atStart ? start[i] : lowest[i], atEnd ? end[i] : highest[i], selected[i]);
            atStart = atStart && selected[i] == start[i];
            atEnd = atEnd && selected[i] == end[i];
        }
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * A time that cannot be read counts as now.
     */
    private static int[] parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // keeps the current time
        }
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)};
    }
}
