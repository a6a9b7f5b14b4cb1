/*
 * Stores a [PrinterConfig] in a private SharedPreferences file and rebuilds it on later launches.
 * A string type tag records which variant was saved, so `load` knows whether to build a Network or
 * a Bluetooth config. Charset name and line width are stored once for both variants. `load`
 * returns null when nothing usable is stored.
 */
package cz.quavitia.kitchen.printer

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the chosen [PrinterConfig] across app launches.
 */
class PrinterPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(config: PrinterConfig) {
        prefs.edit().apply {
            when (config) {
                is PrinterConfig.Network -> {
                    putString(KEY_TYPE, TYPE_NET)
                    putString(KEY_HOST, config.host)
                    putInt(KEY_PORT, config.port)
                    // Clearing the other variant's keys stops an old MAC address or host from
                    // lingering after the printer type is switched.
                    remove(KEY_BT_ADDRESS)
                    remove(KEY_BT_NAME)
                }
                is PrinterConfig.Bluetooth -> {
                    putString(KEY_TYPE, TYPE_BT)
                    putString(KEY_BT_ADDRESS, config.macAddress)
                    // A null display name passed to putString removes the key, so `load` reads it
                    // back as null.
                    putString(KEY_BT_NAME, config.displayName)
                    remove(KEY_HOST)
                    remove(KEY_PORT)
                }
            }
            putString(KEY_CHARSET, config.charsetName)
            putInt(KEY_WIDTH, config.maxCharsPerLine)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate `load` already sees the new values.
            apply()
        }
    }

    fun load(): PrinterConfig? {
        return when (prefs.getString(KEY_TYPE, null)) {
            TYPE_NET -> {
                // Without a host there is no usable Network config, so `load` returns null. A
                // missing port falls back to 9100.
                val host = prefs.getString(KEY_HOST, null) ?: return null
                PrinterConfig.Network(
                    host = host,
                    port = prefs.getInt(KEY_PORT, PrinterConfig.DEFAULT_PORT),
                    charsetName = prefs.getString(KEY_CHARSET, "UTF-8") ?: "UTF-8",
                    maxCharsPerLine = prefs.getInt(KEY_WIDTH, 32)
                )
            }
            TYPE_BT -> {
                val mac = prefs.getString(KEY_BT_ADDRESS, null) ?: return null
                PrinterConfig.Bluetooth(
                    macAddress = mac,
                    displayName = prefs.getString(KEY_BT_NAME, null),
                    charsetName = prefs.getString(KEY_CHARSET, "UTF-8") ?: "UTF-8",
                    maxCharsPerLine = prefs.getInt(KEY_WIDTH, 32)
                )
            }
            else -> null
        }
    }

    fun clear() {
        // Removes every key, including the type tag, so `load` returns null afterwards.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "printer_prefs"

        private const val KEY_TYPE = "type"
        private const val KEY_HOST = "host"
        private const val KEY_PORT = "port"
        private const val KEY_BT_ADDRESS = "bt_address"
        private const val KEY_BT_NAME = "bt_name"
        private const val KEY_CHARSET = "charset"
        private const val KEY_WIDTH = "line_width"

        private const val TYPE_NET = "network"
        private const val TYPE_BT = "bluetooth"
    }
}
