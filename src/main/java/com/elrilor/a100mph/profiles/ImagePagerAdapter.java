/*
 * Feeds a ViewPager with one inflated page per ImageDetails entry, loading each non-empty path
 * into the page's ImageView with Glide. Each page view doubles as its own key: instantiateItem
 * returns the view, isViewFromObject compares by equality, and destroyItem removes that same view
 * from the container.
 */
package com.elrilor.a100mph.profiles;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.ImageDetails;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageDetails> images;
    private LayoutInflater inflater;
    private Context context;

    ImagePagerAdapter(Context context, ArrayList<ImageDetails> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The image list must be non-null; it is set once in the constructor.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_profile_pic_layout, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Empty or null paths are skipped, leaving the ImageView as inflated.
        if (!TextUtils.isEmpty(images.get(position).getPath())) {
            Glide.with(context)
                    .load(images.get(position).getPath())
                    .into(imageView);
        }

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
