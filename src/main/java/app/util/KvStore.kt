/*
 * Wraps MMKV's default instance to read and write settings with fixed defaults: false or true for
 * booleans, and an empty string or a caller default for strings.
 */
package app.util

import com.tencent.mmkv.MMKV

object KvStore {
    /**
     * Fetched on first access to KvStore, so MMKV must already be initialized by then. The startup
     * sequence adds MMKVStartup first for this reason.
     */
    val kv = MMKV.defaultMMKV()

    fun getBoolean(key: String): Boolean {
        return kv.decodeBool(key, false)
    }

    fun getBooleanDefaultTrue(key: String): Boolean {
        return kv.decodeBool(key, true)
    }

    fun getString(key: String): String? {
        return kv.decodeString(key, "")
    }

    fun getStringOrDefault(key: String, def: String): String? {
        return kv.decodeString(key, def)
    }

    /**
     * Picks the matching encode overload by runtime type. Any other type, and null, writes
     * nothing.
     */
    fun put(key: String, o: Any?) {
        when (o) {
            is String -> kv.encode(key, o)
            is Float -> kv.encode(key, o)
            is Boolean -> kv.encode(key, o)
            is Int -> kv.encode(key, o)
            is Long -> kv.encode(key, o)
            is Double -> kv.encode(key, o)
            is ByteArray -> kv.encode(key, o)
            is Void -> { /* ignore <null> */
            }
        }
    }
}
