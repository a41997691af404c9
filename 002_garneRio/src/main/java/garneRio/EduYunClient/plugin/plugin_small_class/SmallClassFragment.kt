/*
 * Drives a tabbed courseware screen with an advert banner on top and a recycler list below whose
 * rows depend on the selected tab. Three tabs fetch grouped lists over a TCP call and parse them
 * into section header rows plus items. The recommendation tab fetches through CoursewareList,
 * filtered by subject, knowledge and resource-type choices made in two drop-down pops. Each
 * response is stored in cacheList by list type and shown only if its tab is still selected, so
 * switching tabs shows the cached copy first and then refreshes it.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.util.ArraySet
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.JsonObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient._enum.EnumBean
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.account.IdentityBean
import garneRio.EduYunClient.databinding.FragmentSmallClassBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.plugin.plugin_live.view.LiveSelectPop
import garneRio.EduYunClient.plugin.plugin_small_class.adapter.SmallClassAdapter
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareList
import garneRio.EduYunClient.support.impl.HostImpl
import garneRio.EduYunClient.support.inf.OnNetRequestListListener
import garneRio.EduYunClient.support.inf.OnRequestObjectListener2
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.ui.base.BindFragment
import garneRio.EduYunClient.ui.common.OnCommonSelectCallBackExListener1
import garneRio.EduYunClient.ui.home.advert.AdverBean
import garneRio.EduYunClient.ui.home.advert.AdvertAdapter
import garneRio.EduYunClient.ui.home.advert.AdvertManager
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyCollectionUtils
import garneRio.EduYunClient.webnew.NewWebActivity

/**
 * Receives recommendation results through onRequestObject2, banner adverts through
 * onNetRequestList and view clicks through onUnDoubleClick.
 */
