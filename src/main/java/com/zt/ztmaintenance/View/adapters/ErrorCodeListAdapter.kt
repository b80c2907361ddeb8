/*
 * Shows RepositoryErrorCodeDb entries in ListView rows: the elevStid value in the type column,
 * then the error code and its description. Rows reuse their inflated view through a ViewHolder
 * kept in the tag, so each child view is looked up once per inflated row.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb
import java.util.ArrayList

class ErrorCodeListAdapter(private val activity:Activity,list:ArrayList<RepositoryErrorCodeDb>): BaseAdapter() {
    /**
     * Holds the caller's ArrayList itself; after the caller changes it, notifyDataSetChanged is
     * needed for the list to read getCount and the rows again.
     */
    private val listData:ArrayList<RepositoryErrorCodeDb>

    init {
        listData=list
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }

    override fun getItemId(position: Int): Long {
        // All rows report id 0.
        return 0
    }

    override fun getCount(): Int {
        return listData.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:ViewHolder
        var mConvertView=convertView
        if (mConvertView==null){
            mConvertView=LayoutInflater.from(activity).inflate(R.layout.repository_errorcode_list_item,null)
            holder= ViewHolder(mConvertView!!)
            mConvertView.tag=holder
        }else{
            holder=mConvertView.tag as ViewHolder
        }
        val db=listData[position]
        holder.type.text=db.elevStid
        holder.faultCode.text=db.elevErrorCode
        holder.description.text=db.elevErrorContent
        return mConvertView
    }

   class ViewHolder(view: View){
       val faultCode: TextView = view.findViewById(R.id.tvFaultCode)
       val type: TextView =view.findViewById(R.id.tvType)
       val description:TextView=view.findViewById(R.id.tvErrorDescription)
   }
}
