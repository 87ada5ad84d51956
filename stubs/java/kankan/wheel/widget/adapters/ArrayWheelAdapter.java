// Stand-in for the android-wheel library (kankan.wheel.widget.adapters.ArrayWheelAdapter): the items
// of an array, each shown by a WheelView as a centred text row.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** A row for the item at index, or an empty row outside the array. */
	public TextView getItem(int index) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 8, 0, 8);
		tv.setTextSize(18);
		tv.setSingleLine();
		if (index >= 0 && index < items.length && items[index] != null) {
			tv.setText(items[index].toString());
		}
		return tv;
	}
}
