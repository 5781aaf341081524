package com.tb.fastsaver.utils

import android.content.Context
import com.tb.fastsaver.APP
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate over the app's SharedPreferences for Int, String and Boolean values: every
 * read returns the stored value, or default when none is stored, and every write is stored, so
 * the value survives restarts.
 */
class SPUtil<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs
        get() = APP.instance.getSharedPreferences("fast_saver", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        else -> prefs.getString(key, default as String)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value as String)
        }
        editor.apply()
    }
}
