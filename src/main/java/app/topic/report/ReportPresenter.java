/*
 * Runs a paged feed of one topic's posts and the actions on each post: report, block the author,
 * share and like. The PagingListPresenter overrides supply the refresh and page observables, a
 * page size of 15, and a total page count that extractList records from refresh responses. Item
 * actions look up posts in the single HomeAdapter by position, and remove or update rows after the
 * server answers "OK". Reporting takes two steps: checkAndReport runs the compliance check first,
 * and only compliant text reaches reportItem.
 */
package app.topic.report;

import android.content.Context;
import android.os.Message;
import android.view.View;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.ShareResult;
import com.welnovel.deer.presentation.common.adapter.HomeAdapter;

import app.Navigator;
import app.data.remote.RemoteRepository;
import app.paging.PagingListPresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;
import callback.OptionCallback;

import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ReportPresenter extends PagingListPresenter<ReportView, HomeBean>
    implements ReportContract {

  public HomeAdapter homeAdapter;
  public Context context;
  public String tag;
  public ImageWatcher imageWatcher;
  /**
   * Holds the last TotalPage seen by extractList. It stays 0 until a refresh response arrives, and
   * page loads do not update it.
   */
  public int totalPage;

  public ReportPresenter(Context context, ImageWatcher imageWatcher, String tag) {
    this.context = context;
    this.imageWatcher = imageWatcher;
    // Drops exactly one leading character, so "xabc" becomes "abc". An empty tag throws
    // StringIndexOutOfBoundsException and a null tag throws NullPointerException.
    this.tag = tag.substring(1);//去掉第一个字符
  }

  /**
   * Records the response's TotalPage as a side effect before returning its items; a null response
   * yields null and leaves totalPage unchanged.
   */
  private List extractList(DataList dataList) {
    if (dataList != null) {
      totalPage = dataList.TotalPage;
      return dataList.DataList;
    }
    return null;
  }

  @Override
  public void start() {
    super.start();
  }

  //创建HomeAdapter并设置点击、弹窗和点赞监听
  @Override
  public BaseQuickAdapter createAdapter(List<HomeBean> dataList) {
    // The adapter is created once and then reused. Later calls only swap in new data, and each
    // call registers the listeners again on the same instance.
    if (homeAdapter == null) {
      homeAdapter = new HomeAdapter(imageWatcher, dataList);
    } else {
      homeAdapter.setNewData(dataList);
    }

    homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Navigator.openComment(context, position, homeAdapter.getData().get(position).dynamicInfoId);
      }
    });
    // Maps the popup options: the first reports, the second blocks the author, and the third opens
    // the share sheet.
    homeAdapter.setPopupListener(new OptionCallback() {
      @Override
      public void onSelectSecond(int position) {
        getView().onBlockClicked(position);
      }

      @Override
      public void onSelectThird(int position) {
        showShareDialog(position);
      }

      @Override
      public void onSelectFirst(int position) {
        getView().onReportClicked(position);
      }
    });
    // likeItem treats the int it receives as an index into the adapter data.
    homeAdapter.setLikeListener(this::likeItem);

    return homeAdapter;
  }

  /**
   * Position must be a valid index into the current adapter data, or the remove call throws
   * IndexOutOfBoundsException.
   */
  public final void removeItem(int position) {
    homeAdapter.notifyItemRemoved(position);
    homeAdapter.getData().remove(position);
    // Rebinds the rows from position onward so they pick up their new positions; for example, with
    // 10 items left and position 3, the range count is 9.
    homeAdapter.notifyItemRangeChanged(position, homeAdapter.getData().size() - 1);
  }


  /**
   * Fetches one page of the topic's posts for the current user. The response passes through
   * extractList, so totalPage is refreshed.
   */
  @Override
  public Observable<List<HomeBean>> createRefreshObservable(boolean offset, int page, int pageSize) {
    //查询话题动态数据
    return RemoteRepository.getInstance().getTopicHomeList(AppPrefs.getUserId(), tag, 0, 0, page, pageSize)
        .map(new Func1<DataList<HomeBean>, List<HomeBean>>() {
          @Override
          public List<HomeBean> call (DataList<HomeBean> someList){
            return extractList(someList);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Sends the same request as the refresh, but the mapping skips extractList, so totalPage keeps
   * the value from the last refresh.
   */
  @Override
  public Observable<List<HomeBean>> createPageObservable(int page, int pageSize) {
    //查询话题动态数据
    return RemoteRepository.getInstance().getTopicHomeList(AppPrefs.getUserId(), tag, 0, 0, page, pageSize)
        .map(new Func1<DataList<HomeBean>, List<HomeBean>>() {
          @Override
          public List<HomeBean> call (DataList<HomeBean> someList){
            if (someList != null) {
              return someList.DataList;
            }
            return null;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public int getPageSize() {
    return 15;
  }

  @Override
  public long getTotalPages() {
    // Returns totalPage as last recorded by a refresh; it is 0 before any refresh has completed.
    return totalPage;
  }

  //加载举报类型
  public void loadReportTypes() {
    // Report categories for the current user go to showReportTypes only while a view is attached;
    // failures are only printed.
    addSubscription(RemoteRepository.getInstance().getReportTypes(AppPrefs.getUserId())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<DataList<ReportType>>() {
          @Override
          public void onNext(DataList<ReportType> someList) {
            if (isViewAttached()) {
              getView().showReportTypes(someList.DataList);
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            System.out.println("获取举报类型列表: error--" + e.getMessage());
          }
        }));
  }

  //审核举报内容，合规后提交举报
  public void checkAndReport(String tags, int position, long categoryId) {
    // The dialog stays open through the compliance check and into reportItem, which closes it. A
    // rejected check with a view attached, or any error, closes it here instead.
    showDialog();
    addSubscription(RemoteRepository.getInstance()
        .examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(),AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()),tags)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
          @Override
          public void onNext(HttpResult<ExamineBean> result) {
            if (isViewAttached()){
              if (result.isSuccessful()){
                if (result.data.isCOMPLIANCE()){
                  reportItem(position,categoryId,tags);
                }else {
                  ToastHelper.INSTANCE.showText(result.message);
                  dismissDialog();
                }
              }else {
                ToastHelper.INSTANCE.showText(result.message);
                dismissDialog();
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            dismissDialog();
          }
        }));

  }

  //提交举报，成功后移除该条目
  public void reportItem(int position, long categoryId, String reportContent) {
    // Builds the report with type fixed at 1. The target is the post at position when the request
    // is built, not when the answer arrives.
    ReportContentBean reportRequest = new ReportContentBean();
    reportRequest.reportType = 1;
    reportRequest.categoryId = categoryId;
    reportRequest.beingReportId = homeAdapter.getData().get(position).dynamicInfoId;
    reportRequest.reportContent = reportContent;
    addSubscription(RemoteRepository.getInstance()
        .reportContent(AppPrefs.getUserId(), reportRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<ReportResult>() {
          @Override
          public void onNext(ReportResult result) {
            if (isViewAttached()) {
            dismissDialog();
              // Only the exact string "OK" in reported counts as success; anything else, including
              // null, shows "fail".
              if ("OK".equals(result.reported)) {
                // Uses the position captured when the report was sent and repeats the removal
                // steps of removeItem.
                homeAdapter.notifyItemRemoved(position);
                homeAdapter.getData().remove(position);
                homeAdapter.notifyItemRangeChanged(position, homeAdapter.getData().size() - 1);
                getView().showReportResult("success");
              } else {
                getView().showReportResult("fail");
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            dismissDialog();
            getView().showReportResult(e.getMessage());
          }
        }));
  }

  //屏蔽用户，成功后移除该条目
  public void blockUser(int position) {
    BlackRequest blackRequest = new BlackRequest();
    // Targets the author of the post at position, with type fixed at 1 and the current user id
    // sent along.
    blackRequest.blackUserId = homeAdapter.getData().get(position).userId;
    blackRequest.type = 1;
    addSubscription(RemoteRepository.getInstance().updateBlacklist(AppPrefs.getUserId(), blackRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<BlackResult>() {
          @Override
          public void onNext(BlackResult result) {
            if (isViewAttached()) {
              // On an exact "OK" in push, the row is removed through removeItem before the view is
              // told "success".
              if ("OK".equals(result.push)) {
                removeItem(position);
                getView().showBlackResult("success");
              } else {
                getView().showBlackResult("fail");
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            getView().showBlackResult(e.getMessage());
          }
        }));
  }

  /**
   * Builds a one-key share sheet from app string resources, so every post shares the same title,
   * text, image and link. The position only matters once a share completes.
   */
  public final void showShareDialog(final int position) {
    OnekeyShare oks = new OnekeyShare();
    //关闭sso授权
    oks.disableSSOWhenAuthorize();
    // title标题
    oks.setTitle(context.getString(R.string.app_name));
    // titleUrl跳转链接
    oks.setTitleUrl(context.getString(R.string.share_view_url));
    // text是分享文本
    oks.setText(context.getString(R.string.share_message));
    //分享图片链接
    oks.setImageUrl(context.getString(R.string.share_image_url));
    //分享链接
    oks.setUrl(context.getString(R.string.share_view_url));
    oks.setCallback(new PlatformActionListener() {
      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        String result = platform.getName() + "caught 错误 at " + i;
        Message msg = Message.obtain();
        msg.obj = result;
        getView().sendShareMessage(msg);
      }

      @Override
      public void onComplete(Platform platform, int i,
          HashMap<String, Object> hashMap) {
        // Records the share on the server with the platform's sort id turned into a string; for
        // example, sort id 3 gives "3".
        recordShare(position, platform.getSortId() + "");
        Message msg = Message.obtain();
        msg.obj = " 分享成功!";
        getView().sendShareMessage(msg);
      }

      @Override
      public void onCancel(Platform platform, int i) {
        Message msg = Message.obtain();
        msg.obj = " 取消分享!";
        getView().sendShareMessage(msg);
      }
    });
    oks.show(context);
  }

  //上报分享记录
  public void recordShare(int position, String platFormInt) {
    // Sends the post id at position and the platform string for the current user; errors are only
    // printed.
    addSubscription(RemoteRepository.getInstance()
        .share(AppPrefs.getUserId(), homeAdapter.getData().get(position).dynamicInfoId, platFormInt)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<ShareResult>() {
          @Override
          public void onNext(ShareResult result) {
            if (isViewAttached()) {
              if ("OK".equals(result.shared)) {
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            System.out.println("分享：error--" + e.getMessage());
          }
        }));
  }


  //点赞，成功后刷新该条目
  public void likeItem(int dynamicId) {
    // The dynamicId argument is used as a position in the adapter data, both to find the post id
    // and later to update the row.
    addSubscription(RemoteRepository.getInstance()
        .likeDynamic(AppPrefs.getUserId(), homeAdapter.getData().get(dynamicId).dynamicInfoId, "1")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<LikeResult>() {
          @Override
          public void onNext(LikeResult result) {
            if (isViewAttached()) {
              if ("OK".equals(result.liked)) {
                // On an exact "OK" the row's like count rises by one, so 4 likes become 5, and the
                // row is marked liked locally. notifyItemChanged then passes the bean as the
                // change payload.
                HomeBean bean = homeAdapter.getData().get(dynamicId);
                bean.likes = homeAdapter.getData().get(dynamicId).likes + 1;
                bean.likeStatus = true;
                homeAdapter.notifyItemChanged(dynamicId, bean);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // Like failures are shown as a toast, while share failures are only printed.
            ToastHelper.INSTANCE.showText(e.getMessage());
          }
        }));

  }
}
