/*
 * Settings that can be built only through StartupConfigBuilder. Unset values default to NONE
 * logging, a 10000 ms wait and no listener; StartupManager's builder uses the same defaults when
 * no config is set.
 */
package app.launch.model

import app.launch.CostTimeListener

/**
 * 启动器配置：日志级别、主线程最长等待时间（ms）、耗时监听
 */
class StartupConfig private constructor(
    val logLevel: LogLevel,
    val waitTimeout: Long,
    val costTimeListener: CostTimeListener?
) {

    class StartupConfigBuilder {
        private var logLevel = LogLevel.NONE
        private var waitTimeout = 10000L
        private var costTimeListener: CostTimeListener? = null

        fun setLogLevel(level: LogLevel) = apply { logLevel = level }

        fun setWaitTimeout(timeout: Long) = apply { waitTimeout = timeout }

        fun setCostTimeListener(listener: CostTimeListener) = apply { costTimeListener = listener }

        fun build() = StartupConfig(logLevel, waitTimeout, costTimeListener)
    }
}
