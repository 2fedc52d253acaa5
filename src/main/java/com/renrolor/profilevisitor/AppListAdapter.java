/*
 * Binds a list of AppItem entries to rows that show an icon and a title, and loads remote icons
 * asynchronously through the Universal Image Loader singleton. The constructor builds one shared
 * set of display options and initializes the loader. getView then reuses recycled rows through an
 * AppViewHolder stored as each row's tag. Every bind also attaches a freshly loaded blink
 * animation to the icon.
 */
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter<AppItem> {

	/**
	 * This is the same list handed to the ArrayAdapter superclass, so getView reads exactly the
	 * entries the adapter counts.
	 */
	ArrayList<AppItem> items;
	private DisplayImageOptions imageOptions;
	LayoutInflater inflater;
	int layoutResId;
	/**
	 * Overwritten on every getView call, so it only means something within the current call.
	 */
	AppViewHolder holder;
	private Animation blinkAnimation;

	public AppListAdapter(Context context, int layoutResourceId,
			ArrayList<AppItem> items) {

		super(context, layoutResourceId, items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResourceId;
		this.items = items;

		// The launcher icon covers the loading, empty-URI and failed cases. resetViewBeforeLoading
		// clears a recycled ImageView so it does not briefly show the previous row's image.
		// RGB_565 stores 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher) 
		.showImageOnFail(R.mipmap.ic_launcher).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	// The loader has to be initialized before the first displayImage call in getView.
	ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Loading a new Animation on each call gives every row its own instance rather than one
		// shared object.
		blinkAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.blink);

		// A null convertView means there is no recycled row. Only then is the layout inflated and
		// the two child views looked up once, and the holder stored as the tag for later reuse.
		if (convertView == null) {

			holder = new AppViewHolder();
			// With a null parent, layout parameters on the row layout's root are not applied.
			convertView = inflater.inflate(layoutResId, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.applogo);
			holder.label = (TextView) convertView.findViewById(R.id.appname);
			convertView.setTag(holder);

		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		// A non-empty URL starts an asynchronous load into the icon, which shows the launcher icon
		// until the load finishes.
		if (!items.get(position).getImageUrl().equals("")){
			ImageLoader.getInstance().displayImage(
					items.get(position).getImageUrl(), holder.icon, imageOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {

						}
					});

		}
		else
		{
			// An empty URL skips the loader and sets the launcher icon directly, so a recycled row
			// does not keep an older image.
			holder.icon.setImageResource(R.mipmap.ic_launcher);	
		}
		holder.label.setText(items.get(position).getTitle());
		holder.icon.setAnimation(blinkAnimation);
		return convertView;
	}

}
