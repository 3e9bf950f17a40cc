/*
 * Runs a paged list of one user's HomeBean posts, backed by RemoteRepository, and the actions on
 * its rows and on the profile. createAdapter builds or reuses one PersonAdapter, and the like,
 * report, delete, pin and share actions later index into that adapter's data by position. Each
 * network call is subscribed on the io scheduler, observed on the Android main thread and
 * registered through addSubscription. The two checked flows show a dialog, call examine on the
 * user's text, and only on a compliant result go on to addWechat or report, which close the
 * dialog. The presenter also uploads profile images, updates tags, and reloads user info when a
 * UserInfoRequest arrives on RxBus after start.
 */
package app.person.dynamic;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.AddWeChatResult;
import com.welnovel.deer.data.bean.BgImg;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.DeleteBean;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HeadImg;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.ShareResult;
import com.welnovel.deer.data.bean.ToppingResult;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UpdateUserInfoResult;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.presentation.person.PersonAdapter;

import callback.OptionCallback;
import app.Navigator;
import app.data.remote.RemoteRepository;
import app.prefs.AppPrefs;
import app.model.HomeData;
import app.model.UserInfoRequest;
import app.paging.PagingListPresenter;
import app.rx.RxBus;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Paging presenter whose menu mode comes from type: in mode 1 the first and second row options
 * report and share, and in mode 2 they toggle pinning and ask the view to delete.
 */
public class PersonDynamicPresenter extends PagingListPresenter<UserDetailView,HomeBean> implements UserDetailPresenter {

    /**
     * Null until createAdapter runs, and then kept for the presenter's life. Every position-based
     * method reads personAdapter.getData(), so those methods need createAdapter to have run first.
     */
    public PersonAdapter personAdapter;
    public Context context;
    /**
     * Also passed to PersonAdapter. Only 1 and 2 give the row menu an action here; with any other
     * value the menu options do nothing.
     */
    public int type;
    public ImageWatcher imageWatcher;
    /**
     * Id of the user whose list and rows are loaded. The acting user's id is always read from
     * AppPrefs.getUserId(), not from this field.
     */
    public long userId;
    /**
     * Tag sent with HomeData after a successful like; -1 means no RxBus post is made.
     */
    public int source;


    public PersonDynamicPresenter(Context context, ImageWatcher imageWatcher,int type,long uid,int source) {
        this.context=context;
        this.imageWatcher=imageWatcher;
        this.type=type;
        this.userId=uid;
        this.source=source;
    }

