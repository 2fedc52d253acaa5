package com.renrolor.profilevisitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.c.a.b.a.b;
import com.c.a.b.e_2;
import com.c.a.b.f.c;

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
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

		com.c.a.b.c_2 options = new com.c.a.b.c_2.a().a(R.drawable.loading).b(R.drawable.loading)
		.c(R.drawable.loading).a(true).b(true).c(true).a(Bitmap.Config.RGB_565).a();
		
		com.c.a.b.d_2.a().a(e_2.a(context));
		com.c.a.b.d_2.a().a(imageUrls.get(position), imageView,options, new c() {
			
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
		
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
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
