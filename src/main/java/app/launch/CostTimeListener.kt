/*
 * Callback receiving a total startup cost time plus the per-task cost time records.
 */
package app.launch

import app.launch.model.CostTimeModel

/**
 * 启动器性能监控监听器
 *
 */
interface CostTimeListener {
    fun onCostTimes(costTime: Long, costTimeModelList: List<CostTimeModel>)
}
