/*
 * Drives the home screen's bottom tabs by keeping one fragment per tab in a single container, each
 * tagged with its tab id as a string. setContainer must run before selectTab, because both
 * selectTab and switchFragment use the stored FragmentManager. selectTab creates a tab's fragment
 * on its first use, then switchFragment shows it, hides every other fragment and commits. The view
 * is then told which tab to mark. uploadRegId separately sends the push registration id with the
 * stored user id, running the request on an IO thread and handling the reply on the main thread.
 */
package app.home;

import android.annotation.SuppressLint;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.JpushRegResult;
import com.welnovel.deer.presentation.home.look.LookFragment;
import com.welnovel.deer.presentation.home.me.MeFragment;
import com.welnovel.deer.presentation.home.mian.HomeFragment;
import com.welnovel.deer.presentation.home.news.NewsFragment;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.Logger;

import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

@SuppressLint("NonConstantResourceId")
public class HomePresenter extends SubscribePresenter<HomeView> implements HomeContract {
    /**
     * Set by setContainer and used by selectTab and switchFragment, so it must be set before the
     * first tab selection.
     */
    public FragmentManager fragmentManager;
    /**
     * The view id of the container that every tab fragment is added into.
     */
    public int containerId;

    @Override
    public void setContainer(@NonNull FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public boolean selectTab(int itemId) {
        // One transaction covers each selection, so the optional add below and the show and hide
        // calls in switchFragment are committed together.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are found by their tab id as a string, so each tab's fragment is created only
        // once. For example, selecting nav_look twice adds a LookFragment the first time and only
        // shows it the second time.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(itemId));

        switch (itemId) {
            case R.id.nav_look:

                if (fragment == null) {
                    fragment = LookFragment.newInstance();
                    fragmentTransaction.add(containerId, fragment, String.valueOf(itemId));
                }
                switchFragment(fragmentTransaction, itemId);
                // The view is given R.id.look here, not the switch id nav_look; the news case
                // likewise passes R.id.news.
                getView().selectLook(R.id.look);
                return true;

            case R.id.me:
                if (fragment == null) {
                    fragment = MeFragment.newInstance();
                    fragmentTransaction.add(containerId, fragment, String.valueOf(itemId));
                }

                switchFragment(fragmentTransaction, itemId);
                getView().selectMe(R.id.me);
                return true;

            case R.id.home:
                if (fragment == null) {
                    fragment = HomeFragment.newInstance();
                    fragmentTransaction.add(containerId, fragment, String.valueOf(itemId));
                }

                switchFragment(fragmentTransaction, itemId);
                getView().selectHome(R.id.home);
                return true;

            case R.id.nav_news:
                if (fragment == null) {
                    fragment = NewsFragment.newInstance();
                    fragmentTransaction.add(containerId, fragment, String.valueOf(itemId));
                }

                switchFragment(fragmentTransaction, itemId);
                getView().selectNews(R.id.news);
                return true;
        }
        // An id with no tab returns false, and its transaction is never committed.
        return false;
    }

    public void uploadRegId(String regId) {

        Logger.info("regId = " + regId);

        // The request carries the stored user id together with the new registration id.
        addSubscription(
                RemoteRepository.getInstance().registerJpush(AppPrefs.getUserId(), regId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<JpushRegResult>() {
                            @Override
                            public void onNext(JpushRegResult reg) {
                                // The reply is only examined while the view is still attached.
                                if (isViewAttached()) {
                                    if ("OK".equals(reg.uploadRegId)) {

                                    } else {

                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed registration is printed to standard output after the
                                // base handler has run.
                                System.out.println("上传极光推送注册id error--" + e.getMessage());
                            }
                        })
        );
    }

    /**
     * Commits the transaction it is given, so a caller must not commit that transaction again.
     */
    public final void switchFragment(FragmentTransaction fragmentTransaction, @IdRes int tabId) {
        // A fragment added earlier in the same uncommitted transaction is not in this list yet. It
        // is therefore neither shown nor hidden here, and it becomes visible when the add is
        // committed.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                // Matching uses the same tag string that selectTab used when adding the fragment,
                // so the selected tab's fragment is shown and all the others are hidden.
                if (fragment.getTag().equals(String.valueOf(tabId))) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // Commits whether or not anything was shown or hidden, so that an add queued by selectTab
        // still takes effect.
        fragmentTransaction.commit();
    }

}
