/*
 * The latch is created lazily, so a subclass's overridden dependencies() is read after
 * construction; toWait then blocks until toNotify has run once per dependency. A task with no
 * dependencies never blocks.
 */
package app.launch.task

import app.launch.Startup
import app.launch.dispatcher.Dispatcher
import java.util.concurrent.CountDownLatch

/**
 * 启动任务基类：默认无依赖，按依赖数量等待
 */
abstract class StartupTask<T> : Startup<T> {

    private val waitCountDown by lazy { CountDownLatch(dependencies()?.size ?: 0) }

    override fun dependencies(): List<Class<out Startup<*>>>? = null

    override fun toWait() = waitCountDown.await()

    override fun toNotify() = waitCountDown.countDown()

    override fun onDependenciesCompleted(startup: Startup<*>?, result: Any?) {}

    override fun manualDispatch(): Boolean = false

    override fun registerDispatcher(dispatcher: Dispatcher) {}
}
