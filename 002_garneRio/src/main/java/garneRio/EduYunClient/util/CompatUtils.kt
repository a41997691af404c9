/*
 * Resolves drawables and colors from resource ids. It uses the theme-aware overload on newer
 * Android versions and the older one otherwise, and swallows any exception.
 */
package garneRio.EduYunClient.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build

object CompatUtils {
    /**
     * Returns null when the lookup throws, for example for an unknown id.
     */
    @JvmStatic
      fun getDrawable(context:Context, id:Int):Drawable? {
         var drawable:Drawable? = null
         try{
             drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 context.resources.getDrawable(id, context.theme)
             } else {
                 context.resources.getDrawable(id)
             }
         }catch (e:Exception){
         }
         return drawable
    }

    /**
     * Returns 0 when the lookup throws. That value is fully transparent, so a failure looks the
     * same as a real transparent color resource.
     */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int {
        var color = 0
        try{
            color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.resources.getColor(id, context.theme)
            } else {
                context.resources.getColor(id)
            }
        }catch (e:Exception){

        }
        return color
    }
}
