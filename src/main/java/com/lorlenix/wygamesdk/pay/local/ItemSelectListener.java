/*
 * Connects the pay-method list adapter to LocalPayFragment: each row selection stores its position
 * in selectedIndex, which the continue button later pays with.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.view.View;

class ItemSelectListener implements PayMethodAdapter.OnItemSelectListener {

    final LocalPayFragment fragment;        //external class reference

    ItemSelectListener(LocalPayFragment localPayFragment) {
        this.fragment = localPayFragment;
    }

    @Override
    public void onItemSelected(View view, int position, boolean isSelected) {
        fragment.selectedIndex = position;
    }
}
