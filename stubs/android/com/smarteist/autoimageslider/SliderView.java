// Stand-in for com.smarteist.autoimageslider.SliderView (the autoimageslider library), which no registry
// reachable here serves. Own code written for the Dashboard's image slider (adapter/SliderAdapter): a
// FrameLayout holding a served androidx ViewPager whose pages come from the SliderViewAdapter. No custom XML
// attributes, no auto cycling and no page indicator.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private final ViewPager viewPager;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        PagerAdapter pagerAdapter = new SliderPagerAdapter(sliderAdapter);
        sliderAdapter.pagerAdapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
    }

    private static class SliderPagerAdapter extends PagerAdapter {

        private final SliderViewAdapter<SliderViewAdapter.ViewHolder> sliderAdapter;

        @SuppressWarnings("unchecked")
        SliderPagerAdapter(SliderViewAdapter<?> sliderAdapter) {
            this.sliderAdapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        }

        @Override
        public int getCount() {
            return sliderAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SliderViewAdapter.ViewHolder holder = sliderAdapter.onCreateViewHolder(container);
            sliderAdapter.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Rebuild every page when the slider adapter's data changes.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
