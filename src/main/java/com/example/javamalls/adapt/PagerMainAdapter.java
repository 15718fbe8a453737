/*
 * Serves a fixed array of ImageViews built by the caller as banner pages. Each page object is the
 * view itself, so isViewFromObject compares identity. destroyItem removes that same instance,
 * which lets it be added again when the page comes back.
 */
package com.example.javamalls.adapt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首页顶部轮播图：每页是一张已经建好的 ImageView。
 */
public class PagerMainAdapter extends PagerAdapter {
	private ImageView[] mImageView;

	public PagerMainAdapter(ImageView[] mImageView) {
		this.mImageView = mImageView;
	}

	@Override
	public int getCount() {
		return mImageView.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mImageView[position]);
		return mImageView[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mImageView[position]);
	}
}
