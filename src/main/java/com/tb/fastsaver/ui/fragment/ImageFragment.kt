/*
 * Shows one image full-screen with a back button. newInstance stores the item in the fragment
 * arguments under "insItem", and onCreate reads it back. onCreateView then loads it with Glide,
 * using uri on Android Q and later and path otherwise.
 */
package com.tb.fastsaver.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.tb.fastsaver.R
import com.tb.fastsaver.data.dao.InsItem

class ImageFragment : Fragment() {
	private var insItem: InsItem? = null
	
	companion object {
		
		/**
		 * The item goes into arguments because the system restores arguments when it recreates the
		 * fragment.
		 */
		fun newInstance(previewData: InsItem) =
			ImageFragment().apply {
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
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(R.layout.fragment_image, container, false)
		val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) insItem?.uri else insItem?.path
		val imgItem: ImageView = view.findViewById(R.id.img)
		view.findViewById<View>(R.id.btn_back).setOnClickListener {
			// The back button defers to the host activity's own back handling.
			activity?.onBackPressed()
		}
		// The context is null when the fragment is detached, in which case no image is loaded.
		context?.let {
			Glide.with(it).load(path).into(imgItem)
		}
		
		return view
	}
}
