/*
 * Runs the three-page tutorial that Splash opens for first-time users before login. onCreate
 * clears the first-time flag at once, then wires a ViewPager to IntroPagerAdapter with parallel
 * arrays of titles, images and descriptions. It also builds a row of dot indicators sized from the
 * adapter. Page changes recolor the dots and hide the previous or next button at the ends; the
 * buttons move one page at a time, and skip opens LoginActivity. The intro font is switched on in
 * onCreate, and the default font is restored in onStop and on skip.
 */
package com.elrilor.a100mph.splashandintro;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.register.LoginActivity;
import com.elrilor.a100mph.ui.ResourceUtils;

public class AppIntroActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    final String simpleName = getClass().getSimpleName();
    private ViewPager viewPager;
    /**
     * Number of pages and dots, set in setupDots from adapter.getCount(); onPageSelected loops up
     * to it.
     */
    private int dotCount;
    private ImageView[] dots;
    TextView skipButton;
    LinearLayout dotsLayout;
    ImageView nextButton, previousButton;
    /**
     * The page count comes from this array's length, so the title and description string arrays
     * need at least three entries each.
     */
    private int[] tutorialImages = {
            R.drawable.tutorial1,
            R.drawable.tutorial2,
            R.drawable.tutorial3};

    IntroPagerAdapter adapter;

    /**
     * Must run after the adapter is created, because the dot count comes from it. Every dot gets
     * the same drawable with a white filter, then dot 0 gets the highlight color to match page 0
     * set in onCreate. An adapter with no pages would make dots[0] throw.
     */
    private void setupDots() {
        dotCount = adapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.selecteditem_dot));
            dots[i].setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins here are in pixels, giving a 4px gap on each side of every dot.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);

        }
        dots[0].setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.selecteditem_dot));
        dots[0].setColorFilter(Color.parseColor("#fdd835"), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.skip_tutorial:
                Intent intent = new Intent(AppIntroActivity.this, LoginActivity.class);
                startActivity(intent);
                // Default fonts are restored before finishing, because onCreate switched to the
                // intro font.
                AppController.getInstance().applyDefaultFonts();
                finish();
                break;
            case R.id.previous_tutorial_fab:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_tutorial_fab:
                // 2 is the last page index for the three tutorial images, so next stops there;
                // previous likewise stops at 0.
                if (viewPager.getCurrentItem() < 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before any page is shown, so leaving the tutorial early still counts as having
        // seen it.
        PrefsManager.getInstance().setFirstTimeUser(false);
        setContentView(R.layout.activity_app_intro);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // The status bar color takes effect only when the window draws system bar backgrounds
            // and the translucent status flag is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(this, R.color.ThemeLightRed));
        }

        AppController.getInstance().applyIntroFont();
        String[] tutorialTitles = getResources().getStringArray(R.array.app_intro_title);
        String[] tutorialDescriptions = getResources().getStringArray(R.array.app_intro_description);
        viewPager = findViewById(R.id.viewpager);
        skipButton = findViewById(R.id.skip_tutorial);
        dotsLayout = findViewById(R.id.viewPagerCountDots);
        nextButton = findViewById(R.id.next_tutorial_fab);
        previousButton = findViewById(R.id.previous_tutorial_fab);
        adapter = new IntroPagerAdapter(AppIntroActivity.this, tutorialTitles, tutorialImages, tutorialDescriptions);
        viewPager.setAdapter(adapter);
        // The listener is added after this call, so selecting page 0 here does not run
        // onPageSelected; setupDots highlights the first dot instead.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        setupDots();
        PrefsManager.getInstance().setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Resets every dot to white, then highlights only the selected one. Example: moving to
        // page 1 whitens dots 0 and 2 and highlights dot 1.
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.selecteditem_dot));
            dots[i].setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);

        }
        dots[position].setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.selecteditem_dot));
        dots[position].setColorFilter(Color.parseColor("#fdd835"), PorterDuff.Mode.SRC_IN);
        // Page 0 hides previous and page 2 hides next; only page 1 makes both visible again, which
        // covers the one-page steps the buttons make.
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        } else if (position == 2) {
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStop() {
        // Restores the default fonts whenever the activity stops, even after skip has already done
        // so.
        super.onStop();
        AppController.getInstance().applyDefaultFonts();
    }
}
