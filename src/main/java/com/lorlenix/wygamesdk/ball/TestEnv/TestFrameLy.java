/*
 * A full-screen overlay that listens for taps on an inner linear layout and asks WyGameHandler to
 * remove the test overlay once seven taps land within two seconds. Tap times are kept in a
 * fixed-size sliding window.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * @Description: 用于给玩家提供测试底包快速此测试的点击事件
 */
public class TestFrameLy extends FrameLayout {
    private LinearLayout mLinearLy;

    /**
     * Sets both the window size and the number of taps needed.
     */
    private int COUNTS = 7; // 点击次数

    /**
     * Holds tap uptimes in ascending order, with the oldest at index 0. Zeros mark slots not yet
     * filled.
     */
    private long[] mHits = new long[COUNTS]; // 记录最近几次点击的时间

    private long DURATION = 2 * 1000; // 有效间隔 ms

    public TestFrameLy(Context context) {
        // Inflation and listener wiring happen only in this constructor. An instance built through
        // the two- or three-argument constructor has no mLinearLy and reacts to no taps.
        this(context, null);

        inflate(context, ResourceUtils.getResId("wy_test_frame_layout", "layout"), this);

        mLinearLy = findViewById(ResourceUtils.getResId("wy_test_env_ll", "id"));
        mLinearLy.setOnClickListener(new OnClickListenerImpl());
    }

    public TestFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void onRemove() {

    }


    // 点击事件监听
    private class OnClickListenerImpl implements OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Each tap shifts the window left by one and stores the current uptime in the last
            // slot. The overlay goes when the oldest of the seven stored times is within DURATION
            // of now. Example: taps at 1000, 1200, …, 2200 ms leave mHits[0]=1000, which is >=
            // 2200-2000=200, so the seventh tap triggers removal.
            if (id == ResourceUtils.getResId("wy_test_env_ll", "id")) {
                // src 为数组源 ,srcPos 为数组源的起始位置 ,dst 为目标数组 , dstPos 为目标数组的起始位置 ,length 为要复制的数组元素的数量；
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // 记录点击时候的时间
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // 实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续点击7次
                if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
                    WyGameHandler.removeTestFrame(); // 移除点击事件盖版
                    // Zeroing the window means a further trigger needs seven fresh taps.
                    mHits = new long[COUNTS]; // 重新创建数组
                }
            }
        }
    }
}
