package com.renrolor.profilevisitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.a.b;
import com.c.a.b.e_2;
import com.c.a.b.f.c;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter<AppItem> {

	ArrayList<AppItem> items;
	private com.c.a.b.c_2 imageOptions;
	LayoutInflater inflater;
	int layoutResId;
	AppViewHolder holder;
	private Animation blinkAnimation;

	public AppListAdapter(Context context, int layoutResourceId,
			ArrayList<AppItem> items) {

		super(context, layoutResourceId, items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResourceId;
		this.items = items;

		imageOptions = new com.c.a.b.c_2.a()
		.a(R.mipmap.ic_launcher).b(R.mipmap.ic_launcher) 
		.c(R.mipmap.ic_launcher).a(true).b(true).c(true).a(Bitmap.Config.RGB_565).a();
	com.c.a.b.d_2.a().a(e_2.a(context));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		blinkAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.blink);

		if (convertView == null) {

			holder = new AppViewHolder();
			convertView = inflater.inflate(layoutResId, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.applogo);
			holder.label = (TextView) convertView.findViewById(R.id.appname);
			convertView.setTag(holder);

		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		if (!items.get(position).getImageUrl().equals("")){
			com.c.a.b.d_2.a().a(
					items.get(position).getImageUrl(), holder.icon, imageOptions, new c() {

						@Override
						public void a(String imageUri, View view, b failReason) {

						}

						@Override
						public void a(String imageUri, View view, Bitmap loadedImage) {

						}

						@Override
						public void a(String imageUri, View view) {

						}
					}, new com.c.a.b.f.b() {

						@Override
						public void a(String imageUri, View view, int current, int total) {

						}
					});

		}
		else
		{
			holder.icon.setImageResource(R.mipmap.ic_launcher);	
		}
		holder.label.setText(items.get(position).getTitle());
		holder.icon.setAnimation(blinkAnimation);
		return convertView;
	}

}
