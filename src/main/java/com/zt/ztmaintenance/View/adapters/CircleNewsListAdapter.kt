/*
 * Lists CircleNewsBean articles, each with a title, a date line and an optional picture; type
 * "policy" shows the arrow icon and prefixes the date with an authority label. Picture loading is
 * split: getView tags the ImageView with the bean id and hands bean and view to the
 * CircleListener. loadImage then loads imageUrl only if the tag still holds that id, so a row
 * recycled for another article is skipped.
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
import com.zt.ztmaintenance.Beans.CircleNewsBean
import com.zt.ztmaintenance.R

class CircleNewsListAdapter (private val mAct: Activity, private val list:ArrayList<CircleNewsBean>,private val type:String):BaseAdapter(){
    /**
     * Null until setCircleListener is called; rows with media then show the ImageView but request
     * no picture.
     */
    private var circleListener:CircleListener?=null
    override fun getItem(p0: Int): Any {
        return list[p0]
    }

    override fun getItemId(p0: Int): Long {
       return 0
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val viewHolder:NewsViewHolder
        var view:View
        if (p1 ==  null){
            view=LayoutInflater.from(mAct).inflate(R.layout.circle_news_list_item,null)
            viewHolder= NewsViewHolder(view)
            view.tag=viewHolder
        }else{
            view=p1
            viewHolder=view.tag as NewsViewHolder
        }


        val title=list[p0].title
        viewHolder.title.text=title.rendered.toString()



        if (type == "policy"){
            viewHolder.goIcon.visibility=View.VISIBLE
            // Every T in the date becomes two spaces, so a value shaped like yyyy-MM-ddTHH:mm:ss
            // reads yyyy-MM-dd  HH:mm:ss.
            viewHolder.time.text="国家特种设备管理局   "+list[p0].date.toString().replace("T","  ")
        }else{
            viewHolder.goIcon.visibility=View.GONE
            Math.random()
            viewHolder.time.text=list[p0].date.toString().replace("T","  ")
        }

        if (list[p0].featured_media>0){
            viewHolder.image.visibility=View.VISIBLE
            // The tag is set before the listener runs, so a loadImage call for this bean finds a
            // matching id.
            viewHolder.image.tag=list[p0].id
            circleListener?.let {
                it.onImageClick(list[p0],viewHolder.image)
            }
        }else{
            // Clearing the tag makes any later loadImage for the article this view showed before
            // fail its id check.
            viewHolder.image.tag=null
            viewHolder.image.visibility=View.GONE
        }

        return view
    }





    fun loadImage(circleNewsBean: CircleNewsBean, image: ImageView){
        val id=circleNewsBean.id
        if (id == image.tag){
            // The tag is cleared while the request is attached and set back to id afterwards, so
            // later checks still match this bean.
            image.tag=null

            ImageLoader.with(mAct).asBitmap().centerCrop().load(circleNewsBean.imageUrl).into(image)

            image.tag=id
        }
    }



    class NewsViewHolder(view: View){
        val title:TextView=view.findViewById(R.id.newsTitle)
        val time:TextView=view.findViewById(R.id.tvTime)
        val image:ImageView=view.findViewById(R.id.ivImage)
        val goIcon:ImageView=view.findViewById(R.id.ivGo)
    }

    fun setCircleListener(circleListener: CircleListener){
         this.circleListener=circleListener
    }

    interface CircleListener{
        fun onImageClick(circleNewsBean: CircleNewsBean,image:ImageView)
    }
}
