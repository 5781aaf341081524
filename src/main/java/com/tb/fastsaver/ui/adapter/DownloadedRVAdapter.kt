/*
 * Shows downloaded items as a grid of square thumbnails, with a play badge on videos. Each
 * thumbnail is loaded with Glide from the item's uri on Android Q and later, or from its path
 * before that. setData replaces the whole list and redraws every cell. Tapping a thumbnail opens
 * PreviewActivity with the full list and the tapped position, then logs an analytics event.
 */
package com.tb.fastsaver.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tb.fastsaver.R
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.ui.activity.PreviewActivity
import com.tb.fastsaver.utils.FirebaseUtil

class DownloadedRVAdapter(private val ctx: Context, private val gridLayoutManager: GridLayoutManager) :
    RecyclerView.Adapter<DownloadedRVAdapter.MyViewHolder>() {
    private var higherQ: Boolean = false
    private var data: ArrayList<InsItem>? = null

    init {
        // Evaluated once per adapter, so every bind uses the same choice between uri and path.
        higherQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }


    fun setData(data: ArrayList<InsItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mItemLayoutView: View = LayoutInflater.from(ctx).inflate(R.layout.item_downloaded_img, parent, false)
        val vh: MyViewHolder = MyViewHolder(mItemLayoutView)
        // With a 1080-pixel-wide grid and 3 spans, each cell is 360 pixels tall. The width is read
        // when the holder is created, so the grid must already be laid out by then.
        val layoutParams: ViewGroup.LayoutParams = vh.itemView.layoutParams
        // Square cells: height equals one column's width
        layoutParams.height = gridLayoutManager.width / gridLayoutManager.spanCount
        return vh
    }

    override fun getItemCount(): Int {
        // Before the first setData call there is no list, and the grid shows nothing.
        return if (data == null) 0 else data?.size!!
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item: InsItem? = data?.get(position)
        if (item == null) {
            return
        }
        val path: String? = if (higherQ) item.uri else item.path
        holder.playImg.visibility = if (item.isVideo) View.VISIBLE else View.GONE
        if (item.isVideo) {
            Glide.with(ctx).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.img)
        } else {
            Glide.with(ctx).load(path).into(holder.img)
        }
        // The position is captured at bind time. The whole list travels with it so the preview can
        // page through every item, not just the tapped one.
        holder.img.setOnClickListener {
            val intent = Intent(ctx, PreviewActivity::class.java)
            val bundle = Bundle()
            // Both values are wrapped in one Bundle, which is stored as the "bundle" extra of the
            // intent.
            bundle.putParcelableArrayList("data", data)
            bundle.putInt("position", position)
            intent.putExtra("bundle", bundle)
            ctx.startActivity(intent)
            FirebaseUtil.logEvent("myPage_cl")
        }
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.iv)
        val playImg: ImageView = itemView.findViewById(R.id.img_play)
    }
}
