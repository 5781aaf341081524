/*
 * Plays one video with a play/pause overlay, a seek bar, and elapsed and total time labels. The
 * item arrives through arguments and is resolved to the resource string in onCreate, before
 * onCreateView uses it. Glide draws a still of the video into the first-frame image. Message 1 on
 * the handler drives a polling loop: starting playback, completion and the end of a seek each send
 * it, while a pause tap, onPause and onDestroy remove it.
 */
package com.tb.fastsaver.ui.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.tb.fastsaver.R
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.utils.CommonUtil

class VideoFragment : Fragment() {
	private var resource: String? = null
	private lateinit var videoView: VideoView
	private var insItem: InsItem? = null
	private var mFirstFrameImg: ImageView? = null
	private var mPlayImg: ImageView? = null
	private lateinit var tvProgress: TextView
	private lateinit var tvMax: TextView
	// Message 1 refreshes the progress views and reschedules itself every 500 ms
	private val handler: Handler = @SuppressLint("HandlerLeak")
	object : Handler() {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			if (msg.what == 1) {
				// Both values are in milliseconds, and the bar's max is reset to the duration on
				// each tick. For a 30-second video, max is 30000, so dragging to halfway gives
				// progress 15000, which is then passed straight to seekTo.
				val currentPosition = videoView.currentPosition
				val duration = videoView.duration
				tvMax.text = CommonUtil.formatLong2MS(duration.toLong())
				tvProgress.text = CommonUtil.formatLong2MS(currentPosition.toLong())
				seekBar.max = duration
				seekBar.progress = currentPosition
				sendEmptyMessageDelayed(1, 500)
			}
		}
	}
	/**
	 * This is declared after the handler, but the handler only reads it once a message is handled,
	 * which happens after initView has assigned it.
	 */
	private lateinit var seekBar: SeekBar
	
	companion object {
		fun newInstance(previewData: InsItem): Fragment = VideoFragment().apply {
			arguments = Bundle().apply {
				putParcelable("insItem", previewData)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			insItem = it.getParcelable("insItem")
		}
		// Resolved once here, and used for both the VideoView source and the Glide still.
		resource = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) insItem?.uri else insItem?.path
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(R.layout.fragment_video, container, false)
		initView(view)
		setListener()
		return view
	}
	
	private fun setListener() {
		mPlayImg?.setOnClickListener {
			// Starting from the play icon also hides the first-frame still. The tap listener on
			// the video itself leaves the still unchanged.
			if (!videoView.isPlaying) {
				videoView.start()
				mPlayImg?.visibility = View.INVISIBLE
				mFirstFrameImg?.visibility = View.INVISIBLE
				handler.sendEmptyMessage(1)
			} else {
				videoView.pause()
				mPlayImg?.visibility = View.VISIBLE
				handler.removeMessages(1)
			}
		}
		
		videoView.setOnCompletionListener {
			// Completion rewinds to 0 and pauses, and message 1 then shows that position. Because
			// the handler reschedules itself, refreshing continues until a pause tap or onPause
			// removes it.
			it.seekTo(0)
			it.pause()
			mPlayImg?.visibility = View.VISIBLE
			handler.sendEmptyMessage(1)
		}
		
		videoView.setOnClickListener {
			if (!videoView.isPlaying) {
				videoView.start()
				mPlayImg?.visibility = View.INVISIBLE
				handler.sendEmptyMessage(1)
			} else {
				videoView.pause()
				mPlayImg?.visibility = View.VISIBLE
				handler.removeMessages(1)
			}
		}
		
		seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
			
			}
			
			override fun onStartTrackingTouch(seekBar: SeekBar?) {
			
			}
			
			// Seeking happens only when the drag ends. Progress changes during the drag are
			// ignored.
			override fun onStopTrackingTouch(seekBar: SeekBar?) {
				seekBar?.let {
					videoView.seekTo(it.progress)
				}
				handler.sendEmptyMessage(1)
			}
		})
	}
	
	private fun initView(view: View) {
		seekBar = view.findViewById(R.id.seek_bar)
		tvProgress = view.findViewById(R.id.tv_progress)
		tvMax = view.findViewById(R.id.tv_max_progress)
		videoView = view.findViewById(R.id.video_view)
		// This depends on resource having been set in onCreate, which runs before onCreateView.
		videoView.setVideoURI(Uri.parse(resource))
		mFirstFrameImg = view.findViewById(R.id.iv_first_frame)
		mPlayImg = view.findViewById(R.id.iv_play_img)
		context?.let {
			val requestBuilder = Glide.with(it).load(resource)
			requestBuilder.into(mFirstFrameImg!!)
		}
		view.findViewById<Button>(R.id.btn_back).setOnClickListener {
			activity?.onBackPressed()
		}
	}
	
	override fun onPause() {
		super.onPause()
		// Removing the pending message stops the refresh loop while the fragment is not in the
		// foreground.
		handler.removeMessages(1)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		handler.removeMessages(1)
	}
}
