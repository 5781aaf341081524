package com.tb.fastsaver.core

import androidx.lifecycle.MutableLiveData
import com.tb.fastsaver.data.dao.DaoHelper
import com.tb.fastsaver.data.dao.InsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The saved items, newest first, for the downloaded list.
 */
object StoreHelper {
    private val items = ArrayList<InsItem>()

    /**
     * Null until init. Each value is a copy, so an observer's list does not change under it.
     */
    var allList: MutableLiveData<ArrayList<InsItem>>? = null
        private set

    /**
     * Loads the database off the main thread, since Room refuses queries on it.
     */
    fun init() {
        val list = allList ?: MutableLiveData<ArrayList<InsItem>>().also { allList = it }
        GlobalScope.launch(Dispatchers.IO) {
            val all = DaoHelper.getMediaDao().getAllDownloads()
            synchronized(items) {
                items.clear()
                items.addAll(all)
                list.postValue(ArrayList(items))
            }
        }
    }

    fun addItem(item: InsItem) {
        synchronized(items) {
            items.add(0, item)
            allList?.postValue(ArrayList(items))
        }
    }
}
