/*
 * Drives the topic screens. The type passed at construction decides whether start loads the first
 * page of hot topics or of plain topics, eight items each. Keyword search and compliance
 * examination are triggered separately by the view. Every request runs on the io scheduler, is
 * delivered on the main thread and is tracked through addSubscription. List results reach
 * TopicView only when a view is attached and the list is non-null.
 */
package app.topic;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.TopicBean;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class TopicPresenter extends SubscribePresenter<TopicView>
    implements TopicContract {

  /**
   * Only 1 and 2 trigger a load in start; any other value loads nothing.
   */
  public int type ; //1 加载热门话题, 2 加载话题列表

  public TopicPresenter(int type) {
    this.type = type;
  }

  @Override
  public void start() {
    super.start();
    if (isViewAttached()) {

    }
    if (type == 1){
      loadHotTopics();
    } else if (type == 2){
      loadTopics();
    }
  }

  //加载话题列表
  public void loadTopics() {
    // Requests page 1 with a page size of 8 for the current user; no later pages are fetched here.
    addSubscription(RemoteRepository.getInstance().getTopicPage(AppPrefs.getUserId(), 1, 8)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RxSubscriber<DataList<TopicBean>>() {
      @Override
      public void onNext(DataList<TopicBean> someList) {
        // A null DataList is dropped without notifying the view.
        if (isViewAttached() && someList.DataList!=null) {
          getView().showTopics(someList.DataList);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        System.out.println("获取发布热门推荐列表: error--" + e.getMessage());
      }
    }));
  }

  //加载热门话题
  public void loadHotTopics() {
    // 热门话题列表
    addSubscription(RemoteRepository.getInstance().getHotTopicPage(AppPrefs.getUserId(), 1, 8)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RxSubscriber<DataList<HotTopicBean>>() {
      @Override
      public void onNext(DataList<HotTopicBean> someList) {
        if (isViewAttached() && someList.DataList!=null) {
          getView().showHotTopics(someList.DataList);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        System.out.println("获取搜索热门话题列表: error--" + e.getMessage());
      }
    }));

  }

  //提交内容审核，合规时回调onExamined
  public void examine(String keyword) {
    // On a compliant result the dialog is not dismissed here and onExamined receives the keyword.
    // A rejection or failed request closes the dialog only when a view is attached; every error
    // closes it.
    showDialog();
    addSubscription(RemoteRepository.getInstance()
      .examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(),AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()),keyword)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
        @Override
        public void onNext(HttpResult<ExamineBean> result) {
          if (isViewAttached()){
            // Both the request status and the compliance flag must pass. For example, a successful
            // request whose data is not compliant still toasts the server message.
            if (result.isSuccessful()){
              if (result.data.isCOMPLIANCE()){
                getView().onExamined(keyword);
              }else {
                dismissDialog();
                ToastHelper.INSTANCE.showText(result.message);
              }
            }else {
              dismissDialog();
              ToastHelper.INSTANCE.showText(result.message);
            }
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          dismissDialog();
          ToastHelper.INSTANCE.showText(e.getMessage());
        }
      }));
  }

  //按关键字搜索话题
  public void searchTopics(String keyword) {
    // Search uses the user-scoped option lookup with the current user id and feeds the results to
    // showSearchTopics.
    addSubscription(RemoteRepository.getInstance().getUserOptionsByKey(AppPrefs.getUserId(),keyword)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RxSubscriber<DataList<NameIdBean>>() {
      @Override
      public void onNext(DataList<NameIdBean> someList) {
        if (isViewAttached() && someList.DataList!=null) {
          getView().showSearchTopics(someList.DataList);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        System.out.println("获取搜索话题列表: error--" + e.getMessage());
      }
    }));
  }
}
