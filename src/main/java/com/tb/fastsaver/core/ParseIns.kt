/*
 * Turns a shared Instagram link into a list of downloadable media entries and reports the outcome
 * to an OnInsParseListener. startParse classifies the link and checks the network and host on the
 * caller's thread, then moves to the IO dispatcher for parseLink. parseLink rewrites the link with
 * subUrl and fetches it through the blocking request helper. It then hands the body to parse,
 * parsePost or parseStory; stories first need a second graphql request. Every result from
 * parseLink is delivered back on the main thread, either through onFinish with a non-empty list or
 * through onFailed with a ParseConstant code.
 */
package com.tb.fastsaver.core

import android.os.Bundle
import com.tb.fastsaver.data.InsData
import com.tb.fastsaver.utils.CommonUtil
import com.tb.fastsaver.utils.FirebaseUtil

import com.tb.fastsaver.utils.SPUtil
import com.tb.fastsaver.utils.ParseConstant
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own besides the listener, so one instance can start several parses; each
 * runs in its own GlobalScope coroutine and reports independently.
 */
class ParseIns(private val mParseListener: OnInsParseListener) {

    companion object {
        const val TYPE_POST = "post"
        const val TYPE_IGTV = "igtv"
        const val TYPE_STORY = "story"
        const val TYPE_REEL = "reel"
        /**
         * Same substring order as startParse, so a link holding both "/p/" and "/reel/" counts as
         * a post; unlike startParse it returns "" rather than "none" for unknown links.
         */
        fun getUrlType(link: String): String {
            return when {
                link.contains("/p/") -> TYPE_POST
                link.contains("/tv/") -> TYPE_IGTV
                link.contains("/stories/") || link.contains("/s/") -> TYPE_STORY
                link.contains("/reel/") -> TYPE_REEL
                else -> ""
            }
        }
    }

    /**
     * onFinish and onFailed coming out of parseLink run on Dispatchers.Main, but the NO_NETWORK
     * and NOT_INS_URL failures from startParse arrive on whatever thread called startParse.
     */
    interface OnInsParseListener {
        fun onStart()
        fun onFinish(type: String, list: ArrayList<InsData>)
        fun onFailed(url: String, type: String, code: Int)
    }

    fun startParse(url: String) {
        var shareUrl = url
        if (shareUrl.contains("/")) {
            shareUrl = if (shareUrl.contains("http://") || shareUrl.contains("https://")) {
                url.take(10) + url.drop(10).substringBefore("/")
            } else {
                url.substring(0, url.indexOfFirst { it=='/' })
            }
        }
        // Checks run top to bottom and the first match wins, so "/p/" beats "/tv/", "/stories/" or
        // "/s/", and "/reel/".
        val type = when {
            url.contains("/p/") -> TYPE_POST
            url.contains("/tv/") -> TYPE_IGTV
            url.contains("/stories/") || url.contains("/s/") -> TYPE_STORY
            url.contains("/reel/") -> TYPE_REEL
            else -> "none"
        }
        // Fails fast before any coroutine is launched, logging the failure both as a plain event
        // and as a parse-failure event with reason "nonetwork".
        if (!CommonUtil.hasNetWork()) {
            mParseListener.onFailed(url, type, ParseConstant.NO_NETWORK)
            FirebaseUtil.logEvent("dow_fa", Bundle().apply {
                putString("fastA", type)
                putString("fastB", url)
            })
            FirebaseUtil.logParseFailedEvent("analyze_fa", type, url, "nonetwork")
            return
        }
        FirebaseUtil.logEvent("analyze_st", "fastA", type)
        // 如果链接不是ins的域名,或者链接类型是无法解析
        if (!url.contains("instagram.com") || type == "none") {
            // A link on another host, or one with none of the known path markers, is rejected
            // without any request.
            mParseListener.onFailed(url, type, ParseConstant.NOT_INS_URL)
        } else {
            // parseLink does blocking network I/O inside request, so it must run off the main
            // thread; the IO dispatcher provides that.
            GlobalScope.launch(Dispatchers.IO) {
                parseLink(url, type)
            }
        }
    }

