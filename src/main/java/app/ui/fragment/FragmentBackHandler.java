/*
 * Routes a back press through the fragments of a FragmentManager, either the activity's support
 * manager or a fragment's child manager. Fragments are asked newest-first, and the first visible
 * one implementing BackHandledFragment that returns true consumes the press. Otherwise the manager
 * pops its back stack if it has entries. A ViewPager's current page can be asked separately.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * back处理器,
 * 调用者只需要在activity中的onBackPressed()加入：
 * FragmentBackHandler.handleActivityBackPress(this),
 * 如果fragment中有子fragment则加入：
 * FragmentBackHandler.handleChildBackPress(this),
 * 就ok了.
 **/

public class FragmentBackHandler {

    public static boolean handleChildBackPress(Fragment root) {
        FragmentManager childFragmentManager = root.getChildFragmentManager();
        return FragmentBackHandler.handleBackPress(childFragmentManager);
    }

    public static boolean handleActivityBackPress(FragmentActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        return FragmentBackHandler.handleBackPress(supportFragmentManager);
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return false;
        }

        //查找所有fragment
        int count = fragments.size();
        // Walks from the end of getFragments(), so the most recently added fragment answers first;
        // a fragment that consumes the press stops the search.
        for (int i = count - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);

            //如果是我们定义的fragment返回键见，并且事件被消费，就结束
            if (isBackHandled(fragment)) {
                return true;
            }
        }

        // 如果事件未被Fragment中消费，则尝试弹出回退栈
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 单独处理 viewpager的逻辑
     */
    public static boolean handlePagerBackPress(ViewPager pager) {
        if (pager == null) {
            return false;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return false;
        }
        int currentItem = pager.getCurrentItem();

        // Only the two fragment pager adapters are asked for the page; any other adapter leaves
        // fragment null and the result false.
        Fragment fragment = null;
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) adapter;
            fragment = pagerAdapter.getItem(currentItem);
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) adapter;
            fragment = pagerAdapter.getItem(currentItem);
        }
        return isBackHandled(fragment);
    }

    //判断fragment是可见状态,用户可见
    public static boolean isBackHandled(Fragment fragment) {
        // Checks run left to right and stop at the first false, so handleBackPressed is called
        // only on a non-null, visible fragment with a true user-visible hint that implements the
        // interface.
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof BackHandledFragment
                //由fragment实现的 handleBackPressed
                && ((BackHandledFragment) fragment).handleBackPressed();
    }
}
