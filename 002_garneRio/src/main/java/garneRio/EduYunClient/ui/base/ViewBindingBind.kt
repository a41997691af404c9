/*
 * Builds a view binding of type T by reflection, calling the static bind or inflate method of the
 * binding class that the implementer names as its superclass's first type argument.
 */
package garneRio.EduYunClient.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

/**
 * Creates the ViewBinding named by the implementing class's generic superclass via reflection.
 */
interface ViewBindingBind<out T: ViewBinding> {
    @Suppress("UNCHECKED_CAST")
    fun bindBinding(view: View): T {
        val clazz = getActualTypeArguments()
        return clazz.getMethod("bind", View::class.java).invoke(null,view)  as T
    }
    @Suppress("UNCHECKED_CAST")
    fun inflateBinding(inf: LayoutInflater, parent: ViewGroup? = null, attachToRoot: Boolean = false): T {
        val clazz = getActualTypeArguments()
        return if(parent==null){
            clazz.getMethod("inflate", LayoutInflater::class.java).invoke(null,inf)as T
        }else{
            // When attaching, this first tries the two-argument inflate(LayoutInflater,
            // ViewGroup). If the binding class lacks it, the stack trace is printed and the
            // three-argument overload is called with true.
            if(attachToRoot){
                try {
                    clazz.getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java).invoke(null,inf,parent)  as T
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    clazz.getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java, Boolean::class.javaPrimitiveType).invoke(null,inf,parent,attachToRoot)  as T
                }
            }else{
                clazz.getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java, Boolean::class.javaPrimitiveType).invoke(null,inf,parent,false)  as T
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun inflateBinding(parent: ViewGroup): T {
        val clazz = getActualTypeArguments()
        // The inflater comes from the parent's context and nothing is attached, so the caller must
        // add the returned root itself.
        return clazz.getMethod("inflate", LayoutInflater::class.java,ViewGroup::class.java, Boolean::class.javaPrimitiveType).invoke(null,LayoutInflater.from(parent.context),parent,false)  as T
    }
    @Suppress("UNCHECKED_CAST")
    private fun getActualTypeArguments(): Class<T> {
        // Only the direct superclass is read. If it is not parameterized, or its first argument is
        // not a plain class, the cast throws ClassCastException.
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
    }
}
