/*
 * Keeps one process-wide holder that creates popup dialog frames, tracks them in a list with a
 * running count, and tears them down on the main thread. add() builds a new PopupDialogFrame,
 * shows it at once and appends it to the list. attach() records the container that remove() checks
 * before hiding anything. remove() posts work to the main looper that hides the newest frame or
 * all of them. When the list is empty, it instead detaches the last frame's view and notifies
 * WyGameHandler. frameLy holds the most recently created frame until remove() clears it.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {

    /**
     * Set only by attach(). remove() hides list entries only while this is non-null.
     */
    FrameLayout mContainer;
    /**
     * The newest frame created by ensurePopup. attach, setVisibility and the empty-list branch of
     * remove act on it alone.
     */
    PopupDialogFrame frameLy;
    /**
     * volatile so that a thread passing the unlocked check in get() sees a fully constructed
     * instance.
     */
    private volatile static PopupFrameView mInstance;
    /**
     * Incremented with each add. remove() treats index popupCount - 1 as the newest list entry.
     */
    int popupCount = 0;
    List<PopupDialogFrame> popupFrameLyList = new ArrayList<>();

    private PopupFrameView() {

    }

    //在对象第一次进行返回对象时才进行实例化
    public static PopupFrameView get() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (mInstance == null) {
            synchronized (PopupFrameView.class) {
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建新浮窗并显示,加入浮窗列表
     */
    private void ensurePopup(int width, int height, String popupUrl, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isRemoveSidebar, IResult<String> callback) {
        // Locks on the singleton so frameLy, popupCount and the list change together when two
        // callers add at once.
        synchronized (this) {
            //创建实例
            frameLy = new PopupDialogFrame();
            // The frame is shown here, before any attach call, with a null first argument and an
            // empty string before the callback.
            frameLy.showPopupDialog(null, width, height, popupUrl, isClickClose, isAlpha, isShowCloseBtn, landscape, isRemoveSidebar, "", callback);
            popupCount++;
            popupFrameLyList.add(frameLy);

        }
    }



    /**
     * 将浮窗加入到容器中
     */
    private void addViewToWindow(PopupDialogFrame floatView) {
        // Does nothing until attach() has supplied a container.
        if (mContainer == null) {
            return;
        }
        mContainer.addView(floatView.getView());
    }

    /**
     * 获取Activity的content view，用于挂载PopupView
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // A failed cast or lookup is caught and yields null, which attach(FrameLayout) stores as
        // the container.
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取放置mini player的容器view的LayoutParams，全屏无margin
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    /**
     * 显示全屏信息浮窗
     */
    public PopupFrameView add(int width, int height, String popupUrl, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isRemoveSidebar) {
        // Same as the overload below, with no callback.
        ensurePopup(width, height, popupUrl, isClickClose, isAlpha, isShowCloseBtn, landscape, isRemoveSidebar, null);
        return this;
    }

    public PopupFrameView add(int width, int height, String popupUrl, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isRemoveSidebar, IResult<String> callback) {
        ensurePopup(width, height, popupUrl, isClickClose, isAlpha, isShowCloseBtn, landscape, isRemoveSidebar, callback);
        return this;
    }


    /**
     * 挂载到activity
     */
    public PopupFrameView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    /**
     * 挂载该PopupView的容器，比如activity的content view
     */
    public PopupFrameView attach(FrameLayout container) {
        // With a null container, or before any frame exists, the container is just stored
        // (possibly as null) and nothing is moved.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }

        if (frameLy != null) {

            // The current frame already sits in this container, so nothing changes.
            if (frameLy.getView() != null && frameLy.getView().getParent() != null && frameLy.getView().getParent() == container) {
                return this;
            }
            // Takes the frame's view out of the previous container before the new one is recorded.
            if (mContainer != null) {
                if (frameLy.getView() != null && frameLy.getView().getParent() != null) {
                    mContainer.removeView(frameLy.getView());
                }
            }
            mContainer = container;
        }
        return this;
    }



    /**
     * 移除PopupView
     */
    public PopupFrameView remove(final boolean isCloseAllView) {
        // View changes must run on the UI thread, so the work is posted, and this method returns
        // before it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No frame was ever added, or the last one was already removed.
                if (frameLy == null) {
                    return;
                }
                if (popupFrameLyList.size() > 0) {
                    // Each pass hides the entry at popupCount - 1, so with three attached entries,
                    // indices 2, 1 and 0 are hidden in turn. The list is then cleared whether or
                    // not every entry was hidden, and the count with it.
                    if (isCloseAllView && popupFrameLyList.size() > 1) {
                        for (int i = 0; i < popupFrameLyList.size(); i++) {
                            if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView())) {
                                if (mContainer != null) {
                                    popupFrameLyList.get(popupCount - 1).onRemove();
                                    popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                    popupCount--;
                                }
                            }
                        }
                        popupFrameLyList.clear();
                        popupCount = 0;
                    } else {
                        // Closes only the newest entry. If its view is not attached or no
                        // container is set, the list and count stay as they are.
                        if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView())) {
                            if (mContainer != null) {

                                popupFrameLyList.get(popupCount - 1).onRemove();
                                popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                popupFrameLyList.remove(popupCount - 1);
                                popupCount--;

                            }
                        }
                    }
                } else {
                    // Empty list: the last frame's view leaves the container, the reference is
                    // cleared, and WyGameHandler is told with false.
                    frameLy.onRemove();
                    if (mContainer != null) {
                        mContainer.removeView(frameLy.getView());
                    }
                    frameLy = null;
                    WyGameHandler.removePopupFrame(false);
                }

            }
        });
        return this;
    }


    /**
     * 设置浮窗不可见
     */
    public PopupFrameView setVisibility() {
        // Hides only the newest frame. The list and popupCount are left untouched.
        if (frameLy != null) {
            frameLy.getView().setVisibility(View.GONE);
        }
        return this;
    }


}
