/*
 * Presents the current user's blacklist as a paged list and lets a row be taken off it. Refresh
 * and page loads both fetch from RemoteRepository on the io scheduler and deliver on the main
 * thread. Only a refresh records the total page count that getTotalPages reports to the paging
 * base. The single BlacklistAdapter created by createAdapter is also the data source that
 * unblockUser and the row click read by position.
 */
package app.blacklist;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.BlackEntity;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.paging.PagingListPresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class BlacklistListPresenter extends PagingListPresenter<BlacklistView, BlackEntity>
    implements BlacklistPresenter {

  /**
   * Set only by extractData during a refresh, so it stays 0 until the first refresh completes.
   */
  public int totalPage;

  public BlacklistAdapter blacklistAdapter;

  private List<BlackEntity> extractData(DataList<BlackEntity> data) {
    totalPage = data.TotalPage;
    return data.DataList;
  }

  @Override
  public BaseQuickAdapter createAdapter(List<BlackEntity> data) {
    // One adapter is reused across reloads, so unblockUser and the click listener keep pointing at
    // the rows shown; a later call only swaps in the new list.
    if (blacklistAdapter == null) {
      blacklistAdapter = new BlacklistAdapter(data);
    } else {
      blacklistAdapter.setNewData(data);
    }
    // The listener is set again on every call; it opens the person screen for the clicked row's
    // uId, with -1 as the third argument.
    blacklistAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Navigator.openPerson(
            view.getContext(), blacklistAdapter.getData().get(position).uId, -1);
      }
    });
    return blacklistAdapter;
  }

  @Override
  public Observable<List<BlackEntity>> createRefreshObservable(boolean forceUpdate,
      final int page, final int pageSize) {
    return RemoteRepository.getInstance()
        .getBlacklistPage(AppPrefs.getUserId(), page, pageSize)
        .map(data -> extractData(data))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<List<BlackEntity>> createPageObservable(int page, int pageSize) {
    // Unlike a refresh, page loads leave totalPage untouched.
    return RemoteRepository.getInstance()
        .getBlacklistPage(AppPrefs.getUserId(), page, pageSize)
        .<List<BlackEntity>>map(data -> data.DataList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override public int getPageSize() {
    return 15;
  }

  @Override public long getTotalPages() {
    return totalPage;
  }

  public void unblockUser(final int position,int pagerPosition) {

    BlackRequest blackRequest = new BlackRequest();
    blackRequest.blackUserId = blacklistAdapter.getData().get(position).uId;
    blackRequest.type = 0;
    addSubscription(RemoteRepository.getInstance()
        .updateBlacklist(AppPrefs.getUserId(),blackRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<BlackResult>() {
          @Override
          public void onNext(BlackResult blacklistResult) {
            if (isViewAttached()) {
              // The row is dropped locally only when the response's pull field is "OK"; any other
              // value leaves the list as it is and reports "fail".
              if ("OK".equals(blacklistResult.pull)) {
                blacklistAdapter.notifyItemRemoved(position);
                blacklistAdapter.getData().remove(position);
                blacklistAdapter.notifyItemRangeChanged(position,blacklistAdapter.getData().size() - 1);
                getView().showResult("success");
              } else {
                getView().showResult("fail");
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            getView().showResult(e.getMessage());
          }
        }));
  }
}
