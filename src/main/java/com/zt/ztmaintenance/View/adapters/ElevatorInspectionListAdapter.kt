/*
 * Lists InspectionTemplateListBean results in ListView rows with the template position, the
 * template content and a result label. The label's text and colour depend only on whether result
 * equals "0". Row views are reused through a ViewHolder in the view's tag, and every bind rewrites
 * all three fields.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.R
import java.util.ArrayList

class ElevatorInspectionListAdapter(private val activity:Activity,list:ArrayList<InspectionTemplateListBean>):BaseAdapter(){
    private val listData:ArrayList<InspectionTemplateListBean>
    init {
        this.listData=list
    }



    override fun getItem(position: Int): Any {
        return listData[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getCount(): Int {
        return listData.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:ViewHolder
        var mConvertView=convertView
        if (mConvertView==null){
            mConvertView=LayoutInflater.from(activity).inflate(R.layout.elevator_inspection_list_item,null)
            holder=ViewHolder(mConvertView!!)
            mConvertView.tag=holder
        }else{
            holder=mConvertView.tag as ViewHolder
        }
        val bean = listData[position]
        holder.location.text=bean.template_position
        holder.project.text=bean.template_content
        // Only the exact string "0" counts as normal and is shown in green; any other value, null
        // included, shows the red abnormal label. Both branches set the colour, so a recycled row
        // never keeps the previous row's colour.
        if (bean.result=="0"){
            holder.result.text="正常"
            holder.result.setTextColor(ContextCompat.getColor(activity,R.color.main_color_green))

        }else{
            holder.result.text="异常"
            holder.result.setTextColor(ContextCompat.getColor(activity,R.color.main_color_red))
        }

        return mConvertView
    }

    class ViewHolder(view: View){
        val location:TextView =view.findViewById(R.id.location)
        val project :TextView =view.findViewById(R.id.project)
        val result:TextView =view.findViewById(R.id.result)
    }
}
