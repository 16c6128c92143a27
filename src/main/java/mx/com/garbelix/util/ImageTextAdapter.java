/*
 * Adds a left icon to each row of a string list. ArrayAdapter builds or recycles the row and sets
 * its text, then getView sets the icon from the same position in icons.
 */
package mx.com.garbelix.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List rows of a text with its icon on the left; texts and icons are matched by position.
 */
public class ImageTextAdapter extends ArrayAdapter<String> {

	/**
	 * Must hold an entry for every position in texts.
	 */
	private TypedArray icons;

	public ImageTextAdapter(Context context, int resource, String[] texts, TypedArray icons) {
		super(context, resource, texts);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only when the row layout's root is a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setCompoundDrawablesWithIntrinsicBounds(icons.getDrawable(position), null, null, null);
		return row;
	}
}
