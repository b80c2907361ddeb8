/*
 * Shows a grid of categories for the id passed in at creation, and tapping a cell opens
 * TechnologyActivity with that category. newInstance puts the id in the arguments. onViewCreated
 * runs initViews, which reads the id, gets the view model, registers the observer and then asks
 * for the filtered categories. Each list the view model emits rebuilds the label list, the shared
 * data map and a fresh grid adapter. The click handler looks up categories by grid position, so
 * the grid must stay in the same order as that list.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.CircleGridAdapter
import com.zt.ztmaintenance.ViewModels.CircleViewModel
import com.zt.ztmaintenance.activity.TechnologyActivity
import java.io.Serializable

class CircleTechnicalTrainingFragment : BaseFragment() {

    private val tag = this::class.java.simpleName
    /**
     * Set in initViews and used as the context for the grid adapter and for the Intent.
     */
    private lateinit var activity: Activity

    private lateinit var viewModel: CircleViewModel
    private lateinit var adapter: CircleGridAdapter

    /**
     * A fixed set of six icons, handed to the adapter under the "icon" key however many categories
     * arrive.
     */
    private val icons = intArrayOf(
        R.drawable.icon_learningvideo,
        R.drawable.icon_maintenance,
        R.drawable.icon_manito,
        R.drawable.icon_notice,
        R.drawable.icon_malfunction,
        R.drawable.icon_elevator
    )
    /**
     * Cleared and refilled with category names on every emission.
     */
    private val texts = arrayListOf<String>()

    /**
     * Passed to CircleGridAdapter, holding the names under "text" and the icons under "icon".
     */
    private val dataMap: ArrayMap<String, Any> = ArrayMap()
    /**
     * Replaced on every emission, and the click handler reads it by position.
     */
    private var categories = arrayListOf<CircleCategoriesBean>()

    /**
     * Keeps "0" only until initViews overwrites it from the arguments.
     */
    private var categoryId = "0"

    companion object {
        fun newInstance(id: String): CircleTechnicalTrainingFragment {
            val bundle = Bundle().apply {
                // Stored under "id", the key initViews reads back.
                putString("id", id)
            }

            return CircleTechnicalTrainingFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_circle_technical_training, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // This expects the fragment to be attached, as it is during onViewCreated.
        activity = getActivity()!!
        categoryId = arguments?.getString("id").toString()

		viewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        observeCategories()

        // The position maps straight into categories because the adapter was built from that same
        // list.
        requireView().findViewById<MyGridView>(R.id.gvTraining).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(activity, TechnologyActivity::class.java)
                // The tapped category goes to TechnologyActivity under the "bean" extra, so it has
                // to be Serializable.
                intent.putExtra("bean", categories[position] as Serializable)
                startActivity(intent)
            }

        }
    }

    private fun observeCategories() {
        // The observer is bound to the fragment (this) rather than to its view lifecycle.
        viewModel.circleCategories.observe(this, object : Observer<List<CircleCategoriesBean>?> {
            override fun onChanged(list: List<CircleCategoriesBean>?) {
                // Clearing first stops a repeated emission from appending duplicate names.
                texts.clear()
                categories = list as ArrayList<CircleCategoriesBean>
                list.forEach {
                    texts.add(it.name)
                }
                dataMap["text"] = texts
                dataMap["icon"] = icons
                // A new adapter is built for each emission rather than the old one being updated.
                adapter = CircleGridAdapter(activity, dataMap)
                val gvTraining = requireView().findViewById<MyGridView>(R.id.gvTraining)
                gvTraining.adapter = adapter
            }

        })

        //获取分类
        viewModel.loadFilteredCategories(categoryId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