    @Override
    public BaseQuickAdapter createAdapter(List<HomeBean> datas) {
        // The first call builds the adapter. Later calls keep the same instance and swap in the
        // new list with setNewData, so references held by other methods stay valid.
        if (personAdapter==null) {
            personAdapter = new PersonAdapter(imageWatcher, type, datas);
        } else {
            personAdapter.setNewData(datas);

        }
        // The listeners below are set again on every call, whether the adapter is new or reused.
        personAdapter.setClickListener(this::like);
        personAdapter.setMenuListener(new OptionCallback() {
            @Override
            public void onSelectSecond(int position) {
                // Second menu option: mode 1 opens the share sheet, and mode 2 passes the position
                // to the view's onDeleteClicked.
                if (type==1){
                    share(position);
                }else if (type==2){
                    getView().onDeleteClicked(position);
                }
            }

            @Override
            public void onSelectFirst(int position) {
                // First menu option: mode 1 passes the position to the view's onReportClicked, and
                // mode 2 toggles pinning straight away.
                if (type==1){
                    getView().onReportClicked(position);
                }else if (type==2){
                    toggleTop(position);
                }

            }

            // The third option has no effect in either mode.
            @Override
            public void onSelectThird(int position) {

            }
        });
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens comments for the tapped row, passing its position and its dynamicInfoId.
                Navigator.openComment(context,position,personAdapter.getData().get(position).dynamicInfoId);
            }
        });
        return personAdapter;
    }

    @Override
    public Observable<List<HomeBean>> createRefreshObservable(boolean isPullToRefresh, int pageId, int pageSize) {
        // A pull-to-refresh resets the adapter's year state before the first page is loaded again.
        // This needs personAdapter to exist already, so createAdapter must run first.
        if (isPullToRefresh){
            personAdapter.refreshCurrentYear();
        }
        // Requests page pageId of userId's list as seen by the current user. parseList unwraps the
        // rows and records TotalPage, which getTotalPages then reports.
        return RemoteRepository.getInstance()
                .getHomeListByUser(AppPrefs.getUserId(),userId, pageId, pageSize)
                .map(this::parseList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<HomeBean>> createPageObservable(int pageId, int pageSize) {
        // Later pages use the same request, but the inline mapping only unwraps the list.
        // totalPage therefore keeps the value from the last refresh response.
        return RemoteRepository.getInstance()
                .getHomeListByUser(AppPrefs.getUserId(),userId, pageId, pageSize)
                .map(new Func1<DataList<HomeBean>, List<HomeBean>>() {
                    @Override
                    public List<HomeBean> call(DataList<HomeBean> dataList) {
                        // A null response maps to a null list instead of an empty one.
                        if (dataList!=null){
                            return dataList.DataList;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Written only by parseList, so it stays 0 until the first refresh response arrives.
     */
    public int totalPage;
    private List<HomeBean> parseList(DataList<HomeBean> dataList) {
        if (dataList!=null){
            totalPage=dataList.TotalPage;
            return dataList.DataList;
        }
        return null;
    }

    @Override
    public int getPageSize() {
        // Fixed page size of 20, the pageSize the paging base uses when it calls the observable
        // factories.
        return 20;
    }

    @Override
    public long getTotalPages(){
        return totalPage;
    }

    /**
     * Sends the add-WeChat request with content. An "OK" in addWechat makes the view show that the
     * message was sent; any other value shows a failure toast.
     */
    public void addWechat(long userId,String content){
        addSubscription(RemoteRepository.getInstance().handleWeChatRequest(AppPrefs.getUserId(),userId,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AddWeChatResult>(){
                    @Override
                    public void onNext(AddWeChatResult addWeChatResult) {
                        // Runs before the attach check, so the dialog opened by checkAndAddWechat
                        // is dismissed on every response.
                        dismissDialog();
                        if (isViewAttached()){
                            if ("OK".equals(addWeChatResult.addWechat)){
                                getView().showMessageSent();
                            }
                            else {
                                ToastHelper.INSTANCE.showText("添加微信失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the dialog is also closed, and the exception message is shown
                        // as a toast.
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

    /**
     * Deletes the row's post on the server, passing an empty string as the third argument. On "OK"
     * the row is removed locally instead of reloading the list.
     */
    public void deleteItem(int position) {
        addSubscription(RemoteRepository.getInstance().deleteItem(AppPrefs.getUserId(), personAdapter.getData().get(position).dynamicInfoId,"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<DeleteBean>(){
                        @Override
                        public void onNext(DeleteBean deleteBean) {
                            if (isViewAttached()) {
                                if ("OK".equals(deleteBean.deleted)) {
                                    // Resets the adapter's year state, just as a pull-to-refresh
                                    // does, before the rows after position move up.
                                    personAdapter.refreshCurrentYear();
                                    personAdapter.notifyItemRemoved(position);
                                    personAdapter.getData().remove(position);
                                    // Rebinds rows from position onward. For example, with 10 rows
                                    // left after removing index 3, it notifies a range of 9 rows
                                    // starting at 3.
                                    personAdapter.notifyItemRangeChanged(position, personAdapter.getData().size() - 1);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastHelper.INSTANCE.showText(e.getMessage());
                        }
                    }));

    }

    /**
     * Shows the dialog, then screens the text through examine along with the user's phone, login
     * cp and app channel. Only a compliant result goes on to addWechat, which keeps the dialog
     * open until its own response.
     */
    public void checkAndAddWechat(long userId, String wechat)     {
        if (TextUtils.isEmpty(wechat)){
            // A null or empty message is replaced by a default greeting before screening, so
            // examine and addWechat always get the same non-empty text.
            wechat="你好，我能加你微信吗？";
        }
        // The anonymous subscriber can only capture effectively final locals, and wechat may have
        // been reassigned above, so a final copy is kept.
        String finalWechat = wechat;
        showDialog();
            addSubscription(RemoteRepository.getInstance().examine(AppPrefs.getUserId(), AppPrefs.getUserPhone(), AppPrefs.getLoginCp(),
                    ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()), wechat)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                        @Override
                        public void onNext(HttpResult<ExamineBean> result) {
                            if (isViewAttached()) {
                                if (result.isSuccessful()) {
                                    // A non-compliant verdict and an unsuccessful result are
                                    // handled alike: the dialog closes and result.message is shown
                                    // as a toast.
                                    if (result.data.isCOMPLIANCE()) {
                                        addWechat(userId,finalWechat);
                                    } else {
                                        dismissDialog();
                                        ToastHelper.INSTANCE.showText(result.message);
                                    }
                                } else {
                                    dismissDialog();
                                    ToastHelper.INSTANCE.showText(result.message);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissDialog();
                            // Network errors only close the dialog and print the stack trace; the
                            // user sees no toast.
                            e.printStackTrace();
                        }
                    }));

    }

    /**
     * Screens reportContent through examine before reporting. On a compliant result the userId
     * argument is passed on as report's categoryId, and report then closes the dialog opened here.
     */
    public void checkAndReport(String reportContent, int position, long userId) {
        showDialog();
        addSubscription(RemoteRepository.getInstance().examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(),AppPrefs.getLoginCp(),ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()),reportContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>(){
                    @Override
                    public void onNext(HttpResult<ExamineBean> result) {
                        if (isViewAttached()){
                            if (result.isSuccessful()){
                                if (result.data.isCOMPLIANCE()){
                                    // The dialog stays open here, because report dismisses it when
                                    // its own response arrives.
                                    report(position,userId,reportContent);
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
                        dismissDialog();
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Fetches the report categories and hands their list to the view. Errors are only printed to
     * standard output.
     */
    public void loadReportTypes() {
        addSubscription(RemoteRepository.getInstance().getReportTypes(AppPrefs.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<DataList<ReportType>>(){
                        @Override
                        public void onNext(DataList<ReportType> dataList) {
                            if (isViewAttached()){
                                getView().showReportTypes(dataList.DataList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.println("举报类型列表："+"error--"+e.getMessage());
                        }
                    }));
    }

    /**
     * Loads the profile for uid as seen by the current user and shows the nested userInfo object.
     */
    public void loadUserInfo(long uid) {
        addSubscription(RemoteRepository.getInstance().getUserInfoById(AppPrefs.getUserId(),uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>(){
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (isViewAttached()){
                            getView().showUserInfo(userInfo.userInfo);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println("个人信息："+"error--"+e.getMessage());
                    }
                }));
    }

    public void loadNameIdList(long uid) {
        addSubscription(RemoteRepository.getInstance().getNameIdList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<DataList<NameIdBean>>(){

                        @Override
                        public void onNext(DataList<NameIdBean> nameIdBeans) {
                            if (isViewAttached()) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.println("个人信息："+"error--"+e.getMessage());
                        }
                    }));
    }

    /**
     * Builds a ShareSDK one-key share sheet from string resources: the app name as title, the
     * download link as title URL and URL, the share text and the icon. Each callback sends a
     * Message to the view whose obj holds the text to show.
     */
    public final void share(int position) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getString(com.welnovel.deer.R.string.app_name));
        oks.setTitleUrl(context.getString(R.string.download_url));
        oks.setText(context.getString(R.string.share_text));
        oks.setImageUrl(context.getString(R.string.share_icon));
        oks.setUrl(context.getString(R.string.download_url));
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A completed share is recorded on the server, with the platform's numeric sort id
                // turned into its decimal string by concatenation.
                recordShare(position,platform.getSortId() + "");
                // Message.obtain takes a Message from Android's shared pool instead of allocating
                // a new one.
                Message msg = Message.obtain();
                msg.obj = " 分享成功!";
                getView().showShareMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                    String message=platform.getName() + "caught 错误 at " + i;
                    Message msg = Message.obtain();
                    msg.obj = message;
                    getView().showShareMessage(msg);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Message msg = Message.obtain();
                msg.obj = " 取消分享!";
                getView().showShareMessage(msg);
            }
        });
        oks.show(context);
    }

    /**
     * Likes the row's post, sending "1" as the third argument. On "OK" the row is updated locally
     * instead of being fetched again.
     */
    public void like(int position) {
        addSubscription(RemoteRepository.getInstance().likeDynamic(AppPrefs.getUserId(), personAdapter.getData().get(position).dynamicInfoId,"1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<LikeResult>(){
                        @Override
                        public void onNext(LikeResult likeResult) {
                            if (isViewAttached()){
                                if ("OK".equals(likeResult.liked)){
                                    HomeBean homeBean=personAdapter.getData().get(position);
                                    // Adds one to the cached count; for example, 5 likes become 6.
                                    homeBean.likes=personAdapter.getData().get(position).likes+1;
                                    homeBean.likeStatus=true;
                                    // Passes the bean as a payload so the adapter can do a partial
                                    // rebind of that row.
                                    personAdapter.notifyItemChanged(position,homeBean);
                                    // Posts the changed bean on RxBus, tagged with source, so
                                    // subscribers to HomeData can update the same post elsewhere.
                                    // A source of -1 skips the post.
                                    if (source!=-1) {
                                        RxBus.getInstance()
                                                .post(new HomeData(source,homeBean));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastHelper.INSTANCE.showText(e.getMessage());
                        }
                    }));
    }

    /**
     * Files a report of type 1 against the row's post, with the given category and text. The
     * dialog is closed on every outcome, and the view gets "success", "fail" or the error message
     * through showError.
     */
    public void report(int position,long categoryId,String content) {
        ReportContentBean bean=new ReportContentBean();
        bean.reportType=1;
        bean.categoryId=categoryId;
        bean.beingReportId=personAdapter.getData().get(position).dynamicInfoId;
        bean.reportContent=content;
        addSubscription(RemoteRepository.getInstance().reportContent(AppPrefs.getUserId(),bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ReportResult>() {
                    @Override
                    public void onNext(ReportResult reportResult) {
                        dismissDialog();
                        if (isViewAttached()){
                            if ("OK".equals(reportResult.reported)){
                                // A reported row is removed locally in the same order of steps as
                                // in deleteItem.
                                personAdapter.refreshCurrentYear();
                                personAdapter.notifyItemRemoved(position);
                                personAdapter.getData().remove(position);
                                personAdapter.notifyItemRangeChanged(position, personAdapter.getData().size() - 1);
                                getView().showError("success");
                            }
                            else {
                                getView().showError("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        getView().showError(e.getMessage());
                    }
                }));
    }

    /**
     * Sends setTopping with only the row id. The toast text is chosen from the row's pinned state
     * before the request, so a pinned row gets the "取消" prefix for an unpin message and an
     * unpinned row gets none.
     */
    public void toggleTop(int position) {
        String with="";
        if (personAdapter.getData().get(position).isTop){
            with="取消";
        }
        String finalWith = with;
        addSubscription(RemoteRepository.getInstance().setTopping(AppPrefs.getUserId(),personAdapter.getData().get(position).dynamicInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<ToppingResult>(){
                        @Override
                        public void onNext(ToppingResult topResult) {
                            if (isViewAttached()){
                                if ("OK".equals(topResult.topping)){
                                     // Only a row that was pinned is flipped locally, to unpinned.
                                     // Both cases then call refresh(true).
                                     if (personAdapter.getData().get(position).isTop){
                                         HomeBean homeBean=personAdapter.getData().get(position);
                                         homeBean.isTop=!personAdapter.getData().get(position).isTop;
                                         personAdapter.notifyItemChanged(position,homeBean);
                                     }
                                    refresh(true);
                                     ToastHelper.INSTANCE.showText(finalWith +"置顶成功");
                                }else {
                                    ToastHelper.INSTANCE.showText(finalWith +"置顶失败");
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastHelper.INSTANCE.showText(e.getMessage());
                        }
                    }));
    }

    /**
     * Reports a share of the row's post on the given platform sort id. The response is not shown
     * to the user, and errors are only printed to standard output.
     */
    public void recordShare(int position, String sortId) {
        addSubscription(RemoteRepository.getInstance().share(AppPrefs.getUserId(),personAdapter.getData().get(position).dynamicInfoId,sortId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<ShareResult>(){
                        @Override
                        public void onNext(ShareResult shareResult) {
                            if (isViewAttached()){
                                if ("OK".equals(shareResult.shared)){
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.println("分享："+"error--"+e.getMessage());
                        }
                    }));
    }

    /**
     * At most five tags are sent. Extra entries are ignored, and fields for missing tags are sent
     * empty so the server clears them, as MePresenter.updateTags does.
     */
    public void updateTags(String[] tags) {
        // tags must not be null, because its length is read directly.
        int count=tags.length;
        UpdateUserInfo params=new UpdateUserInfo();
        // The chained assignment blanks all five fields first. For example, {"a","b"} sends tag1
        // "a", tag2 "b", and tag3 to tag5 empty, while a seventh tag would be dropped.
        params.tag1=params.tag2=params.tag3=params.tag4=params.tag5="";
        if (count>0){
            params.tag1=tags[0];
        }
        if (count>1){
            params.tag2=tags[1];
        }
        if (count>2){
            params.tag3=tags[2];
        }
        if (count>3){
            params.tag4=tags[3];
        }
        if (count>4){
            params.tag5=tags[4];
        }

        addSubscription(RemoteRepository.getInstance().updateUserInfo(AppPrefs.getUserId(),params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateUserInfoResult>(){
                    @Override
                    public void onNext(UpdateUserInfoResult result) {
                        if (isViewAttached()){
                            if ("OK".equals(result.updateUserInfo)){
                                // The view gets "success" on "OK" and "fail" otherwise. On a
                                // network error it gets the exception message.
                                getView().showNotice("success");
                            }else {
                                getView().showNotice("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showNotice(e.getMessage());
                    }
                }));

    }

    /**
     * Uploads the image file at path as the profile background, then passes the returned bgImg
     * value to the view's showResult with code 1.
     */
    public final void updateBgImg(String path){
        addSubscription(RemoteRepository.getInstance().uploadBackground(AppPrefs.getUserId(),path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<BgImg>(){
                        @Override
                        public void onNext(BgImg bgImg) {
                            if (isViewAttached()){
                                getView().showResult(1,bgImg.bgImg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastHelper.INSTANCE.showText(e.getMessage());
                        }
                    }));
    }

    /**
     * Uploads the image file at path as the avatar, then passes the returned headImg value to the
     * view's showResult with code 2.
     */
    public final void updateHeadImg(String path){
        addSubscription(RemoteRepository.getInstance().uploadHeadIcon(AppPrefs.getUserId(),path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HeadImg>(){
                    @Override
                    public void onNext(HeadImg headImg) {
                        if (isViewAttached()){
                            getView().showResult(2,headImg.headImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

    /**
     * This type parameter hides the field of the same name: 1 uploads a background, 2 uploads an
     * avatar, and any other value does nothing.
     */
    public void updateImage(int type, String path){
        if (type==1){
            updateBgImg(path);
        }else if (type==2){
            updateHeadImg(path);
        }
    }

    @Override
    public void start() {
        super.start();
        // Registered with addSubscription like the network calls. Each UserInfoRequest event
        // reloads the profile of the logged-in user from AppPrefs, not the userId this presenter
        // lists.
        addSubscription(RxBus.getInstance()
                .toObservable(UserInfoRequest.class)
                .subscribe(new RxSubscriber<UserInfoRequest>() {
                    @Override
                    public void onNext(UserInfoRequest userInfoRequest) {
                        loadUserInfo(AppPrefs.getUserId());
                    }
                }));
    }
}
