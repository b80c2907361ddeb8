/*
 * Lists the categories returned for the id given to newInstance and opens TechnologyActivity for
 * the tapped one. initData builds the adapter over items, sets the empty view and click handler,
 * then observes circleCategories before requesting loadFilteredCategories. The items list is
 * shared by the observer, the adapter and the click handler, so a tapped position maps to the bean
 * shown in that row.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.CircleElevatorKnowledgeAdapter
import com.zt.ztmaintenance.ViewModels.CircleViewModel
import com.zt.ztmaintenance.activity.TechnologyActivity
import java.io.Serializable

class CircleElevatorKnowledgeFragment : BaseFragment() {
    private  lateinit var viewModel: CircleViewModel
    private val tag = "CircleElevatorKnowledgeFragment"
    private  lateinit var hostActivity: Activity
    private  lateinit var adapter: CircleElevatorKnowledgeAdapter
    private var categoryId = "0"
    /**
     * Owned by this fragment and refilled in place, so the adapter and the click handler always
     * index the latest results.
     */
    private val items = ArrayList<CircleCategoriesBean>()
    companion object {
        fun newInstance(id:String): CircleElevatorKnowledgeFragment {
            var bundle = Bundle()
            bundle.putString("id",id)
            return CircleElevatorKnowledgeFragment().apply {
                arguments = bundle
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_elevator_knowledge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        hostActivity = activity!!
        // A missing argument becomes the text "null" through toString(), not a null value.
        categoryId = arguments?.getString("id").toString()
        viewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        adapter = CircleElevatorKnowledgeAdapter(hostActivity,items)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById(R.id.emptyView)
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(hostActivity, TechnologyActivity::class.java)
            // The bean at the tapped position is passed under the key "bean"; the cast selects the
            // Serializable overload of putExtra.
            intent.putExtra("bean", items[position] as Serializable)
            startActivity(intent)
        }
        observeItems()
        // Requested after the observer is attached so the result reaches this list.
        viewModel.loadFilteredCategories(categoryId)
    }

    private fun observeItems() {
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
        viewModel.circleCategories.observe(viewLifecycleOwner,object : Observer<List<CircleCategoriesBean>>{
            override fun onChanged(it: List<CircleCategoriesBean>?) {
                // Results replace the contents of items, so each emission shows only the latest
                // list.
                items.clear()
                items.addAll(it!!)
                // The ListView redraws from items and falls back to the empty view when no
                // categories came back.
                adapter.notifyDataSetChanged()
            }

        })
    }
}
