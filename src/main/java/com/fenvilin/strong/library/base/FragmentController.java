/*
 * Hosts a fixed list of fragments in one container and switches between them by visibility rather
 * than by replacing, so each keeps its view and state while hidden. The constructor adds all of
 * them in one transaction, and each showFragment call toggles show and hide in another.
 */
package com.fenvilin.strong.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Tab host: adds every fragment to the container once, hidden; showFragment shows one and hides
 * the others.
 */
public class FragmentController {

    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment> fragments;

    public FragmentController(FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // A position outside 0 to size-1 hides every fragment and shows none.
            if (i == position) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
