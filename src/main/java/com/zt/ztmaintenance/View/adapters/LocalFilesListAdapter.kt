/*
 * Shows local files by name, with a delete button on each row that removes the file both from the
 * backing list and from storage. getView reuses recycled rows through the ViewHolder kept in the
 * row tag. It attaches a fresh click listener on every bind, so a recycled row's button acts on
 * the file the row currently shows.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.zt.ztmaintenance.R
import java.io.File

class LocalFilesListAdapter(private val mAct: Activity, private val list: ArrayList<File>) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return list[position]
    }
    override fun getCount(): Int {
        return list.size
    }
    override fun getItemId(position: Int): Long {
        return 0
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.local_files_list_item, null)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            view = convertView
            holder = view?.tag as ViewHolder
        }
        val file = list[position]
        holder.fileName.text = file.name
        holder.deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On click, the entry is first taken out of the list and the file is then deleted.
                // notifyDataSetChanged rebuilds the rows so that positions match the shortened
                // list.
                if (list.size > 0) {
                    list.remove(list[position])
                    FileUtils.delete(file)
                    notifyDataSetChanged()
                }
            }

        })
        return view
    }

    class ViewHolder(view: View) {
        val fileName: TextView = view.findViewById(R.id.tvFileName)
        val deleteButton: ImageView = view.findViewById(R.id.ivDelete)
    }
}
