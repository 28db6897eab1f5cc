/*
 * Supplies a pager with one page per drawable resource id. Each page is a fresh ImageView, built
 * and added to the container when the pager asks for a position and removed again when it is
 * released.
 */
package com.dranolio.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of full-size images, one ImageView per drawable id.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context mContext;
	private int[] mImages;

	public ImagePagerAdapter(Context context, int[] images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so comparing identity
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mImages[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
