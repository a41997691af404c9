/*
 * Reads the device's phone contacts, shows them in a letter-sectioned list with a pinned header,
 * lets the user pick some or all of them, and sends the picked numbers as an invitation over TCP.
 * Once the contacts permission is granted, initData fills contacts from a cursor sorted by sort
 * key and builds an AlphabetIndexer on that cursor; setupContactsListView then attaches the
 * adapter and the scroll listener. selectArray, keyed by list position, is shared by the adapter,
 * the select-all toggle and inviteList. Tapping the right title runs onClickRight, which calls
 * sendInviteRequest; localOf_listener handles the reply and can offer an SMS to the numbers that
 * failed.
 */
package garneRio.EduYunClient.plugin.plugin_class.ui

import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AlphabetIndexer
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityContactLocalBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.plugin.plugin_class.entity.InviteFail
import com.support.db.dbdata.classdata.IntentData.ActivityLocalContactIntentData
import com.support.dialog.CommonDialog
import com.support.layout.UnDoubleClickListener
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.ui.base.PermissionBean
import garneRio.EduYunClient.util.TelUtils

class LocalOfContactActivity : BindTitleActivity<ActivityContactLocalBinding>() {
    private val contacts: MutableList<Contact> = ArrayList()
    internal val adapter: ContactAdapter by lazy {
        ContactAdapter(
            this@LocalOfContactActivity, R.layout.contact_item, contacts
        )
    }
    internal var indexer: AlphabetIndexer? = null
    /**
     * Section indices from the indexer are positions in this string, so section 0 shows "#" and
     * section 1 shows "A".
     */
    internal val alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * Starts at -1 so that the first onScroll call always resets the header margin and sets its
     * letter.
     */
    internal var lastFirstVisibleItem = -1

    /**
     * Keys are list positions. Deselecting a row stores false instead of removing the key, so
     * size() counts rows ever touched, not rows selected.
     */
    internal val selectArray = SparseBooleanArray()

