// Stand-in for PickerView 3.x (com.bigkoo.pickerview.TimePickerView): a bottom dialog with year, month, day and
// (for YEAR_MONTH_DAY_HOUR_MIN) hour and minute columns, opening on the given date and kept within the range;
// confirm (or returnData()) calls OnTimeSelectListener with the chosen Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };
    private final OnTimeSelectListener listener;
    private final Calendar startDate, endDate;
    private final NumberPicker year, month, day, hour, minute;

    /**
     * The stub offers only two layouts, while PickerView 3.x's Type also has ALL, HOURS_MINS,
     * MONTH_DAY_HOUR_MIN and YEAR_MONTH.
     */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private String title = "";
        private int dividerColor, textColorCenter, contentSize;
        private Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        super(builder.context, builder.title, builder.dividerColor, builder.textColorCenter, builder.contentSize);
        listener = builder.listener;
        startDate = builder.startDate != null ? builder.startDate : at(1900, 0, 1, 0, 0);
        endDate = builder.endDate != null ? builder.endDate : at(2100, 11, 31, 23, 59);
        year = column(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR));
        month = column(1, 12);
        day = column(1, 31);
        hour = column(0, 23);
        minute = column(0, 59);
        year.setFormatter(null);
        if (builder.type == Type.YEAR_MONTH_DAY) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }
        Calendar date = clamp(builder.date != null ? builder.date : Calendar.getInstance());
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        hour.setValue(date.get(Calendar.HOUR_OF_DAY));
        minute.setValue(date.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
    }

    private NumberPicker column(int min, int max) {
        NumberPicker picker = addColumn();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(TWO_DIGITS);
        return picker;
    }

    private static Calendar at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min, 0);
        return c;
    }

    private Calendar clamp(Calendar date) {
        if (date.before(startDate)) return (Calendar) startDate.clone();
        if (date.after(endDate)) return (Calendar) endDate.clone();
        return date;
    }

    private void updateDays() {
        day.setMaxValue(at(year.getValue(), month.getValue() - 1, 1, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void returnData() {
        Calendar chosen = clamp(at(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue()));
        // The stub passes its confirm button as v, while the library passes the view given to
        // show(View), or null after show(). The stub also calls the listener without a null check,
        // while the library skips a null listener.
        listener.onTimeSelect(chosen.getTime(), confirm);
        dialog.dismiss();
    }
}
