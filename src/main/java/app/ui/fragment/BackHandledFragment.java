package app.ui.fragment;

/**
 * 供想要处理back键的fragment实现
 */

public interface BackHandledFragment {

    /**
     * 按下返回键时被调用.
     *
     * @return <code>true</code> 消费事件, 或者返回 false
     */
    public boolean handleBackPressed();
}
