package app.launch.dispatcher

/**
 * 任务调度方式：在哪个线程创建，主线程是否等待它完成
 */
interface Dispatcher {

    /**
     * 是否在主线程执行 create
     */
    fun callCreateOnMainThread(): Boolean

    /**
     * 主线程是否等待该任务完成（StartupManager.await）
     */
    fun waitOnMainThread(): Boolean
}
