// Stand-in for com.smarteist.autoimageslider.SliderViewAdapter (the autoimageslider library), which no
// registry reachable here serves. Own code written from the app's caller (adapter/SliderAdapter): the app
// supplies the pages through onCreateViewHolder / onBindViewHolder / getCount; SliderView shows them.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Not a PagerAdapter here, unlike the library's; SliderView wraps it.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    // The pager adapter of the SliderView showing this adapter, if any.
    PagerAdapter pagerAdapter;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
