/*
 * Pages through a list of image URLs, one page per URL, each inflated from a layout holding an
 * ImageView that the Universal Image Loader fills asynchronously. instantiateItem adds the
 * inflated layout to the container and returns that same view as the page key. That is why
 * isViewFromObject compares the view with the key directly, and destroyItem casts the key back to
 * a View to remove it. saveState returns null and restoreState does nothing, so the adapter keeps
 * no state of its own.
 */
package com.renrolor.profilevisitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageSlidePagerAdapter extends PagerAdapter {

	private ArrayList<String> imageUrls;
	private LayoutInflater inflater;
	private Context context;

	public ImageSlidePagerAdapter(Context context,ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The count follows the list's current size, so changes to the list need
		// notifyDataSetChanged before the pager sees them.
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Passing the container with attachToRoot false applies its layout parameters without
		// attaching the view; the view is added further down.
		View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

		// The loading drawable stands in while loading, for an empty URI and on failure. The
		// options are rebuilt for each page.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Initialization runs for every page, and it has to come before the displayImage call that
		// follows.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView,options, new SimpleImageLoadingListener() {
			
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
		
		// The page is added at child index 0 of the container.
		view.addView(imageLayout, 0);
		// The returned view doubles as the page key that destroyItem and isViewFromObject receive.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key only when both are the same view object returned by
		// instantiateItem.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
