/*
 * Builds directory paths as strings with forward slashes and a trailing slash. The active work and
 * plugin directories depend on the mode held by AlvetroTypes: GUI uses .alvetro under the user's
 * home, and HEADLESS uses the shared directory from the AppDirs library. The other methods locate
 * the code source of a class and the running JVM's bin folder.
 */
package pro.alvetro.domain.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Objects;

import net.harawata.appdirs.AppDirs;
import net.harawata.appdirs.AppDirsFactory;

public class FoldersUtils {

    public static final String SEPARATOR = "/";
    protected static final String JSON_FILE_NAME = "version.json";
    protected static final String UPDATE_FILE_NAME = "update.jar";
    protected static final String ALVETRO_FOLDER = ".alvetro";
    public static final String APP_NAME = "alvetro";

    public static String getAlvetroActiveWorkDirectory() {
        // The mode must be set first, because switching on a null enum throws
        // NullPointerException. The empty-string return is reached only for an enum value this
        // switch does not handle.
        switch (AlvetroTypes.getInstance().getType()) {
            case GUI:
                return getAlvetroHomeDirectory();
            case HEADLESS:
                return getAllUsersDirectory();
        }

        return "";
    }

    protected static String getAllUsersDirectory() {
        AppDirs appDirs = AppDirsFactory.getInstance();
        // Unlike the other builders, this result is not passed through replace, so separators stay
        // as AppDirs returns them.
        return appDirs.getSharedDir(APP_NAME, null, null) + SEPARATOR;

    }

    protected static String getAlvetroHomeDirectory() {
        // On Windows e.g. C:\Users\x becomes C:/Users/x/.alvetro/.
        return ((System.getProperty("user.home") + SEPARATOR + ALVETRO_FOLDER + SEPARATOR).replace("\\", SEPARATOR));
    }

    public static String getAlvetroActivePluginDirectory() {
        switch (AlvetroTypes.getInstance().getType()) {
            case GUI:
                return FoldersUtils.getPluginsDirectory();
            case HEADLESS:
                return FoldersUtils.getAllUsersPluginsDirectory();
        }

        return "";
    }

    protected static String getPluginsDirectory() {
        return (getAlvetroHomeDirectory() + "plugins" + SEPARATOR).replace("\\", SEPARATOR);
    }

    protected static String getAllUsersPluginsDirectory() {
        return (getAllUsersDirectory() + "plugins" + SEPARATOR).replace("\\", SEPARATOR);
    }

    public static String getTmpDownloadDirectory() {
        return (getAlvetroHomeDirectory() + "tmpdownload" + SEPARATOR).replace("\\", SEPARATOR);
    }

    public static String getRootDirectory(Class reference) {
        // Gives the folder that holds the class's jar or classes directory, e.g.
        // /opt/app/lib/app.jar gives /opt/app/lib/. A null from getExecutionFile becomes a
        // NullPointerException here.
        return (Objects.requireNonNull(FoldersUtils.getExecutionFile(reference)).getParent() + SEPARATOR).replace("\\", SEPARATOR);
    }

    public static File getExecutionFile(Class reference) {
        try {
            return new File(reference.getProtectionDomain().getCodeSource().getLocation().toURI());

        } catch (URISyntaxException e) {
            // Only URISyntaxException is caught; the method then falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    public static String getExecutionRoot() {
        File executionFile = getExecutionFile(FoldersUtils.class);
        // Goes two levels up from the code source, e.g. /opt/app/lib/app.jar gives /opt/app, with
        // no trailing slash and no separator replacement.
        return Objects.requireNonNull(executionFile).getParentFile().getParent();
    }

    public static String getEmbeddedJavaHome() {
        return (System.getProperty("java.home") + SEPARATOR + "bin" + SEPARATOR).replace("\\", SEPARATOR);
    }
}
