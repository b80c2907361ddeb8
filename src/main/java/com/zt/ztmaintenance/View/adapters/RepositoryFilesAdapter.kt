/*
 * Shows repository technical files as rows with a file name and a size label. The rows come
 * straight from the list passed in, and inflated views are reused through a ViewHolder stored in
 * each view's tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zt.ztmaintenance.Beans.RepositoryTechfilesBean
import com.zt.ztmaintenance.R

class RepositoryFilesAdapter(private var activity: Activity, private var fileList: ArrayList<RepositoryTechfilesBean.RecordsBean>)
    : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return fileList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getCount(): Int {
        return fileList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.rrandfiles_list_item,null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = fileList[position]
        holder.fileName.text = bean.elevFileName
        // The size value is shown followed by a fixed MB suffix, so a size of 3 is displayed as
        // 3MB.
        holder.size.text = "${bean.elevFileSize}MB"
        return view
    }

    /**
     * Looks up both text views once per inflated row, so a recycled row skips the findViewById
     * calls.
     */
    class ViewHolder(view: View){
        val fileName: TextView = view.findViewById(R.id.tvFileName)
        val size: TextView = view.findViewById(R.id.tvSize)
    }
}
