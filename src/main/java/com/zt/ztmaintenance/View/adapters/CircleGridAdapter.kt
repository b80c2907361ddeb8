/*
 * Fills a grid of icon-and-label cells from a map holding an "icon" IntArray and a "text"
 * ArrayList<String>. The cell count follows the text list, while icons are loaded by position
 * through ImageLoader for the first six cells only. Cells are recycled with a GridViewHolder kept
 * in each cell's tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.R

class CircleGridAdapter (private val mAct: Activity, map: Map<String, Any>):BaseAdapter(){
    /**
     * Both casts run at construction, so a missing key or a value of another type fails when the
     * adapter is built, not while binding.
     */
    private val icons:IntArray=map.get("icon") as IntArray
    private val texts=map.get("text") as ArrayList<String>

    override fun getCount(): Int {
        return texts.size
    }

    override fun getItem(p0: Int): Any {
        return texts[p0]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val holder:GridViewHolder

       val view= when(p1){
            null->{
                val root=LayoutInflater.from(mAct).inflate(R.layout.common_grid_item2,null)
                holder=GridViewHolder(root)
                root.tag=holder
                root
            }else->{
                holder=p1.tag as GridViewHolder
                p1
            }
        }

        holder.text.text=texts[p0]
        // With 8 texts, positions 0 to 5 load icons[0] to icons[5], while positions 6 and 7 only
        // get their label.
        if (p0<6) {
            try {
                // Any exception from the index lookup or the load, such as icons holding fewer
                // than six entries, is caught, and the cell keeps just its text.
                ImageLoader.with(mAct).asBitmap().load(icons[p0]).centerCrop().into(holder.image)
            }catch (e:Exception){

            }
        }
        return view
    }

    class GridViewHolder(view: View){
        val image:ImageView=view.findViewById(R.id.image)
        val text:TextView=view.findViewById(R.id.text)
    }

}
