package app.message.detail;

import app.mvp.ViewPresenter;

/**
 * 私信详情
 */
public interface MessageDetailPresenter extends ViewPresenter<MessageDetailView> {
}
