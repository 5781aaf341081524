/*
 * Loads, caches and hands out AdMob and AppLovin MAX ads for named ad slots. loadAd runs on a
 * main-thread scope and checks, in order, the slot's loading flag, the remote config, the show and
 * click limits and the cache; only then does it call load. load takes ad ids from the config one
 * at a time and moves on to the next id whenever a network load fails. Loaded ads go into adCache
 * under the slot's type, sorted by priority, and getAd and hasAd prune expired entries before
 * reading. Each slot's isLoading flag and callback live on its AdLoadType; loadAd sets them, and
 * they are cleared on each early exit or when load ends with an ad or with no ids left.
 */
package com.tb.fastsaver.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.tb.fastsaver.APP
import com.tb.fastsaver.utils.SPUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal object AdLoader {


    /**
     * Each slot is built with its own name, its own AtomicBoolean and a boolean flag. One slot's
     * load in progress therefore never blocks another's. loadAd, getAd and adCache all key on the
     * slot's type string.
     */
    val commonI = AdLoadType("commonI", AtomicBoolean(false), true)
    val launch = AdLoadType("launch", AtomicBoolean(false), false)
    val download = AdLoadType("download", AtomicBoolean(false), true)
    val switch = AdLoadType("switch", AtomicBoolean(false), true)
    val downloading = AdLoadType("downloading", AtomicBoolean(false), false)
    val preViewImage = AdLoadType("preViewImage", AtomicBoolean(false), true)
    val commonN = AdLoadType("commonN", AtomicBoolean(false), true)
    val indexN = AdLoadType("indexN", AtomicBoolean(false), false)
    val mainN = AdLoadType("mainN", AtomicBoolean(false), false)
    val downloadN = AdLoadType("downloadN", AtomicBoolean(false), false)
    val previewN = AdLoadType("previewN", AtomicBoolean(false), false)
    val launchHot = AdLoadType("launchHot", AtomicBoolean(false), false)

    fun init(ctx: Context) {
        MobileAds.initialize(ctx)
    }

    /**
     * Only the commonI slot is loaded here.
     */
    fun preLoadAllAd(activity: Activity) {
        loadAd(commonI, activity)
    }

    /**
     * The callback is stored on the slot before the coroutine starts. It receives true when an ad
     * is cached or already present, and false on every other outcome.
     */
    fun loadAd(adLoadType: AdLoadType, activity: Activity, callback: ((Boolean) -> Unit)? = null) {
        adLoadType.callback = callback
        // Work is posted to the main scope, so the callback fires after this call returns, even
        // for early exits. Cache access also stays on the main thread.
        scope.launch {
            // A call made while the slot is already loading reports false at once and does not
            // start a second request.
            if (adLoadType.isLoading.get()) {
                adLoadType.callback?.invoke(false)
                Log.i(adLoadType.type, "${adLoadType.type}  is loading")
                return@launch
            }
            // The flag is set before any check. Every early return below must clear it again, or
            // later calls for this slot would be refused.
            adLoadType.isLoading.set(true)
            val adConfig = RemoteConfig.getAdConfig(adLoadType)
            if (adConfig == null) {
                Log.i(adLoadType.type, "${adLoadType.type} do not get the adConfig ")
                adLoadType.isLoading.set(false)
                adLoadType.callback?.invoke(false)
                return@launch
            }

            if (isLimit(adLoadType.type)) {
                Log.i(adLoadType.type, "${adLoadType.type}  has Limited")
                adLoadType.isLoading.set(false)
                adLoadType.callback?.invoke(false)
                return@launch
            }

            // A non-empty cache after pruning counts as success with no network request.
            val collection = checkAdList(adLoadType.type)
            if (collection.isNullOrEmpty().not()) {
                Log.i(adLoadType.type, "${adLoadType.type}  has ad cache")
                adLoadType.isLoading.set(false)
                adLoadType.callback?.invoke(true)
                return@launch
            }
            if (adConfig.adMobs.isEmpty()) {
                Log.i(adLoadType.type, "${adLoadType.type}  ad has no adIds")
                adLoadType.isLoading.set(false)
                adLoadType.callback?.invoke(false)
                return@launch
            }
            load(adLoadType, adConfig,activity)
        }
    }

    // Takes the next ad id from the config; on failure it retries with the remaining ids.
    internal suspend fun load(adLoadType: AdLoadType, adConfig: AdConfig, activity: Activity? = null) {
        val adMobs = adConfig.adMobs
        if (adMobs.isNullOrEmpty()) {
            adLoadType.isLoading.set(false)
            adLoadType.callback?.invoke(false)
            Log.i(adLoadType.type, "${adLoadType.type} ad has loaded failed all")
            return
        }
        // removeAt(0) consumes the id from adConfig.adMobs itself, so each retry with the same
        // config starts at the next id. For ids [a, b, c], a fails, then b, then c, and the empty
        // check above reports false.
        val adBean = adConfig.adMobs.removeAt(0)
        Log.i(adLoadType.type, "${adLoadType.type} start load adId==${adBean.id} priority== ${adBean.priority} ${adBean.src}")
        // Type "i" selects an interstitial; any other type loads a native ad. In both cases src
        // picks the network.
        when (adBean.type) {
            "i" -> {
                when (adBean.src) {
                    "admob" -> {
                        loadAdmobInterstitial(adLoadType.type, adBean) {
                            if (it != null) {
                                addAdCache(adLoadType.type, adBean, it)
                                adLoadType.isLoading.set(false)
                                adLoadType.callback?.invoke(true)
                            } else {
                                // The load callback is not a suspend context, so a new main
                                // coroutine is launched to call load again with the same, now
                                // shorter, config.
                                MainScope().launch { load(adLoadType, adConfig,activity) }
                            }
                        }
                    }

                    "max" -> {
                        loadMaxInterstitialAd(adLoadType.type, adBean,activity) {
                            if (it != null) {
                                addAdCache(adLoadType.type, adBean, it)
                                adLoadType.isLoading.set(false)
                                adLoadType.callback?.invoke(true)
                            } else {
                                MainScope().launch { load(adLoadType, adConfig,activity) }
                            }
                        }
                    }

                }
            }
            else -> {
                when (adBean.src) {
                    "admob" -> {
                        loadNativeAd(adLoadType.type, adBean) {
                            if (it != null) {
                                addAdCache(adLoadType.type, adBean, it)
                                adLoadType.isLoading.set(false)
                                adLoadType.callback?.invoke(true)
                            } else {
                                MainScope().launch { load(adLoadType, adConfig,activity) }
                            }
                        }
                    }

                    "max" -> {
                        // This is the only branch that suspends. load waits here until the MAX
                        // view reports success or failure.
                        val ad = loadMaxNativeAd(adLoadType.type, adBean,activity)
                        Log.i(adBean.adLoadType.type, "$${adBean.adLoadType.type} ${adBean.priority} ${adBean.id}  ad===$ad")
                        if (ad != null) {
                            addAdCache(adLoadType.type, adBean, ad)
                            adLoadType.isLoading.set(false)
                            adLoadType.callback?.invoke(true)
                        } else {
                            MainScope().launch { load(adLoadType, adConfig,activity) }
                        }
                    }

                }
            }
        }
    }


    /**
     * Wraps the MAX MREC view's listener in a coroutine. The isLoaded flag, set before the first
     * resume, makes later events skip resuming, because a continuation may be resumed only once.
     */
    private suspend fun loadMaxNativeAd(tag: String, adBean: AdBean, activity: Activity?) =
        suspendCancellableCoroutine<Ad?> { ca ->
            try {
                val ad = NativeAd(adBean)
                val maxAdView = MaxAdView(adBean.id, MaxAdFormat.MREC, activity)
                maxAdView.setListener(ad.maxAdListener)
                // A failure resumes with null, which sends load on to the next id.
                ad.onMaxAdLoadFail = {
                    Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has load failed ${it?.code} ${it?.message}")
                    if (ad.isLoaded.not()) {
                        ad.isLoaded = true
                        ca.resume(null)
                    } else if (ca.isActive) {
                        ca.resume(null)
                    }
                }
                // Only the first success keeps the view. A later success finds isLoaded true and
                // the continuation no longer active, so it is ignored.
                ad.onMaxAdLoaded = {
                    if (!ad.isLoaded) {
                        Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  广告加载完成")
                        ad.isLoaded = true
                        ad.maxAdView = maxAdView
                        // MAX views refresh on their own by default. Stopping this keeps the
                        // cached ad from being replaced while it waits in the cache.
                        maxAdView.stopAutoRefresh()
                        ad.createTime = System.currentTimeMillis()
                        ca.resume(ad)
                    } else if (ca.isActive) {
                        ca.resume(null)
                    }

                }
                maxAdView.loadAd()
            } catch (e: Throwable) {
            }
        }

    /**
     * Success arrives through forNativeAd with the loaded native ad. The onAdFailedToLoad handler
     * logs the error and passes null, and load then tries the next id.
     */
    private fun loadNativeAd(tag: String, adBean: AdBean, callback: (Ad?) -> Unit) {
        val ad = NativeAd(adBean)
        ad.onAdFailedToLoad = {
            Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has load failed ${it.code} ${it.message}")
            callback(null)
        }
        // The fully qualified name is needed because this object is also called AdLoader. The
        // request uses the application instance, not an activity.
        com.google.android.gms.ads.AdLoader.Builder(APP.instance, adBean.id)
            .withAdListener(ad.adListener)
            .forNativeAd {
                ad.nativeAd = it
                ad.createTime = System.currentTimeMillis()
                callback(ad)
            }.build().loadAd(AdRequest.Builder().build())

    }

    /**
     * The MAX interstitial is built with the activity passed down from loadAd. The ad object is
     * attached to the wrapper only in the success handler.
     */
    private fun loadMaxInterstitialAd(tag: String, adBean: AdBean,activity: Activity?, callback: (Ad?) -> Unit) {
        val adInterstitial = AdInterstitial(adBean)
        val maxInterstitialAd = MaxInterstitialAd(adBean.id, activity)
        maxInterstitialAd.setListener(adInterstitial.maxAdListener)
        adInterstitial.onMaxAdLoadFailed = {
            Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has load failed ${it?.code} ${it?.message}")
            callback(null)
        }
        adInterstitial.onMaxAdLoaded = {
            Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has loaded")
            adInterstitial.maxInterstitialAd = maxInterstitialAd
            adInterstitial.createTime = System.currentTimeMillis()
            callback(adInterstitial)
        }
        maxInterstitialAd.loadAd()
    }


    /**
     * Loads a portrait AdMob app-open ad with the application instance. The result reaches the
     * callback as an OpenAd on success, or null on failure.
     */
    private fun loadAppOpenAd(tag: String, adBean: AdBean, callback: (Ad?) -> Unit) {
        val request: AdRequest = AdRequest.Builder().build()
        val openAd = OpenAd(adBean)
        val openAdCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has loaded")
                openAd.init(ad)
                openAd.createTime = System.currentTimeMillis()
                callback(openAd)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has load failed ${loadAdError.code} ${loadAdError.message}")
                callback(null)
            }
        }
        AppOpenAd.load(
            APP.instance, adBean.id, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, openAdCallback
        )
    }

    /**
     * Wraps AdMob's interstitial load callback. Success initializes the wrapper and stamps its
     * creation time; failure reports null.
     */
    private fun loadAdmobInterstitial(tag: String, adBean: AdBean, callback: (Ad?) -> Unit) {
        val adInterstitial = AdInterstitial(adBean)
        val callBack = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has loaded")
                adInterstitial.init(interstitialAd)
                adInterstitial.createTime = System.currentTimeMillis()
                callback(adInterstitial)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.i(tag, "$tag ${adBean.priority} ${adBean.id}  has load failed ${loadAdError.code} ${loadAdError.message}")
                callback(null)
            }
        }
        InterstitialAd.load(APP.instance, adBean.id, AdRequest.Builder().build(), callBack)
    }

    // Drops expired ads from the cache of the given type and returns what is left.
    internal fun checkAdList(type: String) = adCache[type]?.run {
        // Removing through the iterator avoids a ConcurrentModificationException. The list
        // returned is the cached list itself, so removals by callers change the cache.
        val iterator = iterator()
        while (iterator.hasNext()) {
            val ad = iterator.next()
            if (ad.isOutOfTime()) {
                iterator.remove()
            }
        }
        adCache[type] = this
        this
    }

    fun getAd(adLoadType: AdLoadType, activity: Activity): Ad? {
        val adList = checkAdList(adLoadType.type)
        // Pruning runs before the config and limit checks. A slot that is limited, or has no
        // config, still drops its expired ads but keeps the fresh ones.
        if (RemoteConfig.getAdConfig(adLoadType) == null || isLimit(adLoadType.type)) {
            return null
        }
        if (adList != null && adList.size > 0) {
            // The list is kept sorted ascending by priority, so removeLast returns the highest
            // value. For priorities [1, 2, 3], getAd returns the ad with priority 3.
            val removeLast = adList.removeLast()
            Log.i(adLoadType.type, "${adLoadType.type} get ad and the priority is ${removeLast.priority}")
            // Taking the last cached ad starts a refill only for slots whose preLoad flag is set.
            // That refill passes no callback.
            if (adList.isNullOrEmpty() && adLoadType.preLoad) {
                loadAd(adLoadType, activity)
            }
            return removeLast
        }
        return null
    }

    fun hasAd(adLoadType: AdLoadType): Boolean {
        // A missing list and a list emptied by pruning both give false.
        val ad = checkAdList(adLoadType.type) ?: return false
        return ad.size > 0
    }

    /**
     * Maps a slot's type to its loaded ads. It is a plain map with no locking.
     */
    private val adCache = mutableMapOf<String, MutableList<Ad>>()

    /**
     * adCache is a plain map. The loads started through this scope touch it only on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)


    /**
     * A null ad is logged and then ignored, so the cache never holds nulls.
     */
    internal fun addAdCache(type: String, adBean: AdBean, ad: Ad?) {
        Log.i(type, "${adBean.type} ${adBean.priority} ${adBean.id} has add to the cache")
        if (ad == null) {
            return
        }

        val cache = adCache[type] ?: mutableListOf()

        // This overwrites the creation time the loader set, so expiry counts from the moment the
        // ad is cached.
        ad.createTime = System.currentTimeMillis()
        cache.add(ad)
        adCache[type] = cache
        if (cache.size > 1) {
            // Sorting ascending by priority keeps getAd's removeLast on the highest priority. For
            // example, adding 2 to [1, 3] gives [1, 2, 3].
            cache.sortBy { it.priority }
        }
    }

    /**
     * The counts and limits are read through SPUtil under the keys shown, with 0 as the default.
     * The slot counts as limited once either count reaches its limit. For example, showTimes 5
     * with allSLimit 5 returns true. A limit of 0 blocks as soon as its count is 0 or more.
     */
    fun isLimit(tag: String, needLog: Boolean = true): Boolean {
        val clickTimes by SPUtil("click_times", 0)
        val showTimes by SPUtil("show_times", 0)
        val allCLimit by SPUtil("allCLimit", 0)
        val allSLimit by SPUtil("allSLimit", 0)
        if (needLog) {
            Log.i(tag, "the showTimes and clickTimes [$showTimes / $allSLimit, $clickTimes / $allCLimit]")
        }
        return clickTimes >= allCLimit || showTimes >= allSLimit
    }


    var preViewAdShowTime: Long = 0L
    var mainNativeDLTime: Long = 0L
    var downloadNativeDLTime: Long = 0L
    var switchDLTime: Long = 0L
}
