/*
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, written from this app's calls: built
 * with OptionsPickerView.Builder (cyclic, selected option, title, isDialog), setPicker(list) and
 * show(). Shows one wheel of the list's items (their toString()); confirm hands the chosen index to
 * the OnOptionsSelectListener as options1 (the other two levels are 0), with the confirm button as
 * the view.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final boolean cyclic;
    private final int selectOption;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.dialog);
        this.listener = builder.listener;
        this.cyclic = builder.cyclic1;
        this.selectOption = builder.option1;
        wheel = addWheel();
    }

    public void setPicker(List<T> options1Items) {
        String[] labels = new String[options1Items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options1Items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setWrapSelectorWheel(cyclic);
        if (selectOption < labels.length) {
            wheel.setValue(selectOption);
        }
    }

    @Override
    protected void onConfirm(View v) {
        listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private boolean cyclic1;
        private int option1;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
