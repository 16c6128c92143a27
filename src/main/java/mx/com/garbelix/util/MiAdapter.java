/*
 * Adapts a list of Mensages into chat-style rows for an Android list view. getCount, getItem and
 * getItemId index straight into the list given to the constructor, and getView builds each row
 * from an inflated layout. Messages not flagged isMine are right-aligned with one bubble
 * background. Flagged ones are left-aligned with another, unless their sender is the system tag,
 * in which case only the text is set.
 */
package mx.com.garbelix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.garbelix.activities.R;

@SuppressLint("CutPasteId")
public class MiAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Mensages> mMessages;

	private TextView textview;
	
	ListView list;

	/**
	 * Stores the caller's list itself, not a copy, so the row count always follows that list's
	 * current size.
	 */
	public MiAdapter(Context context, ArrayList<Mensages> list) {
		mContext = context;
		mMessages = list;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Mensages message = (Mensages) this.getItem(position);
		ViewHolder holder = new ViewHolder();

		// A fresh row is inflated for every position
		LayoutInflater messageInflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = messageInflater.inflate(R.layout.multi_line_list_item_send, parent, false);
		holder.message = (TextView) view.findViewById(R.id.txtMsg);
		view.setTag(holder);

		// Render User Messages

		textview = (TextView) view.findViewById(R.id.txtMsg);
		// The cast to LinearLayout.LayoutParams needs txtMsg's parent to be a LinearLayout; any
		// other parent type throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();
		lp.gravity = Gravity.LEFT;
		
		
		LinearLayout LinePrincipal = (LinearLayout) view.findViewById(R.id.wrapper);

		
		if (message.isMine == false) {
		
			LinePrincipal.setGravity(Gravity.RIGHT);
			
			textview.setText(message.getMessage2());
			textview.setBackgroundResource(R.drawable.burbble_usurio);
			textview.setGravity(Gravity.RIGHT);
			
		} else {
			
			// System rows keep the layout's default gravity and background, and only their text is
			// set; this call needs a non-null sender.
			if ( message.getRemitente().equals("sistemaAzM"))
			{
				textview.setText(message.getMessage());
			}
			else {
			
			LinePrincipal.setGravity(Gravity.LEFT);
			textview.setText(message.getMessage());

			// Change background for Friend messages
			
			textview.setGravity(Gravity.LEFT);
			textview.setBackgroundResource(R.drawable.burbble_asesor);
			
			}

		}
		
		
		textview.setTextColor(Color.parseColor("#000000"));
		
		
		return view;
	}
	
	
	private static class ViewHolder {

		TextView message;
	}

}
