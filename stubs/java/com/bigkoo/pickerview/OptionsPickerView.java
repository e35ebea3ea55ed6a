// Stand-in for PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): a bottom dialog with one to three
// NumberPicker columns, the second and third following the choice in the ones before; confirm (or returnData())
// calls OnOptionsSelectListener with the chosen indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker picker1, picker2, picker3;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor, textColorCenter, contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.dividerColor, builder.textColorCenter, builder.contentTextSize);
        listener = builder.listener;
        picker1 = addColumn();
        picker2 = addColumn();
        picker3 = addColumn();
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshColumns();
            }
        };
        picker1.setOnValueChangedListener(follow);
        picker2.setOnValueChangedListener(follow);
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        refreshColumns();
    }

    private void refreshColumns() {
        fill(picker1, items1);
        int o1 = picker1.getValue();
        fill(picker2, items2 == null || o1 >= items2.size() ? null : items2.get(o1));
        int o2 = picker2.getValue();
        fill(picker3, items3 == null || o1 >= items3.size() || o2 >= items3.get(o1).size() ? null : items3.get(o1).get(o2));
    }

    /** Shows the items' texts in the column, keeping its index where it still fits; no list hides the column. */
    private static void fill(NumberPicker picker, List<?> items) {
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] texts = new String[items == null || items.isEmpty() ? 1 : items.size()];
        texts[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        int value = Math.min(picker.getValue(), texts.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(value);
    }

    @Override
    public void returnData() {
        refreshColumns();
        // The stub passes its confirm button as v, while the library passes the view given to
        // show(View), or null after show(). The stub also calls the listener without a null check,
        // while the library skips a null listener.
        listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), confirm);
        dialog.dismiss();
    }
}