    private val intentData: ActivityLocalContactIntentData? by lazy { intent.getSerializableExtra("IntentData") as? ActivityLocalContactIntentData }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // initData runs only after READ_CONTACTS is granted. If the request is cancelled, the
        // select-all bar is hidden and the lion view is shown, the same as for an empty list.
        val permissionBean = PermissionBean(Runnable { initData() })
        permissionBean.setPermissionsRemindRes(R.string.tips_app_need_contact_power)
        permissionBean.setPermissionsCancelRun(Runnable { aBinding.run { allSelect.visibility = View.GONE;lion.visibility = View.VISIBLE } })
        checkFunctionPermission(android.Manifest.permission.READ_CONTACTS, permissionBean)
    }

    private fun initView() = aBinding.run {
        setTitleMiddle(R.string.str_person_to_contact)
        setTitleRight(R.string.str_invite)
        // If every row is already selected, this clears the whole array; otherwise it marks each
        // position from 0 to count-1 as true.
        allSelect.setOnClickListener {
            val isSelected = isAllSelected()
            if (isSelected) {
                allImage.isSelected = false
                allText.setTextColor(resources.getColor(R.color.blacktext))
                selectArray.clear()
            } else {
                allImage.isSelected = true
                allText.setTextColor(resources.getColor(R.color.app_common_color))
                repeat(adapter.count) {
                    selectArray.put(it, true)
                }
            }
            adapter.notifyDataSetChanged()
        }
        contactsListView.setOnItemClickListener { _, _, i, _ ->
            var select = selectArray[i, false]
            select = !select
            selectArray.put(i, select)
            adapter.notifyDataSetChanged()
            checkAllImage()
        }
    }

    private fun initData() {
        val PHONES_PROJECTION = arrayOf(
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY
        )
        val uri = Phone.CONTENT_URI
        val c = contentResolver
            .query(uri, PHONES_PROJECTION, null, null, Phone.SORT_KEY_PRIMARY)
        if (c != null && c.moveToFirst()) {
            do {
                val name = c.getString(0)
                var number = c.getString(1)
                val sortKeyString = c.getString(2)
                val sortKey = getSortKey(sortKeyString)
                if (number != null) {
                    // Spaces are stripped from the number, so "555 0100" is stored as "5550100".
                    number = number.replace(" ".toRegex(), "")
                }
                val temp = Contact()
                temp.name = name
                temp.tel = number
                temp.sortKey = sortKey
                contacts.add(temp)
            } while (c.moveToNext())
        }
        // The cursor stays open: the activity manages it and the indexer reads from it
        startManagingCursor(c)
        // With no rows, no indexer is built and the adapter is never attached to the list view.
        if (contacts.size > 0) {
            // The indexer reads column 2 of the cursor. Contacts were added in cursor order, so
            // its row positions match adapter positions.
            indexer = AlphabetIndexer(c, 2, alphabet)
            adapter.setIndexer(indexer)
            setupContactsListView()
        }
        aBinding.run { if (contacts.isEmpty()) {
            allSelect.visibility = View.GONE
            lion.visibility = View.VISIBLE
        } else {
            allSelect.visibility = View.VISIBLE
            lion.visibility = View.GONE
        } }
    }

    /**
     * True only when the array has exactly one entry per row and every entry is true. With zero
     * rows and an empty array, 0 equals 0, so it returns true.
     */
    internal fun isAllSelected(): Boolean {
        val flag = true
        val selectCount = selectArray.size()
        if (selectCount == adapter.count) {
            for (i in 0 until selectCount) {
                if (!selectArray.valueAt(i)) {
                    return false
                }
            }
        } else {
            return false
        }
        return flag
    }

    private fun checkAllImage() = aBinding.run {
        if (isAllSelected()) {
            allImage.isSelected = true
            allText.setTextColor(resources.getColor(R.color.app_common_color))
        } else {
            allImage.isSelected = false
            allText.setTextColor(resources.getColor(R.color.blacktext))
        }
    }

    private fun setupContactsListView() = aBinding.run {
        contactsListView.adapter = adapter
        contactsListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }

            // Keeps the pinned section header in sync and pushes it up when the next section arrives
            override fun onScroll(
                view: AbsListView, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
                if (indexer != null) {
                    // nextSectionPosition is the first row of the section after the one that holds
                    // the top visible row.
                    val section = indexer!!.getSectionForPosition(firstVisibleItem)
                    val nextSectionPosition = indexer!!
                        .getPositionForSection(section + 1)
                    // When the top row changes, the header moves back to its resting place and
                    // shows the current section's letter.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        val params = titleLayout
                            .layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin = 0
                        titleLayout.layoutParams = params
                        title.text = alphabet[section].toString()
                    }
                    // When the next section starts at the second visible row, the header is pushed
                    // up by the overlap. For example, a top row bottom of 20 and a header height
                    // of 50 give a top margin of -30.
                    if (nextSectionPosition == firstVisibleItem + 1) {
                        val childView = view.getChildAt(0)
                        if (childView != null) {
                            val titleHeight = titleLayout.height
                            val bottom = childView.bottom
                            val params = titleLayout
                                .layoutParams as ViewGroup.MarginLayoutParams
                            if (bottom < titleHeight) {
                                val pinnedHeaderY = bottom - titleHeight
                                params.topMargin = pinnedHeaderY
                                titleLayout.layoutParams = params
                            } else {
                                // The margin is reset only when it is not already 0, which avoids
                                // needless layout requests while scrolling.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0
                                    titleLayout.layoutParams = params
                                }
                            }
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem
                }
            }
        })
    }

    /**
     * Takes the first character of the sort key in upper case, so "smith" gives "S", and anything
     * outside A–Z, such as "1abc", gives "#".
     */
    private fun getSortKey(sortKeyString: String): String {
        var key = sortKeyString.substring(0, 1).uppercase(Locale.getDefault())
        if (key.matches("[A-Z]".toRegex())) {
        } else {
            key = "#"
        }
        return key
    }

    /**
     * The list is filtered to drop the user's own number. Tapping with nothing selected and
     * selecting only oneself give different messages.
     */
    override fun onClickRight() {
        val list = inviteList
        if (inviteList.isEmpty()) {
            showMessage(R.string.tips_please_select_invite_person)
            return
        }
        // After removeAt, i is decremented so that the element moved into slot i is checked too.
        // In [a, me, me, b], both "me" entries are removed.
        var i = 0
        while (i < list.size) {
            val item = list[i]
            if (!TextUtils.isEmpty(item) && item == BaseData.getInstance(this).tel) {
                list.removeAt(i)
                --i
            }
            ++i
        }
        if (list.isEmpty()) {
            showMessage(R.string.tips_cannot_invite_myself)
            return
        }
        sendInviteRequest(list)
    }

    private fun sendInviteRequest(list: List<String>?) {
        // Without intent data it returns quietly, with no message and no loading indicator.
        if (list == null || list.isEmpty() || intentData == null) return
        try {
            val obj = JSONObject()
            obj.put("uid_from", BaseData.getInstance(this).uid)
            obj.put("uid_to", JSONArray(list))
            showLoad()
            // The command pair depends on the intent data: classId 0 sends 20/35 with the
            // nickname, a class sends 20/16 with class_id, and groupType 2 switches that to 22/28.
            var command = 20
            var subcommond = 16
            if (intentData!!.classId == 0) {
                obj.put("from_name ", BaseData.getInstance(this).nick_name)
                subcommond = 35
            } else {
                obj.put("class_id", intentData!!.classId)
                if (intentData!!.groupType == 2) {
                    command = 22
                    subcommond = 28
                }
            }
            mHostInterface.startTcp(this, command, subcommond, obj.toString(), localOf_listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The reply content is split into failedList and sendList. No failures means full success and
     * the screen closes. A failure that includes the user stops with a message. If there are
     * failures but nothing to SMS, it reports that the users are already members. Otherwise a
     * dialog lists the sendList keys and offers to text them.
     */
    val localOf_listener: onTcpListener by lazy { object : onTcpListener {
        override fun onResult(context: Context?, result: TcpResult) {
            dismissLoad()
            if (!result.isSuccessed()) {
                showMessage(result.content)
                return
            }
            val failedList: MutableList<InviteFail> = ArrayList()
            val sendList: MutableList<InviteFail> = ArrayList()
            val content = result.content
            InviteFail.decodeArray(content, failedList, sendList)
            if (failedList.size == 0) {
                showMessage(R.string.tips_invite_success)
                finish()
                return
            }
            if (InviteFail.hasSelf(failedList)) {
                showMessage(R.string.tips_cannot_operate_myself)
                return
            }
            if (sendList.size == 0) {
                // The subcommand names the target in the message: 28 is a group, 35 is a circle,
                // and anything else, such as 16, is a class.
                val msg: String = when (result.subcommond) {
                    28 -> getString(R.string.str_group)
                    35 -> getString(R.string.str_circle)
                    else -> getString(R.string.str_class)
                }
                showMessage(getString(R.string.tips_invite_user_has_on, msg))
                finish()
                return
            }
            val builder = StringBuilder()
            for (fail in sendList) {
                builder.append(fail.failed_key).append(";")
            }
            // Removes the trailing ";". sendList is non-empty at this point, so the builder always
            // has at least one character.
            builder.deleteCharAt(builder.length - 1)
            CommonDialog.Build(this@LocalOfContactActivity)
                .setMessage(getString(R.string.tips_some_invite_fail_and_sure_sms, builder.toString()))
                .setConfirm(View.OnClickListener {
                    val msg = resources.getString(R.string.tips_add_friend_system_message_c)
                    sendTo(msg, sendList)
                }).showconfirm()
        }
    } }

    /**
     * Builds a new list on every read, taking positions marked true, skipping keys outside the
     * contacts range and contacts with no number. onClickRight reads it twice, so only the copy in
     * list is edited.
     */
    private val inviteList: MutableList<String>
        get() {
            val list: MutableList<String> = ArrayList()
            if (contacts.isEmpty()) return list
            val max = contacts.size
            val selectCount = selectArray.size()
            for (i in 0 until selectCount) {
                if (selectArray.valueAt(i)) {
                    val index = selectArray.keyAt(i)
                    if (index < 0 || max <= index) continue

                    val contact = contacts[index]
                    val content = contact.tel
                    if (content != null) list.add(content)
                }
            }
            return list
        }

    /**
     * Each inflated row stores one of these in its tag, so recycled rows skip the findViewById
     * lookups.
     */
    private inner class ContactHolder {
        lateinit var name: TextView
        lateinit var sortKeyLayout: LinearLayout
        lateinit var sortKey: TextView
        lateinit var selectImage: ImageView
        lateinit var inviteTextView: TextView
    }

    inner class Contact {
        var name: String? = null
        var tel: String? = null
        var sortKey: String? = null
    }

    inner class ContactAdapter(
        context: Context,
        private val resource: Int,
        objects: MutableList<Contact>
    ) : ArrayAdapter<Contact>(context, resource, objects) {
        private var mIndexer: SectionIndexer? = null

        /**
         * A recycled row keeps its old state, so both branches set the checkbox image, both text
         * colours and the invite click listener.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ContactHolder
            val view: View
            if (convertView == null) {
                holder = ContactHolder()
                view = LayoutInflater.from(this@LocalOfContactActivity).inflate(resource, parent, false)
                holder.name = view.findViewById<View>(R.id.name) as TextView
                holder.sortKeyLayout = view.findViewById<View>(R.id.sort_key_layout) as LinearLayout
                holder.sortKey = view.findViewById<View>(R.id.sort_key) as TextView
                holder.selectImage = view.findViewById<View>(R.id.select_image) as ImageView
                holder.inviteTextView = view.findViewById<View>(R.id.local_invite_textview) as TextView
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ContactHolder
            }
            val item = getItem(position)!!
            if (selectArray[position, false]) {
                holder.selectImage.setImageResource(R.drawable.checkbox_rect_60_on)
                holder.name.setTextColor(resources.getColor(R.color.app_common_color))

                holder.inviteTextView.setTextColor(resources.getColor(R.color.app_common_color))
                // The invite text opens an SMS to this single contact, and only while the row is
                // selected; unselected rows get a null listener.
                holder.inviteTextView.setOnClickListener(object : UnDoubleClickListener() {
                    override fun onUnDoubleClick(v: View) {
                        TelUtils.startSendto(
                            this@LocalOfContactActivity, item.tel,
                            resources
                                .getString(R.string.tips_add_friend_system_message_c)
                        )
                    }
                })
            } else {
                holder.selectImage.setImageResource(R.drawable.checkbox_rect_60_off)
                holder.inviteTextView.setTextColor(resources.getColor(R.color.gray))
                holder.inviteTextView.setOnClickListener(null)
                holder.name.setTextColor(resources.getColor(R.color.blacktext))
            }
            holder.name.text = item.name
            if (mIndexer != null) {
                val sortKey = item.sortKey
                // The sort-key header is shown only on the first row of its section. For example,
                // if section "B" starts at position 4, position 4 shows "B" and position 5 hides
                // it.
                val key = mIndexer!!.getPositionForSection(mIndexer!!.getSectionForPosition(position))
                if (position == key) {
                    holder.sortKey.text = sortKey
                    holder.sortKeyLayout.visibility = View.VISIBLE
                } else {
                    holder.sortKeyLayout.visibility = View.GONE
                }
            } else holder.sortKeyLayout.visibility = View.GONE
            return view
        }

        /**
         * Until this is called, getView hides every section header.
         */
        fun setIndexer(indexer: SectionIndexer?) {
            mIndexer = indexer
        }
    }

    /**
     * Joins every failed_key with ";" into one recipient string and opens a single SMS with the
     * given text. It does nothing if the text or the list is empty.
     */
    internal fun sendTo(content: String?, tels: List<InviteFail>?) {
        if (TextUtils.isEmpty(content) || tels == null || tels.isEmpty()) {
            return
        }
        val builder = StringBuilder()
        for (tel in tels) {
            builder.append(tel.failed_key).append(";")
        }
        builder.deleteCharAt(builder.length - 1)
        TelUtils.startSendto(this, builder.toString(), content)
    }
}
