/*
 * Feeds an adapter-backed list four fixed lines of text held in items. getCount reports the array
 * length, and getView inflates info_row for a position and writes items[position] into its name
 * text. getItem and getItemId return null and 0 for every position, so row content is reachable
 * only through getView.
 */
package com.renrolor.profilevisitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolor.profilevisitor.R;

public class InfoListAdapter extends BaseAdapter {
 String[] items={"Remove Advertisements","Rate application to unlock user","Share application on Facebook","Buy to get more list of profile visitors"};
 LayoutInflater inflater;
 Context context;
 
 public InfoListAdapter(Context c)
 {
	 this.context=c;
 }
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent_vg) {
		// The inflater comes from the context stored by the constructor, so that context has to
		// stay usable for as long as the list asks for rows.
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.info_row, parent_vg, false);
		TextView txtname = (TextView)row.findViewById(R.id.material_tab1_row_txtname);
		txtname.setText(items[position]);
		return row;
	}
}
