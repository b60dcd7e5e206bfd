/*
 * Downloads the installer for a chosen version: it builds a URL from the version string plus a
 * platform suffix, asks the user where to save the file, then copies the download on a background
 * thread while an InstallerMonitorTask runs on a second thread. The public entry points either
 * pick the build from the running OS or force a Windows, Mac Intel or Mac Apple Silicon build.
 * Connection errors before the copy starts show an error alert; errors during the copy are only
 * logged.
 */
package pro.alvetro.components.presentation.checkforupdates.versioncontrol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javafx.scene.control.Alert;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.tasks.InstallerMonitorTask;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.version.Version;

public class DownloadInstallerUtil {


    /**
     * On Windows this downloads the .exe; on a Mac it picks the Apple Silicon build only when both
     * the machine and the version support it, else the Intel build; on any other OS nothing
     * happens.
     */
    public static void download(Window owner, Version selectedVersion) {
        if (OSValidator.isWindows()) {
            downloadWin(owner, selectedVersion);
        }

        if (OSValidator.isMac()) {
            if (OSValidator.isMacSilicon() && versionSupportsAppleSilicon(selectedVersion)) {
                downloadMacSilicon(owner, selectedVersion);
            } else {
                downloadMacIntel(owner, selectedVersion);
            }
        }
    }

    public static void downloadWin(Window owner, Version selectedVersion) {
        String downloadLink = getWinVersionURL(selectedVersion);
        // The suggested file name embeds the version text, e.g. a version printing as 1.10.0 gives
        // Installer_alvetro-1.10.0.exe.
        String installerName = "Installer_alvetro-" + selectedVersion.toString() + ".exe";

        LogManager.getLogger().info("Download Installer: " + installerName + ", link: " + downloadLink);
        download(owner, downloadLink, installerName, "*.exe");
    }

    public static void downloadMacIntel(Window owner, Version selectedItem) {
        String downloadLink = getMacVersionURL(selectedItem);
        String installerName = "Installer_alvetro-" + selectedItem.toString() + ".dmg";

        LogManager.getLogger().info("Download Installer: " + installerName + ", link: " + downloadLink);
        download(owner, downloadLink, installerName, "*.dmg");
    }

    public static void downloadMacSilicon(Window owner, Version selectedItem) {
        String downloadLink = getMacSiliconVersionURL(selectedItem);
        String installerName = "Installer_alvetro-silicon-" + selectedItem.toString() + ".dmg";

        LogManager.getLogger().info("Download Installer: " + installerName + ", link: " + downloadLink);
        download(owner, downloadLink, installerName, "*.dmg");
    }

    /**
     * Only major and minor are compared: 1.9 gives false, 1.10 and 2.0 give true.
     */
    public static boolean versionSupportsAppleSilicon(Version version) {
        int major = version.getMajor();
        int minor = version.getMinor();

        return major > 1 || (major == 1 && minor >= 10);
    }

    /**
     * Returns without downloading when the user cancels the save dialog, which leaves file null.
     */
    private static void download(Window owner, String url, String filename, String extension) {

        final FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter yamlExt = new FileChooser.ExtensionFilter("Executable", extension);
        chooser.getExtensionFilters().add(yamlExt);
        chooser.setInitialFileName(filename);
        chooser.setTitle("Save installer as");
        File file = chooser.showSaveDialog(owner);
        if (file == null) {
            return;
        }

        Path path = file.toPath();

        try {
            URL downloadUrl = new URL(url);
            URLConnection urlConnection = downloadUrl.openConnection();
            // Connecting and opening the stream happen on the calling thread, so an unreachable
            // server or a missing installer throws IOException here and shows the alert instead of
            // starting any thread.
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            // The content length is -1 when the server does not send it; the value goes to the
            // monitor task as the expected size.
            long size = urlConnection.getContentLengthLong();

            InstallerMonitorTask task = new InstallerMonitorTask(size, path);

            Runnable runnable = () -> {
                try {
                    // REPLACE_EXISTING lets the copy overwrite a file the user chose to replace in
                    // the save dialog.
                    Files.copy(inputStream, path, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            };

            // The copy and the monitor task run on separate threads; the monitor gets the expected
            // size and the target path, and this method returns without waiting for either.
            Executor.runInNewThread(runnable, "version-control-copy");
            Executor.runInNewThread(task, "version-control-download");

        } catch (IOException e) {
            GUICommandInvoker.showAlert(owner, "Invalid Installer Version", "", "Could not find the installer for the selected version", () -> {
            }, Alert.AlertType.ERROR);
        }
    }

    private static String getVersionURL(Version theVersion) {
        String version = theVersion.toString();
        // Callers append the extension, e.g. version 1.10.0 for Mac Apple Silicon becomes the
        // app-silicon-1.10.0.dmg path under the same base.
        return "http://downloads.example/installers/app-" + version;
    }

    private static String getSilcionVersionURL(Version theVersion) {
        String version = theVersion.toString();
        return "http://downloads.example/installers/app-silicon-" + version;
    }

    private static String getMacVersionURL(Version theVersion) {
        return getVersionURL(theVersion) + ".dmg";
    }

    private static String getMacSiliconVersionURL(Version theVersion) {
        return getSilcionVersionURL(theVersion) + ".dmg";
    }

    private static String getWinVersionURL(Version theVersion) {
        return getVersionURL(theVersion) + ".exe";
    }

}
