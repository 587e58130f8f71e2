// Stand-in for Android-PickerView 3.x's TimePickerView (com.contrarywind:Android-PickerView 3.2.7,
// not served), used by HomeUtils, PPMonthlyTotal, PPMonMTotal,
// ProjectMonthlyRecord and MeterRead. show(view) opens Android's DatePickerDialog (within the range,
// at the set date), then a TimePickerDialog when the type asks for hours or minutes, and hands the
// picked Date and the view to OnTimeSelectListener. The wheel look (labels, divider, title bar
// colour, text size, decor view) has no counterpart in the platform dialogs.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;

    private TimePickerView(Builder builder) {
        b = builder;
    }

    public void show(View v) {
        Calendar picked = Calendar.getInstance();
        if (b.date != null) picked.setTimeInMillis(b.date.getTimeInMillis());
        if (!b.type[3] && !b.type[4]) {
            picked.set(Calendar.HOUR_OF_DAY, 0);
            picked.set(Calendar.MINUTE, 0);
        }
        // Seconds are always reset to 0 and type[5] is never read, so no seconds can be picked
        // here, unlike Android-PickerView, which shows a seconds wheel when type[5] is set.
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (b.type[0] || b.type[1] || b.type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(b.context, (view, year, month, day) -> {
                picked.set(year, month, day);
                if (b.type[3] || b.type[4]) pickTime(picked, v);
                else b.listener.onTimeSelect(picked.getTime(), v);
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (b.startDate != null) dialog.getDatePicker().setMinDate(b.startDate.getTimeInMillis());
            if (b.endDate != null && (b.startDate == null || !b.endDate.before(b.startDate))) {
                dialog.getDatePicker().setMaxDate(b.endDate.getTimeInMillis());
            }
            showStyled(dialog);
        } else {
            pickTime(picked, v);
        }
    }

    private void pickTime(Calendar picked, View v) {
        TimePickerDialog dialog = new TimePickerDialog(b.context, (view, hour, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            b.listener.onTimeSelect(picked.getTime(), v);
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
        showStyled(dialog);
    }

    private void showStyled(AlertDialog dialog) {
        dialog.show();
        if (b.submitColor != null) dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(b.submitColor);
        if (b.cancelColor != null) dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(b.cancelColor);
        if (b.bgColor != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.bgColor));
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private Integer submitColor;
        private Integer cancelColor;
        private Integer bgColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** year, month, day, hours, minutes, seconds. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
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

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
