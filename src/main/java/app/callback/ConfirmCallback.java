/*
 * Two button hooks; onCancel does nothing by default, so implementers may supply only onConfirm.
 */
package app.callback;

/**
 * 确认对话框的按钮回调
 */
public interface ConfirmCallback {

    void onConfirm();

    default void onCancel() {
    }
}
