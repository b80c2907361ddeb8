/*
 * Shows a mission's maintenance template entries in a list whose adapter reports check toggles and
 * location image grids back to this fragment. Toggling an entry rewrites the checked flags of all
 * non-image entries as a comma-separated 1/0 string, which is stored on the mission's maintenance
 * item. Each of the three location grids is backed by its own photo list that ends in an add-image
 * placeholder. Tapping the placeholder opens a picker with that list's request code, and
 * onActivityResult inserts the chosen paths before the placeholder and drops it once three photos
 * are held. Callers read the live photo lists through the three getters.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.luck.picture.lib.PictureSelector
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_maint_list.*

class MaintTemplateImageFragment : BaseFragment() {

    companion object Factory {
        /**
         * Copies the list into an ArrayList so it can go into the Bundle as a Serializable.
         * onViewCreated reads the three keys back under the same names and casts them, so
         * missionBean must be Serializable and type must be present.
         */
        fun newInstance(list: List<TemplateDetailsBean.LocalTypeDetailBean>, missionBean: MissionBean, type: String): MaintTemplateImageFragment {
            val args = Bundle()
            val alist = ArrayList<TemplateDetailsBean.LocalTypeDetailBean>()
            alist.addAll(list)
            args.putSerializable("list", alist)
            args.putSerializable("missionBean", missionBean)
            args.putString("type", type)
            val fragment = MaintTemplateImageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Set in onViewCreated and used as the context for the adapters and as the host that launches
    // the picker.
    private lateinit var mAct: Activity

    private lateinit var missionBean: MissionBean

    private lateinit var adapter: MaintTemplateImageAdapter

    // These codes tell onActivityResult which location's photo list a picker result belongs to,
    // because each grid launches the picker with its own code.
    private val carTopRequestCode: Int = 10001
    private val machineRoomRequestCode: Int = 10002
    private val carRequestCode: Int = 10003

    private var imageType: String = ""

    // This list lives with the fragment instance, not the view, which is why onViewCreated fills
    // it only when it is empty.
    private val templateDetails: ArrayList<TemplateDetailsBean.LocalTypeDetailBean> = ArrayList<TemplateDetailsBean.LocalTypeDetailBean>()

    // Placeholder entry that shows the "add image" cell in each photo grid
    private val addImageUri = "android.resource://com.zt.ztmaintenance/drawable/add_img"

    // Each list holds picked image paths in order, followed by addImageUri while fewer than three
    // photos are held. The getters return these same list objects, and the grid adapters are built
    // on them.
    private val carTopPhotos: ArrayList<String> = ArrayList()
    private val machineRoomPhotos: ArrayList<String> = ArrayList()
    private val carPhotos: ArrayList<String> = ArrayList()

    // These are assigned only by the init grid methods, and the delete callbacks that read them
    // are created in those same methods.
    private lateinit var maintListPhotoAdapter: ImageGridAdapter
    private lateinit var maintListPhotoAdapter2: ImageGridAdapter
    private lateinit var maintListPhotoAdapter3: ImageGridAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_maint_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment is not attached to an activity.
        mAct = getActivity()!!
        if (arguments != null) {
            // The guard stops a view recreated on the same instance from appending the argument
            // entries a second time.
            if (templateDetails.isEmpty()) templateDetails.addAll(arguments!!.getSerializable("list") as ArrayList<TemplateDetailsBean.LocalTypeDetailBean>)
            missionBean = arguments!!.getSerializable("missionBean") as MissionBean
            // The !! requires the type argument, which newInstance always puts.
            imageType = arguments!!.getString("type")!!
        }

        adapter = MaintTemplateImageAdapter(mAct, templateDetails, missionBean, imageType)
        adapter.setOnMaintItemClickListener(object : MaintTemplateImageAdapter.OnImageClickListener {
            override fun onMaintItemClick(
                bean: TemplateDetailsBean.LocalTypeDetailBean,
                position: Int,
                checked: Boolean
            ) {
                // position indexes templateDetails directly, so the adapter must report positions
                // in the same order as the list it was given.
                if (templateDetails.size > 0) {
                    templateDetails[position].isChecked = checked
                    // The string is rebuilt from every entry, not only the toggled one, and it
                    // replaces the previous value on the mission's maintenance item. A null
                    // maintenance item leaves the mission unchanged.
                    val maintItemDetail = buildMaintItemDetail()
                    val maint_item = missionBean.getMaint_item()
                    if (maint_item != null) {
                        maint_item.setMaint_item_detail(maintItemDetail)
                    }
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onLocationImageClick(imgGrid: MyGridView, type: String) {
                // The adapter passes each location's grid view together with its label. A label
                // that matches none of the three leaves that grid without an adapter or click
                // handler.
                when (type) {
                    "轿顶" -> {
                        initCarTopGrid(imgGrid)
                    }

                    "机房" -> {
                        initMachineRoomGrid(imgGrid)
                    }

                    "轿厢" -> {
                        initCarGrid(imgGrid)
                    }
                }
            }
        })
        listView.adapter = adapter
        listView.emptyView = emptyView
        CommonUtils.setListViewHeightBasedOnChildren(listView)
        // The add cell is appended here only to an empty list, so each list starts as just the placeholder.
        if (carTopPhotos.isEmpty()) carTopPhotos.add(addImageUri)
        if (machineRoomPhotos.isEmpty()) machineRoomPhotos.add(addImageUri)
        if (carPhotos.isEmpty()) carPhotos.add(addImageUri)
    }

    // Entries with isShowImage set are skipped, so each position in the result counts only
    // non-image entries. Example: non-image entries that are checked, unchecked and checked build
    // "1,0,1,", which is trimmed to "1,0,1". With no non-image entries the builder stays empty and
    // nothing is trimmed.
    fun buildMaintItemDetail(): String {
        val stringBuilder = java.lang.StringBuilder()
        for (maintItemModel in templateDetails) {
            if (!maintItemModel.isShowImage) {
                if (maintItemModel.isChecked) {
                    stringBuilder.append(1).append(",")
                } else {
                    stringBuilder.append(0).append(",")
                }
            }
        }
        var maintItemDetail ="";
        // A length above 1 means at least one digit-comma pair was appended, so dropping the last
        // character removes only the trailing comma.
        if (stringBuilder.length > 1) {
            maintItemDetail = stringBuilder.substring(0, stringBuilder.length - 1)
        }
        return maintItemDetail
    }

    // Returns the live list, not a copy. It still ends with addImageUri whenever fewer than three
    // photos are held, so callers see that entry too.
    fun getCarTopPhotos(): ArrayList<String> {
        return carTopPhotos
    }

    fun getMachineRoomPhotos(): ArrayList<String> {
        return machineRoomPhotos
    }

    fun getCarPhotos(): ArrayList<String> {
        return carPhotos
    }

    // Binds carTopPhotos to the grid. The delete callback removes the photo and restores the
    // placeholder when needed, and a tap on the placeholder opens the picker for the free slots.
    private fun initCarTopGrid(view: MyGridView) {
        maintListPhotoAdapter =
            ImageGridAdapter(mAct, carTopPhotos, true, object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(position: Int) {
                    carTopPhotos.removeAt(position)
                    // Only a full list lacks the placeholder, so deleting one of three photos
                    // leaves size 2 and the placeholder is re-added at the end, for example
                    // [a,b,c] becomes [a,c] and then [a,c,add].
                    if (carTopPhotos.size == 2 && !carTopPhotos.contains(addImageUri)) {
                        carTopPhotos.add(addImageUri)
                    }
                    maintListPhotoAdapter.notifyDataSetChanged();
                    // The outer list is refreshed as well, so the row holding this grid redraws
                    // with the new count.
                    adapter.notifyDataSetChanged();
                }
            })
        view.adapter = maintListPhotoAdapter
        view.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (carTopPhotos[position] == addImageUri) {
                    // One entry is the placeholder, so the free slots are 3 minus the photos held.
                    // A size of 1 (placeholder only) allows 3 picks, and a size of 3 (two photos
                    // plus the placeholder) allows 1.
                    val maxSelectNum = 3 - carTopPhotos.size + 1
                    CommonUtils.startImageSelector(mAct, maxSelectNum, false, carTopRequestCode)
                } else {
                    val newList = ArrayList(carTopPhotos)
                    if (newList.contains(addImageUri)) {
                        newList.removeAt(newList.size - 1)
                    }
                }
            }
        }
    }

    // Uses the same placeholder and three-photo scheme as initCarTopGrid, applied to
    // machineRoomPhotos with machineRoomRequestCode.
    private fun initMachineRoomGrid(view: MyGridView) {
        maintListPhotoAdapter2 =
            ImageGridAdapter(mAct, machineRoomPhotos, true, object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(position: Int) {
                    machineRoomPhotos.removeAt(position)
                    if (machineRoomPhotos.size == 2 && !machineRoomPhotos.contains(addImageUri)) {
                        machineRoomPhotos.add(addImageUri)
                    }
                    maintListPhotoAdapter2.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            })
        view.adapter = maintListPhotoAdapter2
        view.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (machineRoomPhotos[position] == addImageUri) {
                    val maxSelectNum = 3 - machineRoomPhotos.size + 1
                    CommonUtils.startImageSelector(mAct, maxSelectNum, false, machineRoomRequestCode)
                } else {
                    val newList = ArrayList(machineRoomPhotos)
                    if (newList.contains(addImageUri)) {
                        newList.removeAt(newList.size - 1)
                    }
                }
            }
        }
    }

    // Uses the same placeholder and three-photo scheme as initCarTopGrid, applied to carPhotos
    // with carRequestCode.
    private fun initCarGrid(view: MyGridView) {
        maintListPhotoAdapter3 =
            ImageGridAdapter(mAct, carPhotos, true, object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(position: Int) {
                    carPhotos.removeAt(position)
                    if (carPhotos.size == 2 && !carPhotos.contains(addImageUri)) {
                        carPhotos.add(addImageUri)
                    }
                    maintListPhotoAdapter3.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            })
        view.adapter = maintListPhotoAdapter3
        view.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (carPhotos[position] == addImageUri) {
                    val maxSelectNum = 3 - carPhotos.size + 1
                    CommonUtils.startImageSelector(mAct, maxSelectNum, false, carRequestCode)
                } else {
                    val newList = ArrayList(carPhotos)
                    if (newList.contains(addImageUri)) {
                        newList.removeAt(newList.size - 1)
                    }
                }
            }
        }
    }

    // Results other than RESULT_OK are ignored, so a cancelled picker leaves all three lists
    // unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == carTopRequestCode) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (localMedia in selectList) {
                    // Inserting at size - 1 keeps addImageUri as the last entry, so [add] plus two
                    // picks becomes [p1,p2,add].
                    carTopPhotos.add(carTopPhotos.size - 1, localMedia.compressPath)
                }
                // A size above 3 means three photos plus the placeholder. Removing the placeholder
                // hides the add cell, and the delete callback brings it back later.
                if (carTopPhotos.size > 3) {
                    carTopPhotos.remove(addImageUri)
                }
                // Only the outer list adapter is notified here, so its rows redraw with the
                // updated photo list.
                adapter.notifyDataSetChanged()
            } else if (requestCode == machineRoomRequestCode) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (localMedia in selectList) {
                    // Inserts the chosen paths before the machine room placeholder, in the same
                    // way as the car-top branch.
                    machineRoomPhotos.add(machineRoomPhotos.size - 1, localMedia.compressPath)
                }
                if (machineRoomPhotos.size > 3) {
                    machineRoomPhotos.remove(addImageUri)
                }
                adapter.notifyDataSetChanged()
            } else if (requestCode == carRequestCode) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (localMedia in selectList) {
                    // Inserts the chosen paths before the car placeholder, in the same way as the
                    // car-top branch.
                    carPhotos.add(carPhotos.size - 1, localMedia.compressPath)
                }
                if (carPhotos.size > 3) {
                    carPhotos.remove(addImageUri)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
