/*
 * Holds the custom permission names the app declares, as string constants grouped in a nested
 * class. Each name begins with the same id as VehicleBuildConfig.APPLICATION_ID.
 */
package app.startup;

public final class ManifestPermissions {

    /**
     * 说明：应用声明的权限参数 <br>
     */
    public static final class PushPermissions {
        /**
         * These strings are fixed literals. They do not follow APPLICATION_ID on their own, so
         * both must be changed together.
         */
        public static final String TT_PANGOLIN_PERMISSION = "che.kotlin.model.vehiclesmart.openadsdk.permission.TT_PANGOLIN";
        public static final String MIPUSH_RECEIVE_PERMISSION = "che.kotlin.model.vehiclesmart.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER_PERMISSION = "che.kotlin.model.vehiclesmart.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER_PERMISSION = "che.kotlin.model.vehiclesmart.permission.PUSH_WRITE_PROVIDER";
        public static final String PUSH_MESSAGE_PERMISSION = "che.kotlin.model.vehiclesmart.push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = "che.kotlin.model.vehiclesmart.permission.C2D_MESSAGE";
        public static final String HONOR_PROCESS_PUSH_MSG_PERMISSION = "che.kotlin.model.vehiclesmart.hihonor.permission.PROCESS_PUSH_MSG";
    }

}
