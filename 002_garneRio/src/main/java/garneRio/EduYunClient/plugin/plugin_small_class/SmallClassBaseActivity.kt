package garneRio.EduYunClient.plugin.plugin_small_class

import android.os.Bundle
import android.viewbinding.ViewBinding
import android.widget.ImageView
import garneRio.EduYunClient.R
import garneRio.EduYunClient.plugin.plugin_small_class.adapter.SmallClassHolder
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile
import garneRio.EduYunClient.ui.base.BindTitleActivity

/**
 * A base for small-class screens built on view binding. Subclasses get an optional icon on the
 * right of the title bar and shared courseware actions. Right-button clicks and sharing both go
 * through one SmallClassBtnUtils helper, which is built the first time it is used. Subclasses
 * override hasRight to turn the icon off.
 */
abstract class SmallClassBaseActivity<T:ViewBinding> : BindTitleActivity<T>(),SmallClassHolder.OnClickCourseItemListener {

    private val mBtn by lazy { SmallClassBtnUtils(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted to the root view, so the check and the title change run after onCreate returns,
        // and after subclass setup in onCreate.
        aBinding.root.post(object :Runnable{
            override fun run() {
                if (hasRight()) {
                    val imageView = ImageView(this@SmallClassBaseActivity)
                    // The icon shows the pressed state of the title area that contains it.
                    imageView.isDuplicateParentStateEnabled = true
                    imageView.setImageResource(R.drawable.icon_my)
                    imageView.setPadding(
                        0,
                        0,
                        resources.getDimensionPixelSize(R.dimen.common_dp_20),
                        0
                    )
                    setTitleRight(imageView)
                }
            }
        })
    }

    /**
     * Returning false leaves the title bar without the right icon.
     */
    open fun hasRight():Boolean = true
    override fun onClickRight() {
        mBtn.clickRight()
    }

    override fun onClickCourseItem() {
    }

    //分享课件
    fun openShare(id: Int, c: CoursewareFile){
        mBtn.shareCourseware(id, c)
    }

    fun openShare(c: Courseware){
    }
}
