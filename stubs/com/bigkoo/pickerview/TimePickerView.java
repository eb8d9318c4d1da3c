/*
 * Stand-in for Android-PickerView 3.x's TimePickerView, written from this app's calls: built with
 * TimePickerView.Builder (title, year range, type, isDialog), setDate(Calendar) and show(). Shows
 * wheels for year, month and day, plus hour and minute for YEAR_MONTH_DAY_HOUR_MIN; the day wheel
 * follows the length of the chosen month. Confirm hands the chosen time to the
 * OnTimeSelectListener, with the confirm button as the view.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends PickerDialog {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.ROOT, "%02d", value);
        }
    };

    private final OnTimeSelectListener listener;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.title, builder.dialog);
        this.listener = builder.listener;
        year = addWheel();
        year.setMinValue(builder.startYear);
        year.setMaxValue(builder.endYear);
        month = addWheel();
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setFormatter(TWO_DIGITS);
        day = addWheel();
        day.setMinValue(1);
        day.setFormatter(TWO_DIGITS);
        if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
            hour = addWheel();
            hour.setMinValue(0);
            hour.setMaxValue(23);
            hour.setFormatter(TWO_DIGITS);
            minute = addWheel();
            minute.setMinValue(0);
            minute.setMaxValue(59);
            minute.setFormatter(TWO_DIGITS);
        }
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        fitDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        if (hour != null) {
            hour.setValue(date.get(Calendar.HOUR_OF_DAY));
            minute.setValue(date.get(Calendar.MINUTE));
        }
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour != null ? hour.getValue() : 0, minute != null ? minute.getValue() : 0);
        listener.onTimeSelect(c.getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title;
        private int startYear = 1900;
        private int endYear = 2100;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private boolean dialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
