/*
 * Only DEBUG makes StartupManager log each task's creation time.
 */
package app.launch.model

enum class LogLevel {
    NONE, ERROR, DEBUG
}
