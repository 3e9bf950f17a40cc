package app.launch

import android.content.Context
import app.launch.dispatcher.Dispatcher
import app.launch.dependency.Dependent

/**
 * 组件启动器接口定义
 *
 */
interface Startup<T> : Dispatcher, Dependent {

    /**
     * 创建具体执行任务，组件初始化入口
     * @param context
     * @return 创建任务返回的结果
     */
    fun create(context: Context): T

    /**
     * 该任务依赖的其他组件初始化信息集合
     */
    fun dependencies(): List<Class<out Startup<*>>>?

    /**
     * 依赖任务初始化完成
     * @param startup
     * @param result
     */
    fun onDependenciesCompleted(
        startup: Startup<*>?,
        result: Any?
    )

    /**
     * 是否需要主动调度
     * @return
     */
    fun manualDispatch(): Boolean

    /**
     * 当前startup的信号调度器
     * @param dispatcher
     */
    fun registerDispatcher(dispatcher: Dispatcher)

}
