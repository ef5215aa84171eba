/*
 * Click handler for one row of the pay-method list. It reports the row's position to the adapter's
 * listener, marks the row checked with a selected background, and records the row as the adapter's
 * selectedPosition.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

class PayMethodClickListener implements View.OnClickListener {

    final PayMethodAdapter adapter; //external class reference

    final int position;
    final ImageView rightIcon;
    final RelativeLayout itemLayout;

    PayMethodClickListener(PayMethodAdapter adapter, int position, ImageView imageView, RelativeLayout relativeLayout) {
        this.adapter = adapter;
        this.position = position;
        this.rightIcon = imageView;
        this.itemLayout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onItemSelected(view, this.position, true);
        this.rightIcon.setImageDrawable(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResId("wy_iv_coupon_true", "drawable")));
        this.itemLayout.setBackgroundResource(ResourceUtils.getResId("wy_coupon_select_list_bg", "drawable"));

        // Storing selectedPosition before notifyDataSetChanged lets the adapter rebind its rows
        // against the new selection.
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
