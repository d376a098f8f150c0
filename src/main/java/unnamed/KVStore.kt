package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store (one SharedPreferences file).
 */
object KVStore {
    private val prefs: SharedPreferences
        get() = appContext().getSharedPreferences("pdb", Context.MODE_PRIVATE)

    fun getString(key: String, default: String? = null): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    fun store(): KVStore = this

    /** Whether the one-time step [key] was done. */
    fun isDone(key: String): Boolean = getBoolean(key)

    fun markDone(key: String) = putBoolean(key, true)
}

typealias KeyValueStore = KVStore
typealias Prefs = KVStore
typealias AppPrefs = KVStore
