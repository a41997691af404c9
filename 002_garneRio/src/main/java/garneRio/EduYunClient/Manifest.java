/*
 * Holds permission name strings as constants in the nested permission class, so code can refer to
 * them without repeating literals. Two are android.permission names; the other four use
 * package-specific prefixes.
 */
package garneRio.EduYunClient;

public final class Manifest {

 public static final class permission {
            public static final java.lang.String DEVICE_POWER="android.permission.DEVICE_POWER";
        public static final java.lang.String EduYunClient="getui.permission.GetuiService.garneRio.EduYunClient";
        public static final java.lang.String INCOMING_CALL="garneRio.EduYunClient.permission.INCOMING_CALL";
        public static final java.lang.String MIPUSH_RECEIVE="garneRio.EduYunClient.permission.MIPUSH_RECEIVE";
        public static final java.lang.String RECEIVE_MSG="garneRio.EduYunClient.permission.RECEIVE_MSG";
        public static final java.lang.String WRITE_MEDIA_STORAGE="android.permission.WRITE_MEDIA_STORAGE";
    }



}
