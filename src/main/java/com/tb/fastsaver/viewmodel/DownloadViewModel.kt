/*
 * Drives one link-to-file download for the UI. startDownload checks the link and asks ParseIns for
 * its type, then parses it and saves each parsed item with DownloadHelper on the IO dispatcher.
 * Observers see only downloadState codes from ParseConstant and downloadProgress percentages, all
 * set with postValue so any thread can publish them. A failure or a saved item may be held back
 * until an interstitial from AdLoader loads or ten seconds after the start pass, whichever comes
 * first. A 65-second watcher sets isOutTime, which the callbacks check so they can stop, and
 * isDownloading tells that watcher whether work is still running.
 */
package com.tb.fastsaver.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.core.DownloadHelper
import com.tb.fastsaver.core.ParseIns
import com.tb.fastsaver.data.InsData
import com.tb.fastsaver.utils.CommonUtil
import com.tb.fastsaver.utils.FirebaseUtil
import com.tb.fastsaver.utils.ParseConstant
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadViewModel : ViewModel(), CoroutineScope {
    /**
     * Read-only view of _downloadState; values are ParseConstant codes or the failure code passed
     * to onFailed.
     */
    val downloadState: LiveData<Int>
        get() = _downloadState
    private val _downloadState = MutableLiveData<Int>()
    /**
     * Percent from 0 to 100 for the current run, reset to 0 when a valid link starts.
     */
    val downloadProgress: LiveData<Int>
        get() = _downloadProgress
    private val _downloadProgress = MutableLiveData<Int>()

    companion object {
    }

    /**
     * Written from the main and IO dispatchers and read by the timeout watcher, hence volatile;
     * true from a valid link until the last item is saved, a failure is posted or a timeout is
     * seen.
     */
    @Volatile
    private var isDownloading = false
    /**
     * Set only by the timeout watcher and cleared at the start of each run; once true, onFailed
     * and the save loop stop without posting their result.
     */
    @Volatile
    private var isOutTime = false
    /**
     * One SupervisorJob is the parent of every launch in this class, so a failed launch leaves the
     * others running, and onCleared cancels them all.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()
    /**
     * Timeout watcher of the latest run, kept so the next call can cancel it.
     */
    private var timeoutJob: Job? = null
    /**
     * Type from ParseIns.getUrlType for the latest link; a blank value makes the run end with
     * NOT_INS_URL.
     */
    var urlType = ""
        private set


    /**
     * urlFromType is only logged; showAd false skips the ad wait after each saved item but not the
     * one after a parse failure.
     */
    fun startDownload(ac: Activity, url: String?, urlFromType:String,showAd:Boolean = true) {
        if (url.isNullOrEmpty()) {
            _downloadState.postValue(ParseConstant.EMPTY_LINK)
            FirebaseUtil.logEvent("link_n")
            return
        }
        isOutTime = false
        // Becomes true once the ad load started here calls back, after which saved items skip
        // waiting; it stays false when an ad was already loaded.
        var needCallback = false
        if(!AdLoader.hasAd(AdLoader.commonI)){
            AdLoader.loadAd(AdLoader.commonI,ac){
                needCallback = true
            }
        }

        val host = CommonUtil.getDomain(url)
        FirebaseUtil.logEvent("dow_link","fastA",host)
        _downloadState.postValue(ParseConstant.PARSE_START)
        urlType = ParseIns.getUrlType(url)
        val bundle = Bundle().apply {
            putString("fastA", urlFromType)
            putString("fastB",urlType)
        }
        FirebaseUtil.logEvent("at_analyze", bundle)
        if(urlType.isBlank()){
            val bundle2 = Bundle().apply {
                putString("fastA", url)
            }
            FirebaseUtil.logEvent("link_wrong", bundle2)
            _downloadState.postValue(ParseConstant.NOT_INS_URL)
            return
        }
        FirebaseUtil.logEvent("link_ture","fastA",urlType)
        // Base of the ten-second ad waits: a failure at 4 s waits up to 6 s more, and one past 10
        // s gets a negative delay, which returns at once.
        val loadStartTime = System.currentTimeMillis()
        isDownloading = true
        _downloadProgress.postValue(0)
        // Parsing starts on the main dispatcher; onFinish moves the saves to IO.
        launch(Dispatchers.Main) {
            val parser = ParseIns(object : ParseIns.OnInsParseListener {
                override fun onStart() {
                }
                override fun onFailed(url: String, type: String, code: Int) {
                    if(isOutTime){
                        isDownloading = false
                        return
                    }
                    val bundle = Bundle().apply {
                        putString("type", urlType)
                        putString("reason", code.toString())
                    }
                    // Whichever of the timer and the ad callback wins compareAndSet posts the
                    // code, so it is posted once.
                    var hasReturn = AtomicBoolean(false)
                    if(AdLoader.hasAd(AdLoader.commonI)){
                        _downloadState.postValue(code)
                        isDownloading = false
                    }else{
                        // Waits for the ad at most until 10 seconds after the start
                        val time = 10000L-(System.currentTimeMillis()-loadStartTime)
                        val job = this@DownloadViewModel.launch(Dispatchers.Main) {
                            delay(time)
                            if(hasReturn.compareAndSet(false,true)){
                                _downloadState.postValue(code)
                                isDownloading = false
                            }
                        }
                        AdLoader.loadAd(AdLoader.commonI,ac){
                            job.cancel()
                            if(hasReturn.compareAndSet(false,true)){
                                _downloadState.postValue(code)
                                isDownloading = false
                            }
                        }
                    }
                }

                override fun onFinish(type: String, list: ArrayList<InsData>) {
                    var curIndex = 0
                    var curProgress = 0
                    if (list.size == 1) {
                        // A single item shows a random 20 to 41 before its save returns, then
                        // jumps to 99 and 100.
                        val random = (20..41).random()
                        _downloadProgress.postValue(random)
                    }
                    // Integer step per item: 3 items give 33, so progress goes 33, 66, then 99
                    // before the last update and 100 after it.
                    val dProgress = 100 / list.size
                    this@DownloadViewModel.launch(Dispatchers.IO) {
                        // The breaking label lets a failed save leave forEach and skip the
                        // remaining items, while return@launch on timeout ends the whole
                        // coroutine.
                        run breaking@{
                            list.forEach { data ->
                                val result = DownloadHelper.download(data.srcUrl, data)
                                val success = result.first
                                val savePath = result.second
                                // Checked after each save returns, so a timeout stops the loop
                                // before the next item.
                                if(isOutTime){
                                    FirebaseUtil.logParseFailedEvent("analyze_fa", urlType,url,"timeout")
                                    isDownloading = false
                                    return@launch
                                }
                                if(!success){
                                    withContext(Dispatchers.Main){
                                        _downloadState.postValue(ParseConstant.DOWNLOAD_FAILED)
                                        val bundle = Bundle().apply {
                                            putString("fastA", urlType)
                                            putString("fastB", data.srcUrl)
                                        }
                                        FirebaseUtil.logEvent("dow_fa", bundle)
                                        isDownloading = false
                                    }
                                    return@breaking
                                }
                                withContext(Dispatchers.Main) {
                                    val hasAd = AdLoader.hasAd(AdLoader.commonI)
                                    // Counts one item as done; the last one clears the clipboard,
                                    // logs success, posts 100 and ends the run, others add
                                    // dProgress.
                                    val updateProgress = {
                                        curIndex++
                                        if (curIndex == list.size) {
                                            CommonUtil.clearClipboard()
                                            FirebaseUtil.logEvent("dow_su", "fastA", urlType)
                                            _downloadProgress.postValue(100)
                                            isDownloading = false
                                        } else {
                                            curProgress += dProgress
                                            _downloadProgress.postValue(curProgress)
                                        }
                                    }
                                    // curIndex still counts only earlier items here, so this is
                                    // true just before the last item's update.
                                    if (curIndex == list.size - 1) {
                                        _downloadProgress.postValue(99)
                                    }

                                    if(!hasAd&&showAd){
                                        val hasReturn = AtomicBoolean(false)
                                        // A child of the withContext scope, so withContext, and
                                        // with it the next item, waits until this timer ends or is
                                        // cancelled.
                                        val job = launch(Dispatchers.Main) {
                                            val time = 10000 - (System.currentTimeMillis() - loadStartTime)
                                            delay(time)
                                            if(hasReturn.compareAndSet(false,true)){
                                                updateProgress()
                                            }
                                        }
                                        //广告没有准备好
                                        if (!needCallback) {
                                            AdLoader.loadAd(AdLoader.commonI, ac) {
                                                job.cancel()
                                                if(hasReturn.compareAndSet(false,true)){
                                                    updateProgress()
                                                }
                                            }
                                        }else{
                                            // The ad load started at the beginning has already
                                            // called back, so the item is counted without waiting.
                                            job.cancel()
                                            updateProgress()
                                        }

                                    }else{
                                        updateProgress()
                                    }
                                }

                            }
                        }
                    }
                }
            })
            // Results come back only through the listener above.
            parser.startParse(url)
        }
        // Reports a timeout if the download is still running after 65 seconds. A new run replaces
        // the watcher of the one before.
        timeoutJob?.cancel()
        timeoutJob = launch(Dispatchers.Main) {
            delay(65000)
            if(isDownloading){
                isOutTime = true
                _downloadState.postValue(ParseConstant.OUT_TIME)
            }
        }
    }

    override fun onCleared() {
        // Cancels the SupervisorJob, so the parse coroutine, the save loop, the ad timers and the
        // timeout watcher all stop.
        cancel()
    }
}
