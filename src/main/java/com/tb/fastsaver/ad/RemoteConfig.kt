/*
 * Reads the ad setup from Firebase Remote Config and turns it into an AdConfig for one AdLoadType.
 * Creating the object sets the defaults, applies the fetch interval and starts an asynchronous
 * fetch-and-activate. Calls made before that fetch finishes read the defaults or values activated
 * earlier. Each successful parse also saves the global click and show limits through SPUtil.
 */
package com.tb.fastsaver.ad

import android.util.Base64
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tb.fastsaver.R
import com.tb.fastsaver.utils.SPUtil
import org.json.JSONObject
import kotlin.text.Charsets

object RemoteConfig {
    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    /**
     * Runs once, on first use of the object. None of the three calls below is awaited.
     */
    init {
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        val configSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchIntervalInSeconds)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.fetchAndActivate()
    }

    /**
     * Returns null when any required key is missing or has the wrong type, because each get* call
     * throws JSONException. Expected shape: clickLimit and showLimit at the top level, then an
     * object named by adLoadType.type that holds an ads array.
     */
    fun getAdConfig(adLoadType: AdLoadType): AdConfig? {
        // The remote ad config is stored as Base64-encoded JSON
        val configString = Base64.decode(
            remoteAdConfig,
            Base64.NO_WRAP
        ).toString(Charsets.UTF_8)
        try {
            val remoteAd = JSONObject(configString)

            val clickLimit = remoteAd.getInt("clickLimit")
            val showLimit = remoteAd.getInt("showLimit")
            val adJson = remoteAd.getJSONObject(adLoadType.type)
            val adsJs = adJson.getJSONArray("ads")

            val adList: MutableList<AdBean> = ArrayList()
            val length = adsJs.length()
            for (i in 0 until length) {
                val adJs = adsJs.getJSONObject(i)
                val id = adJs.getString("id")
                val type = adJs.getString("type")
                val priority = adJs.getInt("priority")
                val src = adJs.getString("src")
                adList.add(
                    AdBean(
                        adLoadType,
                        id, priority, type, src, System.currentTimeMillis(), 0L
                    )
                )
            }
            // sortBy is stable, so priorities 1, 3, 3, 2 become 3, 3, 2, 1 and the two 3s keep
            // their source order.
            if (adList.size > 1) {
                // Highest priority first
                adList.sortBy {
                    -it.priority
                }
            }
            saveTheLimit(clickLimit,showLimit)
            // AdConfig takes showLimit before clickLimit, the reverse of the order in which they
            // are read.
            return AdConfig(adLoadType.type, adList,showLimit,clickLimit)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun saveTheLimit(allCLimit:Int,allSLimit:Int){
        var cLimit by SPUtil("allCLimit", 0)
        var sLimit by SPUtil("allSLimit", 0)
        cLimit = allCLimit
        sLimit = allSLimit
    }

    private val fetchIntervalInSeconds: Long
        get() {
            // This is read while init is still building the settings, so it sees only active or
            // default values. An absent key gives 0, which is replaced by 60000 seconds.
            var interval = remoteConfig.getLong("interval_seconds")
            if (interval == 0L) interval = 60000
            return interval
        }

    private val remoteAdConfig: String
        get() = FirebaseRemoteConfig.getInstance().getString("remote_ad_config")

    private val debugRemoteAdConfig: String
        get() = FirebaseRemoteConfig.getInstance().getString("debug_remote_ad_config")



}
