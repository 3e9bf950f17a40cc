/*
 * Declares three argument-free hooks; a call carries no data beyond which hook fires.
 */
package app.callback;

/**
 * 三选项对话框的回调，依次对应第一、第二、第三个选项（见 DialogUtils.showConfirmDialog）
 */
public interface ActionCallback {

    void onComplete();

    void onStart();

    void onError();
}
