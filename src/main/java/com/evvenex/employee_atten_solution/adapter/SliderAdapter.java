/*
 * Supplies an image slider with exactly three fixed pages, each showing a bundled drawable loaded
 * through Glide and a caption naming its index.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenex.employee_atten_solution.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {


    private Context context;

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the root element's layout attributes are not resolved
        // against a container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // For example, the third page shows "This is slider item 2".
        viewHolder.textViewDescription.setText("This is slider item "+position);
        // Positions 0 and 1 get their own drawables; every other position, which with a count of
        // three is only position 2, falls to the default.
        switch (position) {
            case 0:
                // Glide scopes the request to the lifecycle of the screen holding itemView.
                Glide.with(viewHolder.itemView)
                        .load(R.drawable.a)
                        .into(viewHolder.imageViewBackground);
                break;
            case 1:
                Glide.with(viewHolder.itemView)
                        .load(R.drawable.d)
                        .into(viewHolder.imageViewBackground);
                break;
            default:
                Glide.with(viewHolder.itemView)
                        .load(R.drawable.s)
                        .into(viewHolder.imageViewBackground);
                break;
        }


    }

    @Override
    public int getCount() {
        // Fixed at three, matching the three image branches in onBindViewHolder; raising it would
        // show the default drawable on the extra pages.
        return 3;
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        /**
         * Its own reference to the page view, set after super so onBindViewHolder can hand it to
         * Glide.
         */
        View itemView;
        ImageView imageViewBackground;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
