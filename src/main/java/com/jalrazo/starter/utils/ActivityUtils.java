package com.jalrazo.starter.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    /**
     * Adds the fragment over the container on the back stack, so popping the stack removes it.
     */
    public static void addFragmentToActivityStack(FragmentManager fragmentManager, Fragment fragment,
                                                  int frameId, String tag) {
        fragmentManager.beginTransaction()
                .add(frameId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
