package cz.quavitia.kitchen.auth

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the login session across app launches.
 */
class AuthPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveSession(session: AuthSession) {
        prefs.edit().apply {
            putString(KEY_TOKEN, session.token)
            putLong(KEY_RESTAURANT_ID, session.restaurantId)
            putString(KEY_RESTAURANT_NAME, session.restaurantName)
            if (session.cloudId != null) putLong(KEY_CLOUD_ID, session.cloudId) else remove(KEY_CLOUD_ID)
            apply()
        }
    }

    fun loadSession(): AuthSession? {
        // Without a token or a restaurant there is no usable session.
        val token = prefs.getString(KEY_TOKEN, null) ?: return null
        if (!prefs.contains(KEY_RESTAURANT_ID)) return null
        return AuthSession(
            token = token,
            restaurantId = prefs.getLong(KEY_RESTAURANT_ID, 0),
            restaurantName = prefs.getString(KEY_RESTAURANT_NAME, null),
            cloudId = if (prefs.contains(KEY_CLOUD_ID)) prefs.getLong(KEY_CLOUD_ID, 0) else null,
        )
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "auth_prefs"

        private const val KEY_TOKEN = "token"
        private const val KEY_RESTAURANT_ID = "restaurant_id"
        private const val KEY_RESTAURANT_NAME = "restaurant_name"
        private const val KEY_CLOUD_ID = "cloud_id"
    }
}
