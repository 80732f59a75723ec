package com.zenvatec.coveer.expandListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;

/**
 * The guide pages: a few pages on what the app does; skip, or next on the last page, closes it.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] IMAGES = {R.mipmap.record, R.mipmap.ar, R.mipmap.invitefriends, R.mipmap.redpacket23};
    private static final int[] TITLES = {R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3, R.string.guide_title_4};
    private static final int[] TEXTS = {R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3, R.string.guide_text_4};

    private ViewPager mPager;
    private LinearLayout mDots;
    private TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mPager = findViewById(R.id.guide_pager);
        mDots = findViewById(R.id.guide_dots);
        mNext = findViewById(R.id.guide_next);
        findViewById(R.id.guide_skip).setOnClickListener(this);
        mNext.setOnClickListener(this);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < IMAGES.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin * 2, margin * 2);
            params.setMargins(margin, 0, margin, 0);
            mDots.addView(dot, params);
        }
        mPager.setAdapter(new GuideAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.guide_dot_on : R.drawable.guide_dot_off);
        }
        mNext.setText(position == IMAGES.length - 1 ? R.string.guide_start : R.string.guide_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_skip:
                finish();
                break;
            case R.id.guide_next:
                int next = mPager.getCurrentItem() + 1;
                if (next < IMAGES.length) {
                    mPager.setCurrentItem(next);
                } else {
                    finish();
                }
                break;
        }
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_page, container, false);
            ((ImageView) page.findViewById(R.id.guide_image)).setImageResource(IMAGES[position]);
            ((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.guide_text)).setText(TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
