/*
 * Caches a row's icon and label views so recycled rows skip the lookups.
 */
package com.renrolor.profilevisitor;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	public ImageView icon;
	public TextView label;
}
