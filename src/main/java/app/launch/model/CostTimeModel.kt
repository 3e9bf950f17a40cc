/*
 * Timing record whose costTime is derived: start 100 and end 130 give 30.
 */
package app.launch.model

/**
 * 单个任务的耗时记录，时间单位 ms
 */
data class CostTimeModel(
    val name: String,
    val callOnMainThread: Boolean,
    val waitOnMainThread: Boolean,
    val startTime: Long,
    val endTime: Long
) {
    val costTime: Long
        get() = endTime - startTime
}
