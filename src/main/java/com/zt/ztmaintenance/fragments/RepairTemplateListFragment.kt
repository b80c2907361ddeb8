/*
 * Displays repair template details taken from its arguments and tracks which entries are checked.
 * When showChecked is true, the selected content strings start from the items already marked
 * isChecked. After that they follow every checkbox change the adapter reports, and the same
 * handler also writes isChecked back into each item. The host reads the result through
 * getSelectedContents.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.RepairTemplateListAdapter
import kotlinx.android.synthetic.main.fragment_repair_template_list.*

class RepairTemplateListFragment : Fragment() {
    // Filled from the arguments in initViews, and the check listener writes isChecked into these
    // same objects.
    private var templates: List<RepairTemplateBean.LocalTypeDetail> = emptyList()
    private var showChecked: Boolean = false
    private lateinit var adapter: RepairTemplateListAdapter
    private lateinit var hostActivity: Activity
    // Holds template_info_content strings; equal contents may appear twice, and a removal drops
    // only the first match.
    private val selectedContents = ArrayList<String>()

    companion object Factory {
        fun newInstance(
            data: List<RepairTemplateBean.LocalTypeDetail>,
            showChecked: Boolean
        ): RepairTemplateListFragment {
            // Held as arguments, so a fragment that the system recreates gets them back.
            return RepairTemplateListFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because the Bundle needs a Serializable value.
                    putSerializable("templates", ArrayList(data))
                    putBoolean("showChecked", showChecked)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_repair_template_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        hostActivity = getActivity()!!
        // Throws if the fragment was not built through newInstance, since both the arguments and
        // the key are assumed present.
        templates = arguments!!.getSerializable("templates") as List<RepairTemplateBean.LocalTypeDetail>
        showChecked = arguments!!.getBoolean("showChecked")
        adapter = RepairTemplateListAdapter(hostActivity, templates)
        listView.setAdapter(adapter)
        listView.setEmptyView(emptyView)
        if (showChecked) {
            // Cleared first because initViews runs again each time the view is recreated.
            selectedContents.clear()
            for (detail in templates) {
                if (detail.isChecked) {
                    selectedContents.add(detail.template_info_content)
                }
            }
        }

        adapter.setOnRepairItemClickListener(object : RepairTemplateListAdapter.RepairItemClickListener {
                override fun onItemCheckChanged(position: Int, isChecked: Boolean) {
                    // The position indexes templates directly, so the adapter must show the items
                    // in the same order.
                    templates[position].isChecked = isChecked
                    if (isChecked) {
                        selectedContents.add(templates[position].template_info_content)
                    } else {
                        selectedContents.remove(templates[position].template_info_content)
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Returns the live list rather than a copy, so a caller that keeps it sees later checkbox
    // changes.
    fun getSelectedContents(): ArrayList<String> {
        return selectedContents
    }
}
