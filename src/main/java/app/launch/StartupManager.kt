/*
 * Runs a fixed list of startup tasks. start links each task to the tasks that depend on it and
 * sorts the list so that dependencies come first. Main-thread tasks then run inline, and the
 * others run on a shared cached pool. Each task blocks in toWait until its dependencies have
 * notified it; when it finishes, it hands its result to every dependent and notifies each one.
 * await blocks on a latch that only background tasks marked to be waited for count down.
 */
package app.launch

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.launch.model.CostTimeModel
import app.launch.model.LogLevel
import app.launch.model.StartupConfig
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 启动器：按依赖顺序执行任务，主线程任务直接执行，其余放入线程池；
 * await 等待需要主线程等待的任务，最长 config.waitTimeout 毫秒
 */
class StartupManager private constructor(
    private val context: Context,
    private val startups: List<Startup<*>>,
    private val config: StartupConfig
) {

    /**
     * This condition must match the one before countDown in execute; a counted task that never
     * counts down would hold await until the timeout.
     */
    private val awaitCountDown = CountDownLatch(startups.count { !it.callCreateOnMainThread() && it.waitOnMainThread() })
    private val remaining = AtomicInteger(startups.size)
    private val costTimes = Collections.synchronizedList(ArrayList<CostTimeModel>())

    fun start(): StartupManager {
        // Keyed by runtime class, so two tasks of the same class collapse to the last one added,
        // and dependencies resolve to that task.
        val byClass: Map<Class<*>, Startup<*>> = startups.associateBy { it.javaClass }
        val children = startups.associateWith { ArrayList<Startup<*>>() }
        startups.forEach { startup ->
            startup.dependencies()?.forEach { dependency ->
                children[byClass[dependency] ?: error("${dependency.simpleName} is not added")]!!.add(startup)
            }
        }
        // A main-thread task whose dependency runs on the pool blocks the calling thread in toWait
        // until that dependency notifies it.
        sort(startups, byClass).forEach { startup ->
            if (startup.callCreateOnMainThread()) {
                execute(startup, children.getValue(startup))
            } else {
                executor.execute { execute(startup, children.getValue(startup)) }
            }
        }
        return this
    }

    fun await() {
        // Returns once every counted task has finished or after waitTimeout ms, whichever comes
        // first; a timeout is not reported.
        awaitCountDown.await(config.waitTimeout, TimeUnit.MILLISECONDS)
    }

    private fun execute(startup: Startup<*>, children: List<Startup<*>>) {
        startup.toWait()
        val start = SystemClock.elapsedRealtime()
        val result = startup.create(context)
        val end = SystemClock.elapsedRealtime()
        val name = startup.javaClass.simpleName
        costTimes.add(CostTimeModel(name, startup.callCreateOnMainThread(), startup.waitOnMainThread(), start, end))
        if (config.logLevel == LogLevel.DEBUG) Log.d(TAG, "$name created in ${end - start} ms")
        // Each dependent receives this result before its wait count drops, so its toWait returns
        // only after it has seen every dependency's result.
        children.forEach {
            it.onDependenciesCompleted(startup, result)
            it.toNotify()
        }
        if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) awaitCountDown.countDown()
        // The last task to finish reports, on whichever thread ran it.
        if (remaining.decrementAndGet() == 0) {
            config.costTimeListener?.onCostTimes(
                costTimes.filter { it.callOnMainThread }.sumOf { it.costTime }, ArrayList(costTimes))
        }
    }

    /** 拓扑排序：依赖在前，其余保持添加顺序 */
    private fun sort(startups: List<Startup<*>>, byClass: Map<Class<*>, Startup<*>>): List<Startup<*>> {
        val sorted = LinkedHashSet<Startup<*>>()
        // path holds the chain being visited: if A depends on B and B depends on A, visit(A, {})
        // calls visit(B, {A}), which calls visit(A, {A, B}) and fails the check.
        fun visit(startup: Startup<*>, path: Set<Startup<*>>) {
            check(startup !in path) { "Circular dependency at ${startup.javaClass.simpleName}" }
            if (startup in sorted) return
            startup.dependencies()?.forEach { visit(byClass.getValue(it), path + startup) }
            sorted.add(startup)
        }
        startups.forEach { visit(it, emptySet()) }
        return sorted.toList()
    }

    class StartupManagerBuilder {
        private val startups = ArrayList<Startup<*>>()
        private var config: StartupConfig? = null

        fun setConfig(config: StartupConfig) = apply { this.config = config }

        fun addStartup(startup: Startup<*>) = apply { startups.add(startup) }

        fun build(context: Context) =
            StartupManager(context, startups, config ?: StartupConfig.StartupConfigBuilder().build())
    }

    companion object {
        private const val TAG = "StartupManager"
        private val executor = Executors.newCachedThreadPool()
    }
}
