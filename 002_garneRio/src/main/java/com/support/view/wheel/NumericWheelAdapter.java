/*
 * Presents each integer from minValue to maxValue inclusive as one wheel item, the index counting
 * up from minValue.
 */
package com.support.view.wheel;

import android.content.Context;

/**
 * The numbers min..max on a wheel, each written with the format (e.g. "%02d月").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 is minValue: with min 1 and format "%02d月", index 2 gives 3, written "03月".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 1..12 gives 12 items; below minValue the count is zero or less and
        // no index passes.
        return maxValue - minValue + 1;
    }
}
