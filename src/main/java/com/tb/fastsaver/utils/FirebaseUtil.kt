/*
 * Wraps one FirebaseAnalytics instance and echoes every event to Logcat before sending it. The
 * init block runs once per process, when FirebaseUtil is first touched. It reads values through
 * SPUtil delegates and sets the country and account user properties.
 */
package com.tb.fastsaver.utils

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.tb.fastsaver.APP
import java.util.Locale

object FirebaseUtil {
    /**
     * Kotlin runs initializers in source order, and this one comes before init, so fa is already
     * set when init uses it.
     */
    private val fa: FirebaseAnalytics = FirebaseAnalytics.getInstance(APP.instance)

    init {
        var countryCode: String by SPUtil("county_code", "")
        val cookie: String by SPUtil("cookie", "")
        var firstInApp: Boolean by SPUtil("first_in", true)

        // Fills an empty code from the default locale. If that country is also empty, this branch
        // runs again on the next init.
        if (countryCode.isEmpty()) {
            countryCode = Locale.getDefault().country
            fa.setUserProperty("mob", countryCode)
            logEvent("mob", "country", countryCode)
        }

        // Logs "one" only once a non-empty code exists, then clears the flag so the event does not
        // repeat.
        if (countryCode.isNotEmpty() && firstInApp) {
            logEvent("one")
            firstInApp = false
        }

        // Runs on every init: the account property is "1" when a cookie is stored and "0"
        // otherwise.
        if (cookie.isNotEmpty()){
            fa.setUserProperty("account", "1")
            logEvent("account", "account", "1")
        }else{
            fa.setUserProperty("account", "0")
            logEvent("account", "account", "0")
        }
    }

    fun logEvent(event: String, bundle: Bundle? = null) {
        Log.i("logEvent", "$event  $bundle")
        fa.logEvent(event, bundle)
    }

    //事件参数为 String 类型
    fun logEvent(event: String, key: String, value: String) {
        val params = Bundle()
        params.putString(key, value)
        Log.i("logEvent", "$event  $params")
        fa.logEvent(event, params)
    }

    /**
     * Stores type, detail and reason under the fixed keys fastA, fastB and fastC.
     */
    fun logParseFailedEvent(event: String,type:String,detail:String,reason:String) {
        val params = Bundle()
        params.putString("fastA", type)
        params.putString("fastB", detail)
        params.putString("fastC", reason)
        Log.i("logEvent", "$event  $params")
        fa.logEvent(event, params)
    }
}
