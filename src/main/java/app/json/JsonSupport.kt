/*
 * One Gson instance with default settings, shared through a static field.
 */
package app.json

import com.google.gson.Gson

/**
 * The Gson shared by the code that writes keyboard plans as JSON.
 */
object JsonSupport {
    @JvmField
    val gson: Gson = Gson()
}
