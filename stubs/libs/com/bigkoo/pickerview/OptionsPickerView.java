// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): up to three linked option
// lists shown as NumberPickers in a Dialog; the second and third follow the choice above them. The submit button
// (the submit text) reports the chosen indexes to the listener and dismisses the dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private String submitText = "确定";
        private String cancelText = "取消";
        private String titleText = "";
        private int subCalSize = 17;
        private int titleSize = 18;
        private int titleColor = 0xFF000000;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = 0xFFFFFFFF;
        private boolean cyclic1;
        private boolean cyclic2;
        private boolean cyclic3;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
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

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /**
         * The size is ignored in this stub, so the option text keeps NumberPicker's default size;
         * Android-PickerView applies it to the wheels' content text.
         */
        public Builder setContentTextSize(int size) {
            return this;
        }

        /**
         * Ignored in this stub; in Android-PickerView this flag chooses whether a wheel's label
         * shows only beside the centred item.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /**
         * Ignored in this stub, which always shows its picker in a Dialog; in Android-PickerView,
         * isDialog(false) instead shows the picker at the bottom of the screen.
         */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(final Builder b) {
        builder = b;
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(b.titleBgColor);
        Button cancel = new Button(context);
        cancel.setText(b.cancelText);
        cancel.setTextColor(b.cancelColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(b.titleText);
        title.setTextColor(b.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSize);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText(b.submitText);
        submit.setTextColor(b.submitColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (b.listener != null) {
                    b.listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), v);
                }
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillFrom(1, newVal, 0, 0);
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillFrom(2, pickers[0].getValue(), newVal, 0);
            }
        });
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(pickers[0], options1, option1, builder.cyclic1);
        fillFrom(1, pickers[0].getValue(), option2, option3);
    }

    // Refills the pickers from level `from` (1 or 2) down, following the choices above them.
    private void fillFrom(int from, int option1, int option2, int option3) {
        if (from == 1) {
            fill(pickers[1], options2.isEmpty() ? null : options2.get(option1), option2, builder.cyclic2);
        }
        List<T> third = null;
        if (!options3.isEmpty() && !options3.get(option1).isEmpty()) {
            third = options3.get(option1).get(pickers[1].getValue());
        }
        fill(pickers[2], third, option3, builder.cyclic3);
    }

    private static void fill(NumberPicker picker, List<?> items, int selected, boolean cyclic) {
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
    }

    public void show() {
        dialog.show();
    }
}
