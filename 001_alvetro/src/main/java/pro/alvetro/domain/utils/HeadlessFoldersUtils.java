/*
 * Public static copies of the shared-directory lookups that hide the protected ones in
 * FoldersUtils. Calls made inside FoldersUtils still use FoldersUtils' own versions.
 */
package pro.alvetro.domain.utils;

import net.harawata.appdirs.AppDirs;
import net.harawata.appdirs.AppDirsFactory;

public class HeadlessFoldersUtils extends FoldersUtils {

    public static final String APP_NAME = "alvetro";

    public static String getAllUsersDirectory() {
        AppDirs appDirs = AppDirsFactory.getInstance();
        return appDirs.getSharedDir(APP_NAME, null, null) + "/";
    }

    public static String getAllUsersPluginsDirectory() {
        return (getAllUsersDirectory() + "plugins" + "/").replace("\\", "/");
    }
}
