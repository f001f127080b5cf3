package tv.belsario.omni.utils.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings on SharedPreferences. init must run before any get or put.
 */
object PreferencesManager {

    private const val PREFERENCES_NAME = "omni_preferences"

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, default: String): String =
        preferences.getString(key, default) ?: default
}
