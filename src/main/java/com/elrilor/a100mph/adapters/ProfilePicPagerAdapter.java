/*
 * Pages through images in a ViewPager, loading each one with Glide from either string paths or
 * Uris, depending on which constructor built the adapter. useUris records that choice, and
 * getCount and instantiateItem read from the matching list. Each page is a freshly inflated
 * layout, added to the container and returned as its own key; isViewFromObject compares against
 * that key and destroyItem removes it. Tapping a page calls showImageOptions when the host is
 * CreateEventActivity.
 */
package com.elrilor.a100mph.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.myevents.CreateEventActivity;

import java.util.ArrayList;

public class ProfilePicPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> imagePaths;
    private ArrayList<Uri> imageUris;
    private boolean useUris = false;

    public ProfilePicPagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.useUris = false;
        inflater = LayoutInflater.from(context);
    }

    public ProfilePicPagerAdapter(ArrayList<Uri> imageUris, Context context) {

        this.context = context;
        this.useUris = true;
        this.imageUris = imageUris;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Only the Uri list is checked for null, so the path constructor needs a non-null list.
        if (useUris)
            return imageUris != null ? imageUris.size() : 0;
        else
            return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_profile_pic_layout, view, false);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other hosts get no action when a page is tapped.
                if (context instanceof CreateEventActivity) {
                    ((CreateEventActivity) context).showImageOptions();
                }
            }
        });
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        if (!useUris) {
            Glide.with(context).load(imagePaths.get(position)).into(imageView);
        } else {
            imageView.setImageDrawable(null);
            Glide.with(context).load(imageUris.get(position)).into(imageView);
        }
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
