/*
 * Builds and runs the app's startup sequence. A StartupConfig is built first, with debug logging,
 * a 1000 ms wait timeout and a cost time listener. That config is passed to a StartupManager
 * builder, which takes the startup tasks in order. The manager is then built with the context,
 * started and awaited from the caller of initStartup.
 */
package app.startup

import android.content.Context
import app.launch.CostTimeListener
import app.launch.StartupManager
import app.launch.model.CostTimeModel
import app.launch.model.LogLevel
import app.launch.model.StartupConfig
import com.welnovel.deer.util.startup.AmapStartup
import com.welnovel.deer.util.startup.AppManagerStartup
import com.welnovel.deer.util.startup.CrashReportStartup
import com.welnovel.deer.util.startup.JPushStartup
import com.welnovel.deer.util.startup.LogUtilsStartup
import com.welnovel.deer.util.startup.MMKVStartup
import com.welnovel.deer.util.startup.MobSDKStartup
import com.welnovel.deer.util.startup.UmengStartup

object StartupInitializer {
    fun initStartup(context:Context) {
            //2、构建启动器（启动器的配置信息和初始化任务集合）
            val configBuilder = StartupConfig.StartupConfigBuilder()
            configBuilder.setLogLevel(LogLevel.DEBUG)
                .setWaitTimeout(1000)  //设置同步执行任务最大超时时间，单位ms
                .setCostTimeListener(CostTimeLogger())

            // The config must be fully built here because the manager builder below takes the
            // finished StartupConfig through setConfig.
            val startupConfig = configBuilder.build()

            val builder = StartupManager.StartupManagerBuilder()
            builder.setConfig(startupConfig)
                .addStartup(MMKVStartup())  //MMKV初始化，KvStore 在其余任务之前可用
                .addStartup(AppManagerStartup())  //APP初始化
                .addStartup(LogUtilsStartup())  //日志处理初始化
                .addStartup(UmengStartup())  //Umeng初始化
                .addStartup(JPushStartup())  //极光推送初始化
                .addStartup(CrashReportStartup())  //崩溃上报初始化
                .addStartup(AmapStartup()) //高德初始化
                .addStartup(MobSDKStartup())  //MobSDK隐私授权

            //3、执行启动器
            builder.build(context).start().await()

    }

    /**
     * Receives the cost times reported through the config. Its body is empty, so the timings are
     * neither logged nor stored.
     */
    class CostTimeLogger : CostTimeListener {
        override fun onCostTimes(
            costTime: Long,
            costTimesModels: List<CostTimeModel>
        ) {

        }
    }
}
