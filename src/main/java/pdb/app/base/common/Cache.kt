package pdb.app.base.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import unnamed.appContext
import unnamed.logError

/**
 * Files kept under the app's cache folder: server answers (as JSON) and uploads.
 */
object Cache {
    enum class Type { RESPONSE, UPLOAD }

    val gson = Gson()

    /** The folder of [type]; made when [create] is true. */
    fun getDir(type: Type, create: Boolean): File? =
        File(appContext().cacheDir, type.name.lowercase()).takeIf { !create || it.isDirectory || it.mkdirs() }

    fun dir(type: Type, create: Boolean): File? = getDir(type, create)

    fun file(type: Type, key: String): File? = getDir(type, true)?.let { File(it, key) }

    /** The value stored under [key], or null; [json] true reads it as JSON of T. */
    inline fun <reified T> read(json: Boolean, type: Type, key: String): T? = runCatching {
        val f = file(type, key)?.takeIf { it.exists() } ?: return null
        gson.fromJson<T>(f.readText(), object : TypeToken<T>() {}.type)
    }.onFailure { it.logError() }.getOrNull()

    fun put(value: Any?, type: Type, key: String) {
        runCatching { file(type, key)?.writeText(gson.toJson(value)) }.onFailure { it.logError() }
    }
}
