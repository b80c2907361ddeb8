/*
 * Loads maintenance companies, pages of staff and missions through MaintStaffRepository, and
 * publishes each result into its own LiveData for the UI to observe. Each load passes an
 * ErrorObserver whose onNext replaces the matching LiveData value. The company and staff loads
 * also write an ErrorInfoBean, tagged with the calling method's name, into the shared error
 * LiveData. Mission failures stay with ErrorObserver's own handling.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.httplibrary.ApiException
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.api.MaintStaffRepository
import com.zt.ztmaintenance.request.observer.ErrorObserver

class AddressBookViewModel : ViewModel() {
    /**
     * The getters hand out the MutableLiveData objects themselves, so observers receive each whole
     * list as it replaces the previous one.
     */
    fun getCompanies(): MutableLiveData<List<AddressBookCompany>> {
        return companies
    }

    fun getUsers(): MutableLiveData<List<UserInfoBean>> {
        return users
    }

    fun getMissions(): MutableLiveData<List<MissionBean>> {
        return missions
    }

    fun getError(): MutableLiveData<ErrorInfoBean> {
        return error
    }

    private var addressBooks: ArrayList<AddressBookCompany> = ArrayList()
    private val repository = MaintStaffRepository()
    private val companies: MutableLiveData<List<AddressBookCompany>> = MutableLiveData()
    private val users: MutableLiveData<List<UserInfoBean>> = MutableLiveData()
    private val missions: MutableLiveData<List<MissionBean>> = MutableLiveData()
    private val error = MutableLiveData<ErrorInfoBean>()


    fun loadCompanies(maint_company_id: String, reqMap: MutableMap<String, Any>) {
        repository.fetchCompanies(maint_company_id, reqMap,
                object : ErrorObserver<List<AddressBookCompany>>() {
                    override fun onNext(response: List<AddressBookCompany>) {
                        super.onNext(response)
                        // Assigning value calls LiveData.setValue, which must run on the main
                        // thread, so this relies on ErrorObserver delivering onNext there.
                        companies.value = response
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The first field names the failing call, so a single error observer can
                        // tell loadCompanies failures from loadUsers failures. The message may be
                        // null.
                        error.value = ErrorInfoBean("loadCompanies", null, e.message)
                    }
                })
    }

    fun loadUsers(companyId: String, teamId: String, page: Int, pageSize: Int) {
        repository.fetchStaff(companyId, teamId, page, pageSize, object : ErrorObserver<List<UserInfoBean>>() {
            override fun onNext(response: List<UserInfoBean>) {
                super.onNext(response)
                users.value = response
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                error.value = ErrorInfoBean("loadUsers", null, e.message)
            }
        })
    }

    fun loadMissions(missionType: String, page: Int, pageSize: Int) {
        repository.fetchMissions(missionType, page, pageSize, object : ErrorObserver<List<MissionBean>>() {
            override fun onNext(response: List<MissionBean>) {
                super.onNext(response)
                missions.value = response
            }

            // This only delegates to the base handling, so an API error from loadMissions never
            // sets the error LiveData.
            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
            }
        })
    }
}
