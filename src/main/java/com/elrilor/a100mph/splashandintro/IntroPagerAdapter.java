package com.elrilor.a100mph.splashandintro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Supplies the tutorial pages to the ViewPager. Each position inflates one page view holding the
 * image, title and description at that index, and the view itself serves as the pager's key
 * object. The three arrays are parallel, and the image array sets the page count.
 */
class IntroPagerAdapter extends PagerAdapter {
    private int[] images;
    private Context context;
    private String[] descriptions;
    private String[] titles;

    IntroPagerAdapter(Context context, String[] titles, int[] images, String[] description) {
        this.context = context;
        this.images = images;
        this.descriptions = description;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of fragment_intro to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        return this.images.length;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so the view can be added to the container explicitly below,
        // as PagerAdapter expects.
        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        ImageView tutorialImage = view.findViewById(R.id.tutorial_image);
        tutorialImage.setImageResource(images[position]);
        TextView textView = view.findViewById(R.id.tutorial_title);
        textView.setText(titles[position]);
        TextView descTextView = view.findViewById(R.id.tutorial_text);
        descTextView.setText(descriptions[position]);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works by identity because instantiateItem returns the page view as its key.
        return view == object;
    }

}
