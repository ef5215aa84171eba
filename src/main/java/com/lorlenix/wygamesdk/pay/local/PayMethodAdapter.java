/*
 * Adapts a list of maps into pay-method rows. getView reuses or inflates the row layout, fills
 * four text views and the logo from the row's map, then draws the row checked or unchecked by
 * comparing its position with selectedPosition. Each bind attaches a new PayMethodClickListener
 * that receives the adapter, the position and the row's icon and layout. The listener and
 * selectedPosition fields are package-visible, so that class can read them.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

/**
 * Rows of the pay-method list. Each map holds the row's texts under the ids of their views
 * (wy_pay_info_type_title, wy_pay_info_type_extend1..3) and the logo url under wy_pay_left_icon.
 * The row at selectedPosition is drawn checked.
 */
public class PayMethodAdapter extends BaseAdapter {

    private List<Map<String, Object>> items;
    private Context context;
    private int layoutId;
    /**
     * Null until setOnItemSelectListener is called.
     */
    OnItemSelectListener listener;
    /**
     * Starts at 0, so the first row is drawn checked before any click. A value outside 0 to
     * getCount() minus 1 leaves every row unchecked.
     */
    int selectedPosition = 0;

    public interface OnItemSelectListener {
        void onItemSelected(View view, int position, boolean isSelected);
    }

    public PayMethodAdapter(List<Map<String, Object>> items, Context context, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back as convertView, so every view in it is set again on each call.
        // That is why both branches of the check below set the icon and the background.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        Map<String, Object> item = items.get(position);
        RelativeLayout itemLayout = view.findViewById(ResourceUtils.getResId("wy_pay_item_rl", "id"));
        ImageView leftIcon = view.findViewById(ResourceUtils.getResId("wy_pay_left_icon", "id"));
        ImageView rightIcon = view.findViewById(ResourceUtils.getResId("wy_pay_right_icon", "id"));

        setText(view, item, "wy_pay_info_type_title");
        setText(view, item, "wy_pay_info_type_extend1");
        setText(view, item, "wy_pay_info_type_extend2");
        setText(view, item, "wy_pay_info_type_extend3");

        // The value is cast to String, so the map must hold a String or nothing under this key. A
        // missing or empty url skips the image load.
        String logo = (String) item.get("wy_pay_left_icon");
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.load(logo, leftIcon);
        }

        if (position == selectedPosition) {
            rightIcon.setImageResource(ResourceUtils.getResId("wy_iv_coupon_true", "drawable"));
            itemLayout.setBackgroundResource(ResourceUtils.getResId("wy_coupon_select_list_bg", "drawable"));
        } else {
            rightIcon.setImageResource(ResourceUtils.getResId("wy_iv_pay_un_check", "drawable"));
            // A background resource id of 0 clears the background, undoing the selected drawable
            // on a recycled row.
            itemLayout.setBackgroundResource(0);
        }
        // Binding a new listener on each call ties the click to this row's current position,
        // replacing the one set when the row showed another position.
        itemLayout.setOnClickListener(new PayMethodClickListener(this, position, rightIcon, itemLayout));
        return view;
    }

    // The map key is also the name of the view's id.
    private void setText(View view, Map<String, Object> item, String key) {
        // The key is used both as the view id name and as the map key. A missing map entry gives
        // null, which TextView shows as empty text.
        TextView textView = view.findViewById(ResourceUtils.getResId(key, "id"));
        textView.setText((String) item.get(key));
    }
}