    /**
     * Posts are fetched with or without a login cookie, but every other type needs a stored
     * cookie, otherwise NEED_LOGIN is returned without a request.
     */
    private suspend fun parseLink(url: String, type: String) {
        //解析结果的回调
        val callResult: suspend (Int, ArrayList<InsData>?) -> Unit = { code, list ->
            withContext(Dispatchers.Main) {
                // An empty list is routed to onFailed too, carrying whatever code was passed in,
                // so a parse that succeeds but finds nothing still reaches the listener as a
                // failure.
                if (list == null || list.isEmpty()) {
                    mParseListener.onFailed(url, type, code)
                } else {
                    mParseListener.onFinish(type, list)
                    //上报解析成功
                    FirebaseUtil.logEvent("analyze_su", "fastA", type)
                }
            }
        }
        // Read from SPUtil under key "cookie" with "" as default; its emptiness decides both the
        // URL shape in subUrl and which post parser runs.
        val cookie: String by SPUtil("cookie", "")
        val requestUrl = subUrl(cookie, url, type)
        if (type == TYPE_POST || cookie.isNotEmpty()) {
            // 执行请求
            var resultInfo = request(cookie, requestUrl)
            // 帖子返回401时用原链接再请求一次
            if (type == TYPE_POST && resultInfo.second == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Only posts get this second attempt, using the unmodified shared link instead of
                // the rewritten one.
                resultInfo = request(cookie, url)
            }
            val isRequestSuccessfully = resultInfo.first
            val code = resultInfo.second
            val response = resultInfo.third
            //解析结果
            if (isRequestSuccessfully) {
                try {
                    when (type) {
                        TYPE_POST -> {
                            // Without a cookie the request went to the embed page, whose HTML
                            // parsePost scrapes; with a cookie it went to the "?__a=1" JSON that
                            // parse reads.
                            val list = if (cookie.isEmpty()) parsePost(type, response)
                            else parse(type, response)
                            callResult(ParseConstant.PARSE_SUCCESS, list)
                        }
                        TYPE_STORY -> {
                            //instagram.com/s/ 形式的链接从网页中取精选快拍id
                            val storyUrl = if (url.contains("instagram.com/s/")) {
                                // Cuts the highlight id out of the page between the alternate-link
                                // prefix and the hreflang suffix; any exception from this slicing
                                // is caught below and reported as PARSE_ERROR.
                                val startIndex = response.indexOf("<link rel=\"alternate\" href=\"https://www.instagram.com/stories/highlights/") + "<link rel=\"alternate\" href=\"https://www.instagram.com/stories/highlights/".length
                                val endIndex = response.indexOf("/\" hreflang=\"x-default\" />")
                                val tagId = response.substring(startIndex, endIndex)
                                "https://www.instagram.com/graphql/query/?query_hash=de8017ee0a7c9c45ec4260733d81ea31" +
                                        "&variables={\"reel_ids\":[],\"tag_names\":[],\"location_ids\":[],\"highlight_reel_ids\":[\"$tagId\"],\"precomposed_overlay\":false,\"show_story_viewer_list\":true,\"story_viewer_fetch_count\":50,\"story_viewer_cursor\":\"\"}"
                            } else {
                                // Takes the first "user":{"id":"…"} block in the page, then the
                                // 6–20 digit run inside it, and uses that as the reel id in the
                                // graphql query.
                                val mainId = Regex("\"user\":\\{\"id\":\"[0-9]{6,20}\",").find(response)?.value
                                    ?.let { Regex("[0-9]{6,20}").find(it) }?.value
                                "https://www.instagram.com/graphql/query/?query_hash=de8017ee0a7c9c45ec4260733d81ea31" +
                                        "&variables={\"reel_ids\":[\"$mainId\"],\"tag_names\":[],\"location_ids\":[],\"highlight_reel_ids\":[],\"precomposed_overlay\":false,\"show_story_viewer_list\":true,\"story_viewer_fetch_count\":50,\"story_viewer_cursor\":\"\"}"

                            }
                            // Story media needs this second request; a failed one reports
                            // REQUEST_FAILED, while JSON errors from parseStory fall into the
                            // catch below.
                            val resultInfo2 = request(cookie, storyUrl)
                            if (resultInfo2.first) {
                                val list = parseStory(type, resultInfo2.third)
                                callResult(ParseConstant.PARSE_SUCCESS, list)
                            } else {
                                callResult(ParseConstant.REQUEST_FAILED, null)
                            }
                        }
                        else -> callResult(ParseConstant.PARSE_SUCCESS, parse(type, response))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any JSONException, index error or IllegalArgumentException from the parsers
                    // ends up here as PARSE_ERROR.
                    callResult(ParseConstant.PARSE_ERROR, null)
                }
            } else {
                // request returns false for every non-200 status and for exceptions (code -1);
                // only 301 and 302 are treated as a private or login-gated link, and everything
                // else is REQUEST_FAILED.
                when (code) {
                    HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_MOVED_PERM -> {
                        // With no cookie the user is told to log in; with a cookie the same
                        // redirect is reported as PRIVATE_URL instead.
                        if (cookie.isEmpty()) {
                            FirebaseUtil.logEvent("ig_show", "fastA", type)
                            FirebaseUtil.logParseFailedEvent("analyze_fa", "post_needlogin", "needLogin", code.toString())
                            callResult(ParseConstant.PRIVATE_URL_NEED_LOGIN, null)
                        } else {
                            //帖子需要登录的和解析失败做区分
                            callResult(ParseConstant.PRIVATE_URL, null)
                        }
                    }
                    else -> {
                        // The failure event logs the rewritten requestUrl and the status code,
                        // with posts grouped under "post_other".
                        callResult(ParseConstant.REQUEST_FAILED, null)
                        FirebaseUtil.logParseFailedEvent("analyze_fa", if (type == TYPE_POST) "post_other" else type, requestUrl, code.toString())
                    }
                }
            }
        } else if (type != TYPE_POST && cookie.isEmpty()) {
            //需要登录
            FirebaseUtil.logEvent("ig_show", "fastA", type)
            // This is the exact complement of the outer condition, so every call of parseLink ends
            // in one callResult.
            FirebaseUtil.logParseFailedEvent("analyze_fa", "post_needlogin", "needLogin", "")
            callResult(ParseConstant.NEED_LOGIN, null)
        }
    }

    //执行网络请求
    //suspendCancellableCoroutine(挂起协程)
    private suspend fun request(cookie: String?, requestUrl: String): Triple<Boolean, Int, String> {
        // The whole blocking request runs inside the suspend block on the caller's IO thread, and
        // the continuation is resumed exactly once: with the body, with an empty body on a non-200
        // status, or with the exception message.
        return suspendCancellableCoroutine { cancellableContinuation ->
            var responseCode = -1
            var bufferedReader: BufferedReader? = null
            var urlConnection: HttpsURLConnection? = null
            try {
                val url = URL(requestUrl)
                // The cast to HttpsURLConnection means a plain http URL throws here, which the
                // catch reports as (false, -1, message).
                urlConnection = url.openConnection() as HttpsURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded application/json; charset=utf-8")
                urlConnection.setRequestProperty("x-ig-capabilities", "3w==")
                urlConnection.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6;q=0.5")
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                urlConnection.setRequestProperty("Accept", "*/*")
                urlConnection.setRequestProperty("Referer", "https://www.instagram.com/")
                urlConnection.setRequestProperty("authority", "i.instagram.com/")
                // Only a null cookie skips the header; parseLink always passes a String, so an
                // empty cookie is still sent as an empty header value.
                cookie?.apply {
                    urlConnection.setRequestProperty("cookie", this)
                }
                //跟随重定向
                urlConnection.instanceFollowRedirects = true
                // 请求
                responseCode = urlConnection.responseCode
                // 成功是200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //读取响应头
                    urlConnection.headerFields
                    // 输入流
                    val inputStream = urlConnection.inputStream
                    // 读入流 使用缓冲区
                    bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    var line: String?
                    val result = StringBuilder()
                    // 读取
                    line = bufferedReader.readLine()
                    // Lines are appended without separators, so the body has its line breaks
                    // removed; the regexes in parsePost and the index searches for stories work on
                    // this joined text.
                    while (line != null) {
                        result.append(line)
                        line = bufferedReader.readLine()
                    }
                    // 读取完成后恢复协程
                    cancellableContinuation.resume(Triple(true, responseCode, result.toString()))
                } else { //失败
                    // Non-200 statuses, including redirects the connection did not follow, return
                    // the status with an empty body so parseLink can branch on the code.
                    cancellableContinuation.resume(Triple(false, responseCode, ""))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The third element carries the exception message here rather than a body;
                // parseLink only reads the body when the first element is true.
                cancellableContinuation.resume(Triple(false, -1, e.message ?: "error"))
            } finally {
                // Runs after the continuation was resumed, releasing the reader and connection
                // whatever the outcome.
                bufferedReader?.close()
                urlConnection?.disconnect()
            }
        }
    }

    private fun subUrl(cookie: String?, url: String, type: String): String {
        var transformUrl = url
        //截掉?后面的参数
        if (!url.contains("instagram.com/s/")) {
            val queryStart = url.indexOf("?")
            // The query is cut only when "?" is past index 0; /s/ links keep theirs because the
            // story id lives in it.
            if (queryStart > 0)
                transformUrl = url.substring(0, queryStart)
        }
        // 根据不同类型处理链接
        val requestUrl = when (type) {
            TYPE_POST -> {
                //需要登录与不登录两个解析接口分别处理url
                val postName = getPostName(url)
                // The embed form re-appends the original query after "embed/", while the cookie
                // form drops it and adds "?__a=1"; both remove the "<postName>/" segment.
                if (cookie == null || cookie.isEmpty()) {
                    (transformUrl + "embed/" + url.removePrefix(transformUrl)).replace("$postName/", "")
                } else {
                    transformUrl.replace("$postName/", "") + "?__a=1"
                }
            }
            //快拍链接处理成可请求的链接
            TYPE_STORY -> {
                // The query stays and only the utm_medium values are blanked, e.g.
                // "...?story_media_id=1&utm_medium=share_sheet" becomes
                // "...?story_media_id=1&__a=1".
                if (transformUrl.contains("instagram.com/s/")) {
                    transformUrl.replace("utm_medium=share_sheet", "").replace("utm_medium=copy_link", "") + "__a=1"
                } else {
                    if (transformUrl.contains("www.instagram.com")) "$transformUrl/"
                    else "${transformUrl.replace("instagram.com", "www.instagram.com")}/"
                }
            }
            else -> "${transformUrl}?__a=1"
        }
        return requestUrl
    }

    /**
     * 截取postName
     */
    private fun getPostName(path: String): String? {
        // Greedily captures everything between "gram.com/" and the last "/p", so for
        // "instagram.com/name/p/ABC/" group 1 is "name"; a link starting directly with "/p/" has
        // no match and yields null.
        val pattern = Pattern.compile("gram\\.com\\/(.*)\\/p", Pattern.MULTILINE)
        val matcher = pattern.matcher(path)
        while (matcher.find()) {
            val groupCount = matcher.groupCount()
            // Group 0 always contains "gram.com", so in practice the first group returned is the
            // captured segment.
            for (i in 0..groupCount) {
                if (!matcher.group(i).toString().contains("gram.com")) {
                    return matcher.group(i)
                }
            }
        }
        return null
    }

    /**
     * 解析接口返回的graphql数据
     */
    private fun parse(type: String, response: String): ArrayList<InsData> {
        val list = arrayListOf<InsData>()
        // Expects the "?__a=1" JSON shape graphql.shortcode_media; any missing key throws
        // JSONException, which parseLink turns into PARSE_ERROR.
        val result = JSONObject(response).getJSONObject("graphql")
        val node = result.getJSONObject("shortcode_media")

        val owner = node.getJSONObject("owner")
        val iconPath = owner.getString("profile_pic_url")
        val userName = owner.getString("username")
        val fullName = owner.getString("full_name")
        val previewUrl = node.getString("display_url")

        val isVideo = node.getBoolean("is_video")
        // A video post yields one entry; a photo post yields one entry, or one per sidecar child,
        // all sharing the post's owner and previewUrl.
        if (isVideo) {
            val path = node.getString("video_url")  //视频真实链接
            val name = "ig_" + System.currentTimeMillis() + "." + getSuffix(path)
            list.add(InsData(userName, fullName, iconPath, type, true, previewUrl, path, name))
        } else {
            //解析大图
            fun largestPicture(pics: JSONArray): String {
                // Picks the src with the greatest config_height, e.g. heights [640, 750, 1080]
                // give the 1080 one; if every height is 0 or less the result is "".
                var picPath = ""
                var height = 0
                // Walking backwards with a strict ">" means that among equal heights the entry
                // with the higher index wins.
                for (i in pics.length() - 1 downTo 0) {
                    val pic = pics.getJSONObject(i)
                    val h = pic.getInt("config_height")
                    if (h > height) {
                        picPath = pic.getString("src")
                        height = h
                    }
                }
                return picPath
            }

            if (node.optJSONObject("edge_sidecar_to_children") == null) {
                val path = largestPicture(node.getJSONArray("display_resources")) // 大图链接
                val name = "ig_" + System.currentTimeMillis() + "." + getSuffix(path)
                list.add(InsData(userName, fullName, iconPath, type, false, previewUrl, path, name))
            } else {
                // Every child reuses the parent's display_url as preview, and its is_video flag
                // decides between video_url and the tallest display resource.
                val contents = node.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")
                for (i in 0 until contents.length()) {
                    val content = contents.getJSONObject(i)
                    val child = content.getJSONObject("node")
                    val childIsVideo = child.getBoolean("is_video")
                    if (childIsVideo) {
                        val childPath = child.getString("video_url")  //视频真实链接
                        // The "_i" index keeps file names distinct within one call even when the
                        // millisecond timestamp is the same for every child.
                        val childName = "ig_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(childPath)
                        list.add(InsData(userName, fullName, iconPath, type, true, previewUrl, childPath, childName))
                    } else {
                        val childPath = largestPicture(child.getJSONArray("display_resources")) // 大图链接
                        val childName = "ig_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(childPath)
                        list.add(InsData(userName, fullName, iconPath, type, false, previewUrl, childPath, childName))
                    }
                }
            }
        }
        return list
    }

    /**
     * 通用解析,返回P图资源和视频资源
     */
    private fun parsePost(type: String, response: String): ArrayList<InsData> {
        val picList = arrayListOf<InsData>()
        val result = Regex("\\{\"shortcode_media([\\s\\S]*)\\}\\}").find(response)?.value?.replace("\\u0026", "&")
        if (result.isNullOrEmpty()) {
            //解析网页中嵌入的图片
            val picResItems = Regex("\\<img class=\"EmbeddedMediaImage\"([\\s\\S]*)\" /\\>").find(response)?.value
                ?.replace("&amp;", "&")
                ?.let { Regex("srcset=\"([\\s\\S]*)\"").find(it) }?.value
                ?.replace("srcset=\"", "")
                ?.replace("\"", "")
                ?.split(",")
            //数据有可能是空的,说明解析失败,直接当成失败处理
            if (picResItems == null || picResItems.isEmpty()) throw IllegalArgumentException("response not available!!")
            // srcset entries are "url width" pairs separated by commas, and the last one is taken;
            // e.g. "a.jpg 640w,b.jpg 1080w" yields "b.jpg".
            val picUrl = picResItems.last().split(" ")[0]
            val name = "ig_" + System.currentTimeMillis() + "." + getSuffix(picUrl)
            picList.add(InsData("", "", "", type, false, picUrl, picUrl, name))
            return picList
        }
        // From here the data comes from the embedded JSON, and the owner's username fills both
        // name fields of InsData because full_name is not read.
        val json = JSONObject(result)
        val node = json.getJSONObject("shortcode_media")
        val owner = node.getJSONObject("owner")
        val userName = owner.getString("username")
        val userIcon = owner.getString("profile_pic_url")
        val isVideo = node.getBoolean("is_video")
        if (isVideo) { // 视频
            val previewUrl = node.getString("display_url")
            val videoUrl = node.getString("video_url")
            val name = "ig_" + System.currentTimeMillis() + "." + getSuffix(videoUrl)
            // A video post is returned as a single entry even if it has other children.
            picList.add(InsData(userName, userName, userIcon, type, true, previewUrl, videoUrl, name))
        } else {
            // A single photo has no sidecar and is its own only item.
            val children = node.optJSONObject("edge_sidecar_to_children")?.getJSONArray("edges") // 每篇文章的所有p图/视频集合
                ?: JSONArray().put(JSONObject().put("node", node))
            for (i in 0 until children.length()) {
                val pic = children.getJSONObject(i)
                val child = pic.getJSONObject("node")
                if (child.getBoolean("is_video")) { // P图中的视频资源
                    val previewUrl = child.getString("display_url")
                    val videoUrl = child.getString("video_url")
                    val name = "ig_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(videoUrl)
                    picList.add(InsData(userName, userName, userIcon, type, true, previewUrl, videoUrl, name))
                } else { // P图中的普通图片
                    val previewUrl = child.getString("display_url")
                    val resources = child.getJSONArray("display_resources") // 所有P图集合
                    // 取最后一张图片
                    val bigPic = resources.getJSONObject(resources.length() - 1)
                    val picUrl = bigPic.getString("src")
                    // Images from this path use an "fs_" prefix while videos and the other parsers
                    // use "ig_"; the picture chosen is the last display resource by position, not
                    // by height.
                    val name = "fs_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(picUrl)
                    picList.add(InsData(userName, userName, userIcon, type, false, previewUrl, picUrl, name))
                }
            }
        }
        return picList
    }

    private fun parseStory(type: String, response: String): ArrayList<InsData> {
        val picList = arrayListOf<InsData>() // P图数据集合
        // Reads only the first element of data.reels_media; an empty array makes getJSONObject(0)
        // throw, which parseLink reports as PARSE_ERROR.
        val json = JSONObject(response)
        val data = json.getJSONObject("data")
        val items = data.getJSONArray("reels_media")
        val itemsObj = items.getJSONObject(0)
        var userName = ""
        var userIcon = ""
        if (itemsObj.has("user")) { //data -> reels_media 数组第一个object中的user中是用户信息
            val userObj = itemsObj.getJSONObject("user") //获取用户信息
            userName = userObj.getString("username") // 用户名
            userIcon = userObj.getString("profile_pic_url") // 用户头像
        }
        // An empty items array returns an empty list, which callResult passes to onFailed.
        val storyList = itemsObj.getJSONArray("items") //获取item里面的所有图片

        for (i in 0 until storyList.length()) {
            val item = storyList.getJSONObject(i)
            val isVideo = item.getBoolean("is_video")
            val previewUrl = item.getString("display_url")
            if (isVideo) { // 视频 取最后一个播放源
                val videoResources = item.getJSONArray("video_resources")
                // Videos and images alike take the last entry of their resource array, so the
                // result depends on the server's ordering.
                val videoUrl = videoResources.getJSONObject(videoResources.length() - 1).getString("src")
                val name = "ig_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(videoUrl)
                picList.add(InsData(userName, userName, userIcon, type, true, previewUrl, videoUrl, name))
            } else { //图片
                val displayResources = item.getJSONArray("display_resources")
                val picUrl = displayResources.getJSONObject(displayResources.length() - 1).getString("src")
                val name = "ig_" + System.currentTimeMillis() + "_" + i + "." + getSuffix(picUrl)
                picList.add(InsData(userName, userName, userIcon, type, false, previewUrl, picUrl, name))
            }
        }
        return picList
    }

    private fun getSuffix(url: String): String {
        val strings = url.split("?")
        if (strings.isNotEmpty()) {
            val splits = strings[0].split("/")
            if (splits.isNotEmpty()) {
                val ds = splits[splits.size - 1].split(".")
                if (ds.size > 1) return ds[1]
            }
        }
        return ""
    }
}
