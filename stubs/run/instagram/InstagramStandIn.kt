// Stand-in for www.instagram.com, a server that can't be had here. It listens on 127.0.0.1:443
// with the key in stubs/instagram.p12 (the JVM resolves Instagram's names to it through stubs/hosts)
// and answers what ParseIns and DownloadHelper ask for, built from a folder of media files:
//
//   <user>/avatar.png                  the owner's picture
//   <user>/p/<code>/<files>            a post: one photo or video, or a carousel of several
//   <user>/reel/<code>/<file>          a reel
//   <user>/tv/<code>/<file>            an IGTV video
//   <user>/stories/<files>             the user's stories
//   <user>/highlights/<id>/<files>     a story highlight, shared as /s/<id>
//
// A post folder with a file "viewers" is private: only a session of a user named in it may see it.
// A post folder with a file "script" has its embed page carry the media JSON for one photo too.
// Without a session, only the embed page (<post>/embed/) holds the media; the post page holds none.
// .mp4 files are videos and every other media file a photo; photo sizes are read from the files.
package instagram

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class InstagramStandIn(private val root: File) : Dispatcher() {
    private val server = MockWebServer()

    fun start() {
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File("stubs/instagram.p12").inputStream().use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password)
        val tls = SSLContext.getInstance("TLS")
        tls.init(keyManagers.keyManagers, null, null)
        server.useHttps(tls.socketFactory, false)
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 443)
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val target = request.path ?: "/"
        val path = target.substringBefore('?').split('/').filter { it.isNotEmpty() }
        val query = target.substringAfter('?', "").split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val cookie = (request.getHeader("cookie") ?: "").split(';').associate {
            it.trim().substringBefore('=') to it.substringAfter('=', "")
        }
        val session = cookie["sessionid"].isNullOrEmpty().not()
        val kind = path.firstOrNull { it == "p" || it == "reel" || it == "tv" }
        return when {
            path.firstOrNull() == "media" -> media(File(root, path.drop(1).joinToString("/")), query["w"])
            kind != null -> {
                val dir = users().map { File(it, "$kind/${path.getOrNull(path.indexOf(kind) + 1)}") }
                    .firstOrNull { it.isDirectory } ?: return notFound()
                val viewers = File(dir, "viewers")
                when {
                    viewers.exists() && (!session || viewers.readLines().none { userId(it) == cookie["ds_user_id"] }) -> loginRedirect()
                    "__a" in query -> if (session) json(JSONObject().put("graphql", JSONObject().put("shortcode_media", post(dir)))) else loginRedirect()
                    "embed" in path -> html(embed(dir))
                    else -> html("<html><body></body></html>")
                }
            }
            !session -> loginRedirect()
            path.firstOrNull() == "stories" -> users().firstOrNull { it.name == path.getOrNull(1) }
                ?.let { html("<script>{\"user\":{\"id\":\"${userId(it.name)}\",\"username\":\"${it.name}\"}}</script>") } ?: notFound()
            path.firstOrNull() == "s" -> if (highlight(path.getOrNull(1)) == null) notFound() else html(
                "<link rel=\"alternate\" href=\"https://www.instagram.com/stories/highlights/${path[1]}/\" hreflang=\"x-default\" />"
            )
            path == listOf("graphql", "query") -> reels(JSONObject(query["variables"] ?: "{}"))
            else -> notFound()
        }
    }

    fun userId(name: String) = "%010d".format(name.hashCode().toLong() and 0xffffffffL)

    private fun users() = root.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name } ?: emptyList()

    private fun highlight(id: String?) = users().map { File(it, "highlights/$id") }.firstOrNull { id != null && it.isDirectory }

    private fun mediaFiles(dir: File) =
        dir.listFiles()?.filter { it.isFile && it.name !in listOf("viewers", "script") }?.sortedBy { it.name } ?: emptyList()

    private fun isVideo(file: File) = file.extension == "mp4"

    private fun url(file: File) = "https://www.instagram.com/media/" + file.relativeTo(root).invariantSeparatorsPath

    private fun owner(user: File) = JSONObject().put("username", user.name).put("full_name", user.name)
        .put("id", userId(user.name)).put("profile_pic_url", url(File(user, "avatar.png")))

    /**
     * One media item as Instagram describes it: a video with its video_url and video_resources, a
     * photo with its display_resources, half size first and full size last.
     */
    private fun item(file: File): JSONObject {
        val node = JSONObject().put("is_video", isVideo(file)).put("display_url", url(file))
        if (isVideo(file)) {
            return node.put("video_url", url(file)).put("video_resources", JSONArray().put(JSONObject().put("src", url(file))))
        }
        val image = ImageIO.read(file)
        return node.put("display_resources", JSONArray(listOf(2, 1).map { scale ->
            JSONObject().put("src", if (scale == 1) url(file) else url(file) + "?w=${image.width / scale}")
                .put("config_width", image.width / scale).put("config_height", image.height / scale)
        }))
    }

    private fun post(dir: File): JSONObject {
        val files = mediaFiles(dir)
        val media = if (files.size == 1) item(files[0]) else JSONObject().put("is_video", false)
            .put("display_url", files.firstOrNull()?.let { url(it) } ?: "")
            .put("edge_sidecar_to_children", JSONObject().put("edges", JSONArray(files.map { JSONObject().put("node", item(it)) })))
        return media.put("shortcode", dir.name).put("owner", owner(dir.parentFile.parentFile))
    }

    /**
     * The embed page: a photo as its EmbeddedMediaImage with a srcset, a video, a carousel or a
     * folder with "script" as the shortcode_media JSON of the page's script. A folder with no media
     * gives a page with neither.
     */
    private fun embed(dir: File): String {
        val files = mediaFiles(dir)
        if (files.size == 1 && !isVideo(files[0]) && !File(dir, "script").exists()) {
            val srcset = item(files[0]).getJSONArray("display_resources").let { resources ->
                (0 until resources.length()).joinToString(",") {
                    resources.getJSONObject(it).let { r -> r.getString("src") + " " + r.getInt("config_width") + "w" }
                }
            }
            return "<html><body><img class=\"EmbeddedMediaImage\" alt=\"${dir.name}\" src=\"${url(files[0])}\" " +
                    "srcset=\"${srcset.replace("&", "&amp;")}\" /></body></html>"
        }
        val data = if (files.isEmpty()) "" else JSONObject().put("shortcode_media", post(dir)).toString()
        return "<html><body><script>window.__additionalDataLoaded('extra',$data);</script></body></html>"
    }

    private fun reels(variables: JSONObject): MockResponse {
        val reelIds = variables.optJSONArray("reel_ids") ?: JSONArray()
        val highlightIds = variables.optJSONArray("highlight_reel_ids") ?: JSONArray()
        val dir = if (reelIds.length() > 0) users().firstOrNull { userId(it.name) == reelIds.getString(0) }?.let { File(it, "stories") }
        else highlight(highlightIds.optString(0))
        val user = if (dir?.name == "stories") dir.parentFile else dir?.parentFile?.parentFile
        if (dir == null || user == null || mediaFiles(dir).isEmpty()) return notFound()
        val reel = JSONObject().put("id", dir.name).put("user", owner(user)).put("items", JSONArray(mediaFiles(dir).map { item(it) }))
        return json(JSONObject().put("data", JSONObject().put("reels_media", JSONArray().put(reel))))
    }

    /**
     * The file's bytes; a photo asked for with a width is scaled down to it.
     */
    private fun media(file: File, width: String?): MockResponse {
        if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath)) return notFound()
        var bytes = file.readBytes()
        if (width != null && !isVideo(file)) {
            val image = ImageIO.read(file)
            val w = width.toInt()
            val h = image.height * w / image.width
            val scaled = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            scaled.createGraphics().apply { drawImage(image, 0, 0, w, h, null); dispose() }
            bytes = ByteArrayOutputStream().also { ImageIO.write(scaled, if (file.extension == "png") "png" else "jpg", it) }.toByteArray()
        }
        val type = if (isVideo(file)) "video/mp4" else "image/" + file.extension.replace("jpg", "jpeg")
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))
    }

    private fun html(body: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body)

    private fun json(body: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun loginRedirect() = MockResponse().setResponseCode(302).setHeader("Location", "http://www.instagram.com/accounts/login/")

    private fun notFound() = MockResponse().setResponseCode(404)
}