class SmallClassFragment : BindFragment<FragmentSmallClassBinding>() ,OnRequestObjectListener2<CoursewareList>,OnNetRequestListListener<AdverBean> {
    private var mAdapter:SmallClassAdapter?=null
    private var bannerAdapter:BannerAdapter?=null
    /**
     * Created on the first right-button click, so the activity must be attached by then; the cast
     * fails if the host is not a BaseActivity.
     */
    private val mBtn:SmallClassBtnUtils by lazy { SmallClassBtnUtils(activity!! as BaseActivity) }
    /**
     * Keyed by list type: 0, 1 and 2 for the TCP lists and 3 for recommendations. Buckets are
     * created on first response and then cleared and refilled in place, so the adapter may hold
     * the same list object.
     */
    private val cacheList= SparseArray<MutableList<Courseware>>()
    private lateinit var mIdentity:IdentityBean
    /**
     * Filter options for both pops. It stays null until a recommendation response carries enum
     * data, which is why subject and resource clicks first trigger a request.
     */
    private var mRecommendList: CoursewareList?=null
    /**
     * Scratch buffer reused by decodeList for each JSON array and emptied at the end of every
     * decode.
     */
    private val tempList:MutableList<Courseware> = mutableListOf()
    /**
     * Selected subject ids, and below it the selected knowledge ids; multipleClickItem treats id 0
     * as the select-all entry.
     */
    private val mSubs= ArraySet<Long>()
    private val mKnos= ArraySet<Long>()
    /**
     * Resource type chosen by teachers; id 0 is the default restored by resetSelect.
     */
    private var mType= EnumBean(0L)
    /**
     * Filter strings sent with the last recommendation request. A multi-select pop that reports a
     * null item compares against them, so an unchanged selection does not refetch.
     */
    private var mLastSubIds:String?=null
    private var mLastKnoIds:String?=null
    override fun inflateBinding(
        inf: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentSmallClassBinding {
        return FragmentSmallClassBinding.inflate(inf,parent,attachToRoot)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The identity must be stored before initView, which reads isTeacher to set the resource
        // label.
        val base= BaseData.getInstance(view.context)
        mIdentity=base.identity
        initView()
        // A Boolean IntentData argument decides whether the back button shows; any other value
        // leaves the layout default.
        arguments?.let {
            when(val data=it.get("IntentData")){
                is Boolean->{
                    fBinding?.let { it1->
                        it1.btnBack.visibility=if(data)View.VISIBLE else View.GONE
                    }
                }
            }
        }
        AdvertManager.updateAdvertBean(activity!!,3,mIdentity,this)
        // Loads type 1, the list behind tab position 0.
        requestList(1)
    }

    fun resetTabItem(){
        // mAdapter is only set in initView, so a call before the view exists does nothing.
        if(null==mAdapter){
            return
        }
        resetSelect()
        fBinding?.tabView?.run {
            // Position 0 maps to list type 1. The explicit request below refreshes it even when
            // that tab was already selected, because onTabReselected does nothing.
            getTabAt(0)?.select()
        }
        requestList(1)
        // Expands the app bar without animation.
        fBinding?.barLayout?.setExpanded(true,false)
    }
    fun fragmentPause(){
        dismissPop()
    }
    internal fun dismissPop(){
        LiveSelectPop.dismissPop(mSubjectPop,mResPop)
    }

    override fun onIdentityChange(newIdentity:IdentityBean) {
        // Only a different identity resets state. Selections, every cached list, the shown list
        // and the adverts are discarded, and the resource label is shown only to teachers.
        if(newIdentity!=mIdentity) {
            mIdentity=newIdentity
            resetSelect()
            cacheList.clear()
            mAdapter?.updateList(null)
            AdvertManager.updateAdvertBean(activity!!,3,mIdentity,this)
            fBinding?.run {
                lionView.visibility=View.INVISIBLE
                textRes.visibility=if(mIdentity.isTeacher)View.VISIBLE else View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes type 0 on each resume without calling showLoad.
        requestList(0,false)
        fBinding?.viewPager?.startAutoScroll()
    }
    override fun onPause() {
        fBinding?.viewPager?.stopAutoScroll()
        super.onPause()
    }
    private fun clearRecommendList(){
        // Clears the recommendation bucket in place rather than removing it. The adapter is
        // emptied only when the recommendation tab, position 2, is on screen.
        cacheList.get(3,null)?.clear()
        fBinding?.run {
            if(tabView.selectedTabPosition==2) {
                lionView.visibility = View.INVISIBLE
                mAdapter!!.updateList(null)
            }
        }
    }
    private fun resetSelect(){
        mSubs.clear()
        mType=EnumBean(0L)
        mKnos.clear()
        // Teachers see the first entry of course_type_array, which matches mType reset to id 0;
        // students see the all-knowledge label.
        if(mIdentity.isTeacher){
            activity!!.resources.getStringArray(R.array.course_type_array).let {
                fBinding?.textRes?.text=it[0]
            }
        }else{
            fBinding?.textRes?.setText(R.string.str_all_knowledge)
        }
        clearRecommendList()
    }
    private fun initView(){
        val drawable=CompatUtils.getDrawable(activity!!,R.drawable.banner_small_class)
        bannerAdapter= BannerAdapter(activity!!,drawable)
        mAdapter= SmallClassAdapter((activity!!as BaseActivity),0)
        fBinding?.run {
            // setViewFitStatusBar is applied only from API 19.
            if(Build.VERSION.SDK_INT>=19){
                BaseActivity.setViewFitStatusBar(layoutTitle)
            }
            btnBack.setOnClickListener(this@SmallClassFragment)
            btnRight.setOnClickListener(this@SmallClassFragment)
            viewPager.adapter=bannerAdapter
            indicator.attachToViewPager(viewPager)
            indicator.setCenter(true)
            indicator.setIndicatorSelectColor(CompatUtils.getColor(activity!!,R.color.app_common_color))
            indicator.setIndicatorConverter(bannerAdapter)
            textSearch.setOnClickListener(this@SmallClassFragment)
            tabView.addTab(tabView.newTab().setText(R.string.str_select_res))
            tabView.addTab(tabView.newTab().setText(R.string.str_school_open_class))
            tabView.addTab(tabView.newTab().setText(R.string.str_intelligent_recommend))
            tabView.addTab(tabView.newTab().setText(R.string.str_family_edu))
            tabView.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: XTabLayout.Tab) {
                    dismissPop()
                    // Tabs are matched by their text, not their position. Position 0 loads type 1,
                    // position 1 type 0, position 2 type 3 and position 3 type 2, and only the
                    // recommendation tab shows layoutBtn. A tab with unmatched text hides
                    // layoutBtn and loads nothing.
                    val listType=when("${tab.text}"){
                        getString(R.string.str_school_open_class)->{
                            layoutBtn.visibility=View.GONE
                            0
                        }
                        getString(R.string.str_select_res)->{
                            layoutBtn.visibility=View.GONE
                            1
                        }
                        getString(R.string.str_intelligent_recommend)->{
                            layoutBtn.visibility=View.VISIBLE
                            3
                        }
                        getString(R.string.str_family_edu)->{
                            layoutBtn.visibility=View.GONE
                            2
                        }
                        else->{
                            layoutBtn.visibility=View.GONE
                            return
                        }
                    }
                    updateList(listType)
                }
                override fun onTabUnselected(tab: XTabLayout.Tab){}
                override fun onTabReselected(tab: XTabLayout.Tab){}
            })
            textSubject.setOnClickListener(this@SmallClassFragment)
            textRes.setOnClickListener(this@SmallClassFragment)
            textRes.visibility=if(mIdentity.isTeacher)View.VISIBLE else View.GONE
            listRecycler.adapter=mAdapter
            // Every duration is zero, so list replacements and appends appear at once.
            val animator = DefaultItemAnimator()
            animator.removeDuration = 0
            animator.addDuration = 0
            animator.moveDuration = 0
            animator.changeDuration=0
            listRecycler.itemAnimator = animator
            // Caps pooled views per view type: up to ten of type 0 and three of type 1.
            listRecycler.recycledViewPool.run {
                setMaxRecycledViews(0,10)
                setMaxRecycledViews(1,3)
            }
            // Any scroll of the app bar closes open pops. save holds the last offset, so a
            // repeated callback with the same offset does nothing.
            barLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                private var save = 0
                override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                    if(save!=offset) {
                        save = offset
                        dismissPop()
                    }
                }
            })
        }
        // Runs after the tabs exist, so the labels are set and the recommendation bucket is
        // cleared.
        resetSelect()
    }
    override fun onNetRequestList(list: MutableList<AdverBean>?, extend: Int, reason: String?) {
        bannerAdapter?.let {
            fBinding?.run {
                it.updateBanner(list, viewPager)
                // The indicator shows only for two or more adverts; for zero, one or a null list
                // it is invisible.
                indicator.visibility = if(list != null && list.size > 1)View.VISIBLE else View.INVISIBLE
                viewPager.startAutoScroll()
            }
        }
    }
    override fun onUnDoubleClick(v: View) {
        doOnUnDoubleClick(v.id)
    }
    /**
     * Subject and resource clicks need mRecommendList. When it is null, they request it with task
     * id 4, 5 or 6 instead. onRequestObject2 then runs this method again with the matching view
     * id, which opens the pop.
     */
    private fun doOnUnDoubleClick(id:Int){
        when(id){
            R.id.btn_back->activity?.finish()
            R.id.btn_right-> {
                dismissPop()
                mBtn.clickRight()
            }
            R.id.text_search->{
                dismissPop()
                startActivity(Intent(activity!!,SmallClassSearchActivity::class.java))
            }
            R.id.text_subject->{
                if(null==mRecommendList){
                    requestRecommendList(4)
                }else {
                    showSubjectPop()
                }
            }
            R.id.text_res->{
                if(null==mRecommendList){
                    requestRecommendList(if(mIdentity.isTeacher) 5 else 6)
                }else {
                    showResPop()
                }
            }
        }
    }
    /**
     * Created once on first use and reused afterwards; its callback reads the fragment's current
     * selection sets.
     */
    private var mSubjectPop:LiveSelectPop<EnumBean>?=null
    private fun showSubjectPop(){
        if(null==mSubjectPop){
            mSubjectPop= LiveSelectPop(activity!!,null,object :OnCommonSelectCallBackExListener1<EnumBean>(){
                override fun isItemSelect(item: EnumBean): Boolean {
                    return mSubs.contains(item.id)
                }
                override fun onCommonSelect(item: EnumBean?, index: Int) {
                    var re=false
                    // In multi-select mode, an item click only toggles mSubs and updates the
                    // label. A null item compares the joined ids with mLastSubIds and refetches
                    // only if they differ. Example: the last request used {2}; toggling 2 off and
                    // 3 on gives a different string, so a refetch follows, while toggling 2 off
                    // and on again does not.
                    val isSubMultiple=subMultiple()
                    if(isSubMultiple){
                        if(null==item){
                            val param=MyCollectionUtils.getStringParam1(mSubs)
                            re=(param!=mLastSubIds)
                        }else {
                            multipleClickItem(item, mSubs, mRecommendList!!.subjects)
                            val listener=this
                            fBinding?.run {
                                // No selection shows the all-subject label, more than one shows
                                // the all label, and exactly one shows that subject's name.
                                if(mSubs.size==0)textSubject.setText(R.string.str_all_subject)
                                else if(mSubs.size>1)textSubject.setText(R.string.str_all)
                                else textSubject.text=getSelectString(listener,mRecommendList!!.subjects)
                            }
                        }
                    }else{
                        // Single-select mode ignores a null item. A new item replaces the single
                        // selection, and re is true when nothing was selected before or the id
                        // changed.
                        if(null==item){return}
                        fBinding?.textSubject?.text=item.name
                        if(mSubs.size==0) re=true
                        else {
                            re=(mSubs.valueAt(0)!=item.id)
                            mSubs.clear()
                        }
                        mSubs.add(item.id)
                    }
                    // A changed subject discards the cached recommendations. Students also have
                    // their knowledge selection cleared and its label reset before the refetch.
                    if(re) {
                        clearRecommendList()
                        if(!mIdentity.isTeacher){
                            mKnos.clear()
                            fBinding?.run {
                                if(textRes.visibility==View.VISIBLE)textRes.setText(R.string.str_all_knowledge)
                            }
                        }
                        requestRecommendList(3)
                    }
                }
            })
            mSubjectPop!!.attach(mResPop)
        }
        // Mode and data are set again on every open, because subMultiple depends on textRes
        // visibility and mRecommendList can be replaced.
        mSubjectPop!!.setMultiple(subMultiple())
        mSubjectPop!!.setSelectData(mRecommendList!!.subjects)
        mSubjectPop!!.run {
            // Works as a toggle, so a second click closes the pop. The show is posted to
            // textSubject so it runs on a later main-thread pass.
            if(isShowing)dismiss()
            else{
                fBinding?.run {
                    textSubject.post {
                        this@SmallClassFragment.mSubjectPop!!.showDownPopupWindow(textSubject)
                    }
                }
            }
        }
    }
    private var mResPop:LiveSelectPop<EnumBean>?=null
    private fun showResPop(){
        if(null==mResPop){
            mResPop= LiveSelectPop(activity!!,null,object :OnCommonSelectCallBackExListener1<EnumBean>(){
                override fun isItemSelect(item: EnumBean): Boolean {
                    // Teachers single-select a resource type, compared by id; students
                    // multi-select knowledge points.
                    return if(mIdentity.isTeacher) item.id==mType.id
                    else mKnos.contains(item.id)
                }
                override fun onCommonSelect(item: EnumBean?, index: Int) {
                    if(mIdentity.isTeacher){
                        if(null==item){return}
                        fBinding?.textRes?.text=item.name
                        // A teacher's choice refetches only when the item differs from mType by
                        // EnumBean equality.
                        if(item!=mType){
                            mType=item
                            clearRecommendList()
                            requestRecommendList(3)
                        }
                    }else {
                        // Students follow the subject pop's pattern: item clicks only toggle and
                        // relabel, and a null item refetches when the joined knowledge ids differ
                        // from mLastKnoIds.
                        val re: Boolean
                        if (null == item) {
                            val param = MyCollectionUtils.getStringParam1(mKnos)
                            re=param != mLastKnoIds
                        } else {
                            multipleClickItem(item, mKnos, mRecommendList!!.knowledges)
                            val listener=this
                            fBinding?.run {
                                if(mKnos.size==0)textRes.setText(R.string.str_all_knowledge)
                                else if(mKnos.size>1)textRes.setText(R.string.str_all)
                                else textRes.text=getSelectString(listener,mRecommendList!!.knowledges)
                            }
                            re=false
                        }
                        if(re) {
                            clearRecommendList()
                            requestRecommendList(3)
                        }
                    }
                }
            })
            mResPop!!.attach(mSubjectPop)
        }
        // Teachers get single selection over types, students multiple selection over knowledges.
        mResPop!!.setMultiple(!mIdentity.isTeacher)
        if(mIdentity.isTeacher){
            mResPop!!.setSelectData(mRecommendList!!.types)
        }else {
            mResPop!!.setSelectData(mRecommendList!!.knowledges)
        }
        mResPop!!.run {
            if(isShowing)dismiss()
            else{
                fBinding?.run {
                    textRes.post {
                        this@SmallClassFragment.mResPop!!.showDownPopupWindow(textRes)
                    }
                }
            }
        }
    }
    /**
     * Returns the name of the first item the listener reports as selected, or an empty string when
     * none is. Callers use it only when exactly one id is in the set.
     */
    private fun getSelectString(lis:OnCommonSelectCallBackExListener1<EnumBean>,list:List<EnumBean>):String{
        list.forEach {
            if(lis.isItemSelect(it)){
                return it.name
            }
        }
        return ""
    }

    /**
     * Shows the cached copy of the type at once, or an empty list when none is cached, and then
     * always refetches. Types 0 to 2 go over TCP with a loading indicator; any other type goes
     * through the recommendation request.
     */
    internal fun updateList(listType:Int) {
        val list= cacheList.get(listType,null)
        if(null==list) {
            fBinding?.run {
                lionView.visibility=View.INVISIBLE
            }
            mAdapter?.updateList(null)
        }else{
            mAdapter?.updateList(list,fBinding?.lionView)
            updateLionText()
        }
        when(listType){
            0,1,2->{
                requestList(listType)
            }
            else->requestRecommendList(listType)
        }
    }
    /**
     * Rewrites the empty-state text only while lionView is visible. A school_id of 0 gets its own
     * message ahead of the tab-specific ones.
     */
    private fun updateLionText(){
        fBinding?.run {
            if(lionView.visibility==View.VISIBLE) {
                if(mIdentity.school_id==0){
                    lionView.setText(R.string.small_class_no_data_school)
                }else {
                    if (tabView.selectedTabPosition == 2) {
                        lionView.setText(R.string.tips_no_find_content)
                    } else {
                        lionView.setText(R.string.small_class_no_data)
                    }
                }
            }
        }
    }
    /**
     * The list type is sent both in the JSON body and as the task extend. onResult reads it back
     * from result.extend to choose the cache bucket and decide whether to show the list.
     */
    private fun requestList(listType:Int,showLoading:Boolean=true){
        val json= JsonObject()
        json.addProperty("type",listType)
        if(showLoading) {
            showLoad(listType)
        }
        HostImpl.getHostInterface(activity!!).startTcp(
            activity!!,
            31,1,
            json.toString(),
            listType,
            object :onTcpListener{
                override fun onResult(context: Context, result: TcpResult) {
                    val taskId=result.extend as Int
                    // The indicator is dismissed and failure text shown only when isloading
                    // reports this task.
                    val isloading=isloading(taskId)
                    if(isloading) {
                        dismissLoad()
                    }
                    if(!result.isSuccessed()) {
                        if(isloading)showMessage(result.content)
                        return
                    }
                    try {
                        val json= JSONObject(result.content)
                        // The bucket is created on the first success and reused afterwards, and
                        // decodeList refills it in place.
                        var list=cacheList.get(taskId,null)
                        if(null==list){
                            list= mutableListOf()
                            cacheList.put(taskId,list)
                        }
                        decodeList(taskId,json,list)
                        // A response for a tab the user has left updates only the cache.
                        if(isShowListType(taskId)){
                            mAdapter?.updateList(list,fBinding?.lionView)
                            updateLionText()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }
    /**
     * Rebuilds list from up to four arrays, each preceded by a header Courseware that carries a
     * section id, a title and an item count. Header ids are 1 to 4 for type 0, 5 to 7 for type 1
     * and 8 to 10 for type 2. Example: for type 0, a list1 of 3 items and an empty list2 give
     * header 1 with count 3, then those 3 items, then the list3 section. list4 is read only for
     * type 0, and an empty array adds no header.
     */
    private fun decodeList(listType:Int,json: JSONObject, list: MutableList<Courseware>){
        list.clear()
        decodeArray(listType,json.optJSONArray("list1"), tempList)
        if(tempList.isNotEmpty()){
            when(listType){
                2->list.add(Courseware(8,getString(R.string.str_safety_education),tempList.size))
                0->list.add(Courseware(1,getString(R.string.str_school_recommend_strongly),tempList.size))
                1->list.add(Courseware(5,getString(R.string.str_top_ranking),tempList.size))
            }
            list.addAll(tempList)
        }
        decodeArray(listType,json.optJSONArray("list2"), tempList)
        if(tempList.isNotEmpty()){
            when(listType){
                2->list.add(Courseware(9,getString(R.string.str_quality_training),tempList.size))
                0->list.add(Courseware(2,getString(R.string.str_teaching_zone),tempList.size))
                1->list.add(Courseware(6,getString(R.string.str_good_class_selection),tempList.size))
            }
            list.addAll(tempList)
        }
        decodeArray(listType,json.optJSONArray("list3"), tempList)
        if(tempList.isNotEmpty()){
            when(listType){
                2->list.add(Courseware(10,getString(R.string.str_other),tempList.size))
                0->list.add(Courseware(3,getString(R.string.str_learning_zone),tempList.size))
                1->list.add(Courseware(7,getString(R.string.str_last_updated),tempList.size))
            }
            list.addAll(tempList)
        }
        when(listType){
            0->{
                decodeArray(listType,json.optJSONArray("list4"), tempList)
                if(tempList.isNotEmpty()){
                    list.add(Courseware(4,getString(R.string.str_other),tempList.size))
                    list.addAll(tempList)
                }
            }
        }
        // Leaves the shared scratch buffer empty for the next decode.
        tempList.clear()
    }
    /**
     * type becomes the loading task id that onRequestObject2 reads back: 3 for a plain refresh, 4
     * to open the subject pop afterwards, and 5 or 6 to open the resource pop.
     */
    private fun requestRecommendList(type:Int){
        showLoad(type)
        val subIds=MyCollectionUtils.getStringParam1(mSubs)
        // Knowledge ids are sent only while the resource label is visible; otherwise an empty
        // string is sent.
        val knoIds=if(fBinding!==null && fBinding!!.textRes.visibility==View.VISIBLE)MyCollectionUtils.getStringParam1(mKnos)
        else ""
        // Saved so that a pop reporting a null item can tell whether the selection differs from
        // the last request.
        mLastSubIds=subIds
        mLastKnoIds=knoIds
        CoursewareList.requestRecommendList(activity!!,1,subIds,knoIds, mType.id,this)
    }
    /**
     * Subjects are multi-select only for students with no visible knowledge filter, and the result
     * is false when there is no binding.
     */
    private fun subMultiple():Boolean{
        fBinding?:return false
        return if(!mIdentity.isTeacher&&fBinding!!.textRes.visibility!=View.VISIBLE){
            true
        }else {
            false
        }
    }
    override fun onRequestObject2(data: CoursewareList?, reason: String?, extend: Any) {
        // Task ids of 3 and above come from requestRecommendList; a lower id leaves the loading
        // indicator as it is.
        val taskId = getloadingTaskId()
        val loading = taskId >= 3
        if (loading) {
            dismissLoad()
        }
        if(null==data){
            if(loading)showMessage(reason)
            return
        }
        // Filter options are replaced only when the response carries enum data. The selection sets
        // and labels are then synced from the ids and names in mRecommendList.
        if(data.enumData()){
            mRecommendList=data
        }
        mRecommendList!!.run {
            MyCollectionUtils.parseParamToLongCollection(subject_id,mSubs)
            fBinding?.textSubject?.text=subject_name
            mType= EnumBean(resource_type.toLong())
            mType.name=resource_type_name
            MyCollectionUtils.parseParamToLongCollection(knowledge_id,mKnos)
            fBinding?.run {
                if(mIdentity.isTeacher)textRes.text=mType.name
                else{
                    textRes.text=knowledge_name
                    // Students see the knowledge filter only when at least one knowledge point is
                    // offered, and that visibility in turn changes subMultiple.
                    textRes.visibility=if(mRecommendList!!.knowledges.size>0)View.VISIBLE else View.GONE
                }
            }
        }
        var list=cacheList.get(3,null)
        if(null==list){
            list= mutableListOf()
            cacheList.put(3,list)
        }
        // An extend of 1 replaces the cached recommendations, and any other value appends to them.
        // The adapter is updated the same way, but only while tab position 2 is shown.
        if(extend as Int == 1){
            list.clear()
        }
        list.addAll(data.list)
        fBinding?.run {
            if(tabView.selectedTabPosition==2) {
                if (extend == 1) {
                    mAdapter?.updateList(data.list,lionView)
                    updateLionText()
                } else {
                    mAdapter?.addList(data.list)
                }
            }
        }
        // For ids 4 to 6, the original click runs again, so the pop opens now that mRecommendList
        // is set.
        when(taskId){
            4->doOnUnDoubleClick(R.id.text_subject)
            5,6->doOnUnDoubleClick(R.id.text_res)
        }
    }

    /**
     * 列表是否要显示到小班列表上
     */
    private fun isShowListType(listType:Int):Boolean{
        fBinding?:return false
        val p=fBinding!!.tabView.selectedTabPosition
        // Uses the same tab mapping as initView; recommendation task ids 3 to 6 all belong to
        // position 2.
        return when(listType){
            2->p==3
            0->p==1
            1->p==0
            3,4,5,6->p==2
            else->false
        }
    }

    /**
     * Gives AdvertAdapter the small-class banner layout and image view, and routes advert clicks.
     */
    private inner class BannerAdapter(activity:Activity,drawable:Drawable?):AdvertAdapter(activity,drawable){
        override fun getPageImageView(view: View): ImageView {
            return view.findViewById(R.id.home_banner_image)
        }
        override fun clickSmallClass(bean: AdverBean) {
            dismissPop()
            // ad_type 0 opens a detail screen for original_id, 1 an in-app web page, and 2 an
            // external viewer when the URL is non-empty; other types fall back to clickHome.
            when(bean.ad_type) {
                0 -> this@SmallClassFragment.activity?.let {
                    SmallClassDetailActivity.smallClassDetail(it,Courseware(-1,"").apply { courseware_id=bean.original_id })
                }
                1->NewWebActivity.webActivity(this@SmallClassFragment.activity!!,bean.website_url)
                2->if(!TextUtils.isEmpty(bean.website_url)) {
                    val uri = Uri.parse(bean.website_url)
                    this@SmallClassFragment.startActivity(Intent(Intent.ACTION_VIEW,uri))
                }
                else->clickHome(bean)
            }
        }
        override fun getPageLayout(): Int {
            return R.layout.view_small_class_banner
        }
    }
    companion object{
        /**
         * Toggles item in set, with id 0 acting as select-all: if 0 was already selected, the set
         * is emptied; otherwise it is filled with every id in list. Example: with list ids {0,4,7}
         * and set {4}, clicking 0 gives {0,4,7}, clicking 0 again gives {}, and clicking 7 from
         * {4} gives {4,7}.
         */
        private fun multipleClickItem(item:EnumBean, set:ArraySet<Long>,list:List<EnumBean>){
            if(item.id==0L){
                val select=set.contains(0L)
                set.clear()
                if(!select) {
                    list.forEach {
                        set.add(it.id)
                    }
                }
            }else{
                if(set.contains(item.id)){
                    set.remove(item.id)
                }else{
                    set.add(item.id)
                }
            }
        }
        /**
         * Replaces the contents of list with one Courseware per array element, tagged with
         * listType; a null array leaves it empty.
         */
        private fun decodeArray(listType:Int,array:JSONArray?, list:MutableList<Courseware>){
            list.clear()
            if(array!=null){
                val size=array.length()
                for(i in 0 until size){
                    val obj=array.optJSONObject(i)
                    list.add(Courseware(listType, obj ))
                }
            }
        }
    }
}
