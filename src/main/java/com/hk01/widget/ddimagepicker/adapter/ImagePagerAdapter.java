/*
 * Supplies a ViewPager with one page per Image, each page an inflated layout whose ImageView Glide
 * fills from the image's path. Pages are keyed by their own View, so instantiateItem adds and
 * returns the view and destroyItem removes that same object.
 */
package com.hk01.widget.ddimagepicker.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<Image> images;

    public ImagePagerAdapter(Activity activity, List<Image> list) {
        this.activity = activity;
        // The elements are copied into a fresh ArrayList, so later adds or removes on the caller's
        // list do not change getCount; an empty list gives zero pages.
        this.images = new ArrayList<>();
        this.images.addAll(list);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity check is enough because instantiateItem returns the page View itself as its
        // key.
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.ddimagepicker_vp_image_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_iv);
        Glide.with(this.activity).load(this.images.get(position).path).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE: after notifyDataSetChanged, every page is destroyed and rebuilt
        // rather than kept.
        return POSITION_NONE;
    }
}
