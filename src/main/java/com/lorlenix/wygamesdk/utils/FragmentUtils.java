package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Screen changes inside a dialog's container.
 */
public class FragmentUtils {

    // Over the current screen; back (goBack) returns to it.
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    // Instead of the current screen, with no way back to it.
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    // Over the current screen as a step that back does not undo.
    public static void showFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
