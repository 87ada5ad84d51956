/*
 * Exposes the integers from min to max inclusive as strings formatted with format, for use in a
 * wheel.
 */
package com.taldator.adapter;

/**
 * 数字滚轮适配器：min到max的整数，按format显示（如"%02d时"）
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;
	private String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: min 0 and max 23 give 24 items.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		// Measures only the last item; "%02d" with max 23 gives a length of 2.
		return getItem(getItemsCount() - 1).length();
	}
}
