// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportActivityDelegate): lets an activity
// that cannot extend the library's SupportActivity host SupportFragments as switchable tabs. The
// fragments are all added to one container; one shows, the others are hidden, and showing/hiding
// tells them through SupportFragment.onSupportVisible/onSupportInvisible.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class SupportActivityDelegate {

    private final FragmentActivity mActivity;

    public SupportActivityDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Adds the fragments to the container, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            SupportFragment fragment = fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows showFragment and hides hideFragment (when not null and not the same). */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** The fragment of that class added by loadMultipleRootFragment, e.g. after the activity is recreated. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return (T) fragment;
    }
}
