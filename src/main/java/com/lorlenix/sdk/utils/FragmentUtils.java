package com.lorlenix.sdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Page changes inside a dialog's container. showFragment and addFragment keep the way back (the
 * back icon pops it); replaceFragment does not.
 */
public class FragmentUtils {
    /**
     * fragment takes the place of the page in containerId.
     */
    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment goes over the page in containerId, which stays beneath it.
     */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
