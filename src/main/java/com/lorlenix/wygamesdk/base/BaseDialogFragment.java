/*
 * A base dialog fragment whose subclasses inflate their layout through getRootView and find
 * children with obtainView. When it shows as a dialog, the dialog's decor view is passed to
 * AppInfo setup and its window is made full-screen and translucent. When its view is destroyed,
 * AppInfo.restoreWindow runs on the host activity's window, or on the current game activity's
 * window if detached.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.AppInfo;

/**
 * @Description: 缓冲类的架构 返回一个有操作性的视图
 */
public class BaseDialogFragment extends DialogFragment {
    Context mContext;
    View rootView;

    boolean mShownByMe;
    boolean mDismissed;

    // 给当前Fragment赋值一个视图，返回出去
    public View getRootView(ViewGroup container, int layoutId) {
        mContext = getActivity();
        // attachToRoot is false, so container only supplies layout params and the caller returns
        // this view. The inflater comes from getActivity(), so the fragment must already be
        // attached.
        rootView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        return rootView;
    }


    /**
     * Returns null before getRootView has run. The cast is unchecked, so asking for the wrong view
     * type fails at the caller's assignment.
     */
    public <T extends View> T obtainView(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment is embedded rather than shown as a dialog, there is no dialog window
        // to set up.
        if (getShowsDialog()) {
            AppInfo.setupDecorView(getDialog().getWindow().getDecorView());
            AppInfo.setupContentView(getDialog().getWindow().getDecorView());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detach getActivity() is null, so the window to restore comes from
        // WyGameHandler.currentActivity.
        Activity topActivity = getActivity() != null ? getActivity() : WyGameHandler.currentActivity;
        Window window = topActivity == null ? null : topActivity.getWindow();
        if (window != null) {
            AppInfo.restoreWindow(window);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 设置对话框铺满全屏并且透明
        Dialog dialog = getDialog();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show() run after the activity has saved its state, where
        // commit() would throw. The added fragment may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

}
