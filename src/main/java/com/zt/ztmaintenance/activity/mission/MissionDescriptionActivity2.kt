/*
 * Lets the user pick maintenance staff for a mission and submits that choice. The mission passed
 * in the intent supplies the starting company and team ids and the staff already assigned. The
 * staff list comes from MissionDescriptionViewModel2 and is shown through UserSelectAdapter, and
 * each selected person also gets a chip in llChoosePerson. selectedUsers is the shared state: list
 * clicks, search results and reloads all read it to set check marks, and the submit button turns
 * it into handler beans for MissionViewModel. The team filter popup exists only after
 * ProjectsViewModel delivers teams.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.orhanobut.logger.Logger
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.UserSelectAdapter
import com.zt.ztmaintenance.View.widgets.TeamPopupWindow
import com.zt.ztmaintenance.ViewModels.MissionDescriptionViewModel2
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.request.RequestParams

import io.reactivex.functions.Consumer

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_mission_description2.*

class MissionDescriptionActivity2 : BaseActivity() {
    
    private val TAG = MissionDescriptionActivity2::class.java.simpleName
    // Passed with 0 to every loadUsers call, so each reload, search reset or team change asks for
    // the same first 20 entries.
    private val pageSize = 20
    // Current company and team filter. Both start from the mission and are replaced when a team is
    // picked in the popup.
    private var maintCompanyId = ""
    private var teamId = ""
    // Sent as the action type to performMissionAction. The default is overwritten by the intent
    // extra in onCreate.
    private var operateType = "1"
    private lateinit var activity: Activity
    // Backing list of UserSelectAdapter. It is rebuilt on every list delivery or search, so its
    // isChecked flags are recomputed from selectedUsers each time.
    private val users = arrayListOf<UserInfoBean>()
    // The selection that survives list reloads. It is matched against users by maint_staff_id, and
    // only entries other than the current user get a chip.
    private val selectedUsers = ArrayList<UserInfoBean>()
    private lateinit var missionDescriptionViewModel: MissionDescriptionViewModel2
    // While false, each delivered user list replaces users instead of being appended.
    private var appendMode = false
    // Handler form of the last delivered user list, used as the source for local search filtering.
    private val allHandlers = ArrayList<MissionBean.MaintHandlerInfoBean>()
    private lateinit var missionBean: MissionBean
    private lateinit var adapter: UserSelectAdapter
    // Null until teams are loaded, which is why the back-click handler checks it before showing
    // the dropdown.
    private var popupWindow: TeamPopupWindow? = null
    // Seeded from the mission, then rebuilt from selectedUsers on every successful submit click.
    private val selectedHandlers = ArrayList<MissionBean.MaintHandlerInfoBean>()
    private lateinit var missionViewModel: MissionViewModel
    // Result code handed to setResult once the mission action reports success.
    private var resultCode = 1001
    // Set only in the permission branch of onCreate. The popup that writes to it is created only
    // after loadTeams, which is called only in that same branch.
    private lateinit var textRight: TextView
    private lateinit var projectViewModel: ProjectsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mission_description2)
        activity = this
        missionDescriptionViewModel = ViewModelProviders.of(this)[MissionDescriptionViewModel2::class.java]
        missionViewModel = ViewModelProviders.of(this)[MissionViewModel::class.java]
        projectViewModel = ViewModelProviders.of(this)[ProjectsViewModel::class.java]

        // Casting a missing extra to MissionBean throws, so callers must always pass
        // "missionBean".
        this.missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        this.operateType = intent.getStringExtra("operateType")
        this.maintCompanyId = missionBean.maint_company_info.maint_company_id
        this.teamId = missionBean.team_id

        adapter = UserSelectAdapter(this@MissionDescriptionActivity2, users)
        listView.adapter = adapter
        listView.emptyView = emptyView
        // The flag is flipped first. addSelectedUser does nothing for someone already selected,
        // and the sweep over unchecked users then drops anyone just unchecked. Example: unchecking
        // a selected worker skips the add and removes them in the sweep, while checking a new
        // worker adds them and the sweep leaves them in place.
        listView.setOnItemClickListener { _, _, position, _ ->
            users[position].isChecked = !users[position].isChecked
            addSelectedUser(users[position])
            users.filter { !it.isChecked }.forEach {
                removeSelectedUser(it)
            }
            adapter.notifyDataSetChanged()
        }
        // The mission's current handlers become the initial selection, so they show as chips and
        // get checked when the list arrives.
        selectedHandlers.clear()
        selectedHandlers.addAll(missionBean.maint_handler_info)

        selectedUsers.clear()
        missionBean.maint_handler_info.forEach {
            val userBean = UserInfoBean()
            userBean.maint_staff_id = it.maint_staff_id
            userBean.maint_staff_name = it.maint_staff_name
            userBean.maint_staff_phonenum = it.maint_staff_phone
            userBean.maint_staff_photo_url = it.maint_staff_photo_url
            // sip_id is a string on handlers and an int on users. toInt throws
            // NumberFormatException for non-numeric text, and the int later becomes the chip's
            // view id.
            userBean.sip_id = it.sip_id.toInt()
            addSelectedUser(userBean)
        }
        adapter.notifyDataSetChanged()

        topBar.inflateTextCenter(object: TopBarClickAdapter() {

            override fun onLeftClick(view: View?) {
                finish()
            }

            // Opens the team filter under the top bar and shows hideView behind it. Nothing
            // happens until teams have loaded.
            override fun onBackClick(view: View?) {
                this@MissionDescriptionActivity2.let {
                    if (null != popupWindow) {
                        popupWindow!!.showAsDropDown(topBar)
                        hideView.visibility = View.VISIBLE
                    }
                }
            }
        }).setText("选择技工")

        topBar.setBottomLineVisibility(View.VISIBLE)

        // Only for this permission id is the right-hand icon turned into the filter label and the
        // team list requested. Other users get no team filter.
        if (SharePreUtils.getPermissionId() == "1003") {
            textRight = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"]!! as TextView
            textRight.text = "筛选"
            textRight.textSize = 15.0f
            textRight.setTextColor(ContextCompat.getColor(activity, R.color.FC33))
            textRight.setPadding(35, 9, 35, 9)
            textRight.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            textRight.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            registerLoginOutReceiver()
        } else {
            topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        }


        // LiveData hands an already-set value to a new observer, so a teams result produced after
        // loadTeams above is still received.
        showForceLogoutDialog()

        searchBar.setSearchTriggerListener(object: SearchBar.SearchTriggerListener {
            override fun onSearch(s: String?) {
                // A non-empty query filters allHandlers through the view model and rebuilds users,
                // checking each result whose id is in selectedUsers. An empty query reloads the
                // first page instead.
                if (!TextUtils.isEmpty(s)) {
                    missionDescriptionViewModel.filterHandlers(s!!, allHandlers, Consumer<List<MissionBean.MaintHandlerInfoBean>> {
                        users.clear()
                        users.addAll(it.map {
                            val bean = UserInfoBean()
                            bean.maint_staff_id = it.maint_staff_id
                            bean.maint_staff_name = it.maint_staff_name
                            bean.maint_staff_phonenum = it.maint_staff_phone
                            bean.maint_staff_photo_url = it.maint_staff_photo_url
                            bean.sip_id = it.sip_id.toInt()
                            bean.isChecked = selectedUsers.any { selected -> selected.maint_staff_id == bean.maint_staff_id }
                            bean
                        })
                        adapter.notifyDataSetChanged()
                    })
                } else {
                    fetchHandlers()
                }
            }
        })

        btnSubmit.setOnClickListener {
            // selectedUsers is converted back to handler beans and sent with task_status "1". The
            // outcome arrives through the stringResult observer. A current user taken over from
            // the mission's handlers stays in the list and is sent too, although it has no chip.
            if (selectedUsers.size > 0) {// 允许提交
                selectedHandlers.clear()
                selectedUsers.forEach {
                    val bean = MissionBean.MaintHandlerInfoBean()
                    bean.maint_staff_id = it.maint_staff_id
                    bean.maint_staff_name = it.maint_staff_name
                    bean.maint_staff_phone = it.maint_staff_phonenum
                    bean.maint_staff_photo_url = it.maint_staff_photo_url
                    bean.sip_id = it.sip_id.toString()
                    selectedHandlers.add(bean)
                }

                val headers = RequestParams.getCommonHeaderOfParam()
                val params = RequestParams.params()
                params.put("maint_handler_info", selectedHandlers)
                params.put("task_status", "1")
                missionViewModel.performMissionAction(operateType, missionBean.task_type, missionBean.task_id, headers, params)
            } else {
                TipToast.show(activity, "请选择技工!", "", TipToast.typeDefeat)
            }
        }

        // First load, for the mission's own company and team.
        fetchHandlers()
    }

    private fun registerLoginOutReceiver() {
        // Only requests the teams. The popup is built in the getTeamsLiveData observer once they
        // arrive.
        projectViewModel.loadTeams()
    }

    private fun showForceLogoutDialog() {
        // Registers the three observers that drive the screen: the user list, the mission action
        // result and the team list.
        missionDescriptionViewModel.userList
                .observe(this, Observer<List<UserInfoBean>> {
                    if(it==null){
                        return@Observer
                    }
                    if (!appendMode) {
                        users.clear()
                    }
                    users.addAll(it)
                    /**
                     * 移除当前用户
                     */
                    val userInfoBean = UserInfoBean()
                    // The current user is removed using a bean that holds only their id, so
                    // removal depends on UserInfoBean equality. Each remaining user whose id
                    // matches a selected one is then checked.
                    userInfoBean.maint_staff_id = SharePreUtils.getUserId()
                    users.remove(userInfoBean)
                    users.forEach {
                        var find = false
                        selectedUsers.forEach {selected->
                            if (selected.maint_staff_id==it.maint_staff_id){
                                find = true
                            }
                        }
                        if (find){
                            it.isChecked = true
                        }
                    }

                    // Built from the full delivered list rather than from users, so it still
                    // contains the current user.
                    allHandlers.clear()
                    allHandlers.addAll(it.map {
                        val bean = MissionBean.MaintHandlerInfoBean()
                        bean.maint_staff_id = it.maint_staff_id
                        bean.maint_staff_name = it.maint_staff_name
                        bean.maint_staff_phone = it.maint_staff_phonenum
                        bean.maint_staff_photo_url = it.maint_staff_photo_url
                        bean.sip_id = it.sip_id.toString()
                        bean
                    })

                    adapter.notifyDataSetChanged()
                })

        missionViewModel.stringResult.observe(this, Observer<String> {
            var title = ""
            var tip = ""
            // The values "1", "0" and "2" pick the success title and tip. Any other value shows an
            // empty toast, and every value sets the result and closes the screen.
            when (it) {
                "1" -> {
                    title = "协同技工添加成功"
                    tip = "添加通知已下发至相关成员"
                }
                "0" -> {
                    title = "手动分配成功"
                    tip = "任务已下发至相关成员"
                }
                "2" -> {
                    title = "任务改派成功"
                    tip = "任务改派通知已经下发至相关人员"
                }
            }
            TipToast.show(activity, title, tip, TipToast.typeSuccess);
            setResult(resultCode)
            finish()
        })

        projectViewModel.getTeamsLiveData().observe(this, Observer<List<TeamBean>> {
            Logger.t(TAG).d("班组返回数据：" + Arrays.toString(it.toTypedArray()))
            // Works on a copy with an extra first entry labelled "all". That entry carries the
            // company and team ids current when teams arrive, normally the mission's own. Example:
            // picking position 0 reloads the mission's team.
            val teamsData = ArrayList(it)
            val team = TeamBean()
            team.maint_company_id = maintCompanyId
            team.team_id = teamId
            team.team_name = "全部"
            teamsData.add(0, team)
            popupWindow = TeamPopupWindow(activity, teamsData)
            popupWindow!!.setOnButtonClickListener(object: TeamPopupWindow.ItemSelectListener {
                // Switches the filter, shows the team name, leaves only this entry checked,
                // reloads the first page for that team, then closes the popup and hides the
                // overlay.
                override fun onItemSelected(position: Int) {
                    val team = teamsData[position]
                    maintCompanyId = team.maint_company_id
                    teamId = team.team_id
                    textRight.setText(team.team_name)
                    teamsData.forEach {
                        it.isChecked = false
                    }
                    teamsData[position].isChecked = true
                    popupWindow!!.setData(teamsData)

                    missionDescriptionViewModel.loadUsers(maintCompanyId, teamId, 0, pageSize)
                    popupWindow!!.dismiss()
                    hideView.visibility = View.GONE
                }

            })
            // The overlay is also hidden when the popup is dismissed by any other means.
            popupWindow!!.setOnDismissListener({
                hideView.visibility = View.GONE
            })
        })
    }

    private fun fetchHandlers() {
        // Reloads using whatever company and team the filter currently holds.
        missionDescriptionViewModel.loadUsers(maintCompanyId, teamId, 0, pageSize)
    }

    /**
     * 添加已选中的工人
     */
    private fun addSelectedUser(userInfoBean: UserInfoBean) {
        /**
         * 包含在已选择列表中，直接略过
         */
        if (selectedUsers.contains(userInfoBean)) {
            return
        }

        /**
         * 加入选择列表
         */
        selectedUsers.add(userInfoBean)

        /**
         * 当前用户，不做添加
         */
        if (userInfoBean.maint_staff_id == SharePreUtils.getUserId()) {
            // The current user stays in selectedUsers, and so in the submission, but never gets a
            // chip.
            return
        }

        /**
         * 已选择人员区域添加人员
         */
        val itemView = LayoutInflater.from(activity).inflate(R.layout.mission_description_selected_item, null)
        var imageView = itemView.findViewById<ImageView>(R.id.userHeader)
        val username = itemView.findViewById<TextView>(R.id.username)
        username.text = userInfoBean.maint_staff_name
        ImageLoader.with(activity).newRequest().defaultOptions().load(userInfoBean.maint_staff_photo_url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(imageView)
        // The chip's id is the sip id and its tag the staff id. removeSelectedUser finds the chip
        // by that tag.
        itemView.id = userInfoBean.sip_id
        itemView.tag = userInfoBean.maint_staff_id
        llChoosePerson.addView(itemView)

        if (selectedUsers.size > 0) {
            // Hides the empty-selection hint once any person is selected.
            addPersonTips.visibility = View.GONE
        }
    }

    /**
     * 移除已选中的工人
     */
    private fun removeSelectedUser(userBean: UserInfoBean) {

        /**
         * 不包含在已选择列表中，直接略过
         */
        if (!selectedUsers.contains(userBean)) {
            return
        }

        /**
         * 移出选择列表
         */
        selectedUsers.remove(userBean)


        // Looks the chip up by staff id. For the current user no chip exists.
        val itemView = llChoosePerson.findViewWithTag<LinearLayout>(userBean.maint_staff_id)
        llChoosePerson.removeView(itemView)

        if (selectedUsers.size <= 0) {
            // Shows the hint again when the last selected person is removed.
            addPersonTips.visibility = View.VISIBLE
        }
    }
}
