/*
 * Shows a mission's template detail items as a checkable list and writes the check state back into
 * the mission. newInstance packs the items, the MissionBean and a type string into the fragment's
 * arguments, and onViewCreated unpacks them into fields shared with the adapter. Each check toggle
 * updates the matching detail, re-encodes every detail's state with buildCheckedFlags, stores that
 * string on the mission's maint_item when present, and refreshes the list.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_maint_list.*

class MaintTemplateFragment : BaseFragment() {

  private var details: ArrayList<TemplateDetailsBean.LocalTypeDetailBean> = ArrayList()

  private lateinit var missionBean: MissionBean

  private var templateType: String = ""

  private lateinit var adapter: MaintTemplateAdapter
  private lateinit var mAct: Activity

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_maint_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    mAct = activity!!
    // The arguments are expected to come from newInstance, since missionBean is lateinit and is
    // only assigned here before the adapter uses it.
    if (arguments != null) {
      details.addAll(arguments!!.getSerializable(LIST) as ArrayList<TemplateDetailsBean.LocalTypeDetailBean>)
      missionBean = arguments!!.getSerializable(MISSION_BEAN) as MissionBean
      templateType = arguments!!.getString(TYPE)
    }
    adapter = MaintTemplateAdapter(mAct, details, missionBean, templateType)
    adapter.setOnMaintItemClickListener(object : MaintTemplateAdapter.OnMaintItemClickListener {
      override fun onMaintItemClick(bean: TemplateDetailsBean.LocalTypeDetailBean, i: Int, isChecked: Boolean) {
        if (details.size > 0) {
          // The index i reported by the adapter picks the detail in this fragment's own list.
          val detail = details.get(i)
          detail.isChecked = isChecked
          // The whole list is re-encoded on each toggle, so the stored string always has one flag
          // per detail.
          val s: String = buildCheckedFlags()
          if (missionBean.maint_item != null) {
            missionBean.maint_item.setMaint_item_detail(s)
          }
          adapter.notifyDataSetChanged()
        }
      }
    })
    listView.adapter = (adapter)
    listView.emptyView = emptyView
    // Runs after the adapter is attached, because the height is computed from the list's rows.
    CommonUtils.setListViewHeightBasedOnChildren(listView)
  }

  /** Comma-separated flags, 1 for each checked detail and 0 for each unchecked one. */
  fun buildCheckedFlags(): String {
    val result = StringBuilder()
    for (detailBean in details) if (detailBean.isChecked) result.append(1).append(",") else result.append(0).append(",")
    // Drops the trailing comma, so checked, unchecked, checked gives "1,0,1"; an empty list leaves
    // the builder empty and returns "".
    return if (result.length > 1) result.substring(0, result.length - 1) else ""
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object Factory {
    private const val LIST: String = "list"
    private const val MISSION_BEAN: String = "missionBean"
    private const val TYPE: String = "type"

    fun newInstance(list: List<TemplateDetailsBean.LocalTypeDetailBean>, missionBean:MissionBean,type:String): MaintTemplateFragment {
      val args = Bundle()
      // The list is copied into an ArrayList because putSerializable needs a Serializable value
      // and the List parameter type does not guarantee one.
      val details: ArrayList<TemplateDetailsBean.LocalTypeDetailBean> = ArrayList()
      details.addAll(list)
      args.putSerializable(LIST, details)
      args.putSerializable(MISSION_BEAN, missionBean)
      args.putString(TYPE, type)
      val fragment = MaintTemplateFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
