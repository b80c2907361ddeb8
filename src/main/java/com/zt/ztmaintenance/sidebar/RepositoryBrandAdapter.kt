/*
 * Fills each brand row of the repository list with the brand's name and logo, and opens
 * RrandFilesListActivity for the brand tapped. setData swaps the list the rows are built from, and
 * convert binds one row at a time.
 */
package com.zt.ztmaintenance.sidebar

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.BrandBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.RrandFilesListActivity

class RepositoryBrandAdapter(context: Context, layoutId: Int, brands: List<BrandBean>) :
        CommonAdapter<BrandBean>(context, layoutId, brands) {

    fun setData(brands: List<BrandBean>) {
        mDatas = brands
    }

    override fun convert(holder: CommonViewHolder, brand: BrandBean) {
        holder.setText2(R.id.tvBrand, brand.elevName)
        // The logo is center-cropped, and the load drawable shows while it loads and when loading
        // fails.
        ImageLoader.with(mContext).asBitmap()
                .centerCrop()
                .load(brand.elevImgLocal)
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.getView(R.id.ivBrandLogo) as ImageView)
        holder.getView(R.id.content).setOnClickListener { view ->
            val intent = Intent(mContext, RrandFilesListActivity::class.java)
            // The files screen is given only the brand's elevName, as its "elevName" extra.
            intent.putExtra("elevName", brand.elevName)
            mContext.startActivity(intent)
        }
    }
}
