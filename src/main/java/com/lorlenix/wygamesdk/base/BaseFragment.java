/*
 * A base fragment with back navigation, toast, show/hide helpers and a layout listener that calls
 * onKeyboardHidden() when the visible window bottom moves up. onActivityCreated looks up an
 * optional back button and customer-service phone view by resource name and wires them. The
 * listener is added in onResume and removed in onPause, so reports arrive only while resumed.
 * onTouch consumes every touch on a view it is set on.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public ImageView backImage;
    public TextView servicePhoneView;

    // 记录可视区域底部位置，用于比较布局变化
    private int lastBottom = 0;
    private int currentBottom = 0;
    protected Activity mActivity;
    protected Handler handler;

    public BaseFragment() {
        // Handler() binds to the constructing thread's looper, so the fragment must be created on
        // a thread that has one.
        handler = new Handler();
    }

    // 返回上一个界面
    public void goBack() {
        // popBackStack is asynchronous; the previous page returns after this call.
        getFragmentManager().popBackStack();
    }

    // 吐司
    public void showToast2(String msg) {
        ToastUtil.show(msg);
    }

    // 可视区域底部上移时回调
    protected void onKeyboardHidden() {
    }

    // 切换至页面
    public void showFragment() {
        if (isHidden()) {
            // The transaction is committed only if the state would change. A plain commit throws
            // if it runs after the activity saved its state.
            getFragmentManager().beginTransaction().show(this).commit();
        }
    }

    // 隐藏页面
    public void hideFragment() {

        if (!isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs onCreateView to have returned a view. Either id may be missing from the layout;
        // findViewById then gives null and that view is skipped.
        backImage = (ImageView) getView().findViewById(ResourceUtils.getResId("wy_back_iv", "id"));
        servicePhoneView = (TextView) getView().findViewById(ResourceUtils.getResId("wy_customer_service_phone_tv", "id"));

        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }

        if (servicePhoneView != null) {
            //客服电话
            if (TextUtils.isEmpty(CustomerConfig.servicePhone)) {
                servicePhoneView.setText("");
            } else {
                // The number is formatted into the named string resource.
                String phone = ResourceUtils.getFormattedString(ResourceUtils.getResId("wy_customer_service_phone", "string"), CustomerConfig.servicePhone);
                servicePhoneView.setText(phone);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept as an Activity for subclasses to use.
        mActivity = (Activity) context;
    }

    // 比较布局前后的底部位置
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        // Zero means no measurement yet, so the first layout only records a baseline. Example: a
        // baseline of 1920 followed by 1100 gives 1100 < 1920, so onKeyboardHidden() fires.
        if (lastBottom == 0){
            lastBottom = currentBottom;
            return;
        }
        if (currentBottom < lastBottom){
            onKeyboardHidden();
        }
        // The baseline always moves to the latest value, so one shrink is reported once and a
        // later grow just resets it.
        lastBottom = currentBottom;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before API 16 only the older removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding on each resume and removing on each pause avoids duplicate registrations.
        // lastBottom still persists across pauses.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // 拦截触摸事件
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every event, so views beneath get none.
        return true;
    }
}
