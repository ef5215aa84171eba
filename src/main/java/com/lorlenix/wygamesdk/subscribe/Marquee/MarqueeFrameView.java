/*
 * Keeps one process-wide marquee TextView that can move between activity content frames. add
 * inflates the view on first use and places it in mContainer when one is known, then updates text,
 * color, visibility and click action. attach remembers a container and moves the view into it, and
 * remove detaches and drops the view on the main thread so the next add inflates a new one. add
 * and attach can be called in either order: attach without a view only stores the container for a
 * later add.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * @Description: 跑马灯管理类，在当前Activity顶部显示一条滚动的文字，点击打开其链接
 */
public class MarqueeFrameView {

    /**
     * volatile so the double-checked lazy creation in get() publishes a fully built instance to
     * other threads.
     */
    private static volatile MarqueeFrameView mInstance;

    /**
     * The frame the marquee is added to; it stays set across remove, so a later add goes back into
     * the same frame.
     */
    FrameLayout mContainer;

    MarqueTextView marqueeTv;

    public static MarqueeFrameView get() {
        if (mInstance == null) {
            synchronized (MarqueeFrameView.class) {
                if (mInstance == null) {
                    mInstance = new MarqueeFrameView();
                }
            }
        }
        return mInstance;
    }

    private MarqueeFrameView() {
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the activity's content frame. Any failure in the lookup or
            // cast returns null, which attach treats as no container.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Shows text in textColor ("#RRGGBB" or "#AARRGGBB"); clickUrl, when set, opens on a click.
     * The bar scrolls at the TextView marquee's own pace, so speed, model, intervalType and the
     * unnamed settings are not used.
     */
    public MarqueeFrameView add(Context context, String text, String speed, String str3, String textColor, String model,
                                String str5, String str6, String str7, boolean visible, String intervalType, final String clickUrl) {
        // The lock keeps two concurrent adds from inflating two views. The updates after the block
        // touch the view outside the lock, so they belong on the main thread like any view call.
        synchronized (this) {
            if (marqueeTv == null) {
                // Inflating with the application context and a null parent means no layout params
                // come from a parent, so they are set explicitly next: full width, wrapped height,
                // top gravity.
                marqueeTv = (MarqueTextView) LayoutInflater.from(context.getApplicationContext())
                        .inflate(ResourceUtils.getResId("wy_marquee", "layout"), null);
                marqueeTv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                if (mContainer != null) {
                    mContainer.addView(marqueeTv);
                }
            }
        }
        marqueeTv.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed color. An empty
            // color keeps the previous one.
            marqueeTv.setTextColor(Color.parseColor(textColor));
        }
        marqueeTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        // An empty clickUrl sets a null listener, clearing any action left from an earlier add.
        marqueeTv.setOnClickListener(TextUtils.isEmpty(clickUrl) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.openUrl(clickUrl);
            }
        });
        return this;
    }

    public MarqueeFrameView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    // 将跑马灯移动到新的容器中
    public MarqueeFrameView attach(FrameLayout container) {
        // With no view yet, or a null container, only the container is recorded; passing null
        // clears it.
        if (container == null || marqueeTv == null) {
            mContainer = container;
            return this;
        }
        // Already in this container: return early so the view is not removed and added again.
        if (marqueeTv.getParent() == container) {
            return this;
        }
        // its own parent, since attach(null) forgets mContainer
        if (marqueeTv.getParent() != null) {
            ((ViewGroup) marqueeTv.getParent()).removeView(marqueeTv);
        }
        // The view is moved into the new container, and that container becomes the target for
        // later adds.
        mContainer = container;
        mContainer.addView(marqueeTv);
        return this;
    }

    public MarqueeFrameView remove() {
        // Posting to the main looper lets remove be called from any thread. marqueeTv stays set
        // until the main thread runs the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (marqueeTv == null) {
                    return;
                }
                if (marqueeTv.getParent() != null) {
                    ((ViewGroup) marqueeTv.getParent()).removeView(marqueeTv);
                }
                // Clearing the reference makes the next add inflate a new view.
                marqueeTv = null;
            }
        });
        return this;
    }
}
