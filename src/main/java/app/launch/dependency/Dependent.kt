package app.launch.dependency

/**
 * 依赖等待：任务在其依赖全部完成前等待
 */
interface Dependent {

    /**
     * 等待全部依赖完成
     */
    fun toWait()

    /**
     * 一个依赖已完成
     */
    fun toNotify()
}
