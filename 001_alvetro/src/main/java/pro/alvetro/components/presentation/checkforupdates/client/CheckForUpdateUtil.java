/*
 * Decides whether a newer application version is published for this machine's platform and the
 * user's branch, and installs one by downloading its artifacts and starting an elevated script
 * that runs a separate update jar. All state is static: platform and quote character are fixed at
 * class load from the OS, and one ArtifactVersionClient is cached and rebuilt only when version,
 * platform or branch change. An install downloads, then launchUpdateJar writes the script through
 * createScript and getTotalCommandString, then the running application is closed.
 */
package pro.alvetro.components.presentation.checkforupdates.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.checkforupdates.domain.Artifact;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.checkforupdates.domain.Platform;
import pro.alvetro.components.presentation.checkforupdates.domain.UpdateFolderUtils;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.version.Version;
import pro.alvetro.domain.utils.version.VersionRepository;

public class CheckForUpdateUtil {

    // == constants ==
    private static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    // == fields ==
    public static Platform platform = Platform.PLATFORM_MAC;
    /**
     * Wraps each path passed to the generated scripts; it stays empty on systems that are neither
     * Mac nor Windows.
     */
    private static String QUOTE = "";
    private static ArtifactVersionClient artifactVersionClient;

    private static final Comparator<Version> versionComparator;

    // == static initializer ==

    static {
        if (OSValidator.isMac()) {
            QUOTE = "'";
            platform = Platform.PLATFORM_MAC;
        }
        if (OSValidator.isWindows()) {
            QUOTE = "\"";
            platform = Platform.PLATFORM_WIN;
        }
        // Orders by major, then minor, then build; for 1.2.10 against 1.3.0 the majors tie, minor
        // gives -1 and build is never consulted.
        versionComparator = (o1, o2) -> {
            int majorCompare = Integer.compare(o1.getMajor(), o2.getMajor());
            int minorCompare = Integer.compare(o1.getMinor(), o2.getMinor());
            int buildCompare = Integer.compare(o1.getBuild(), o2.getBuild());
            if (majorCompare != 0) {
                return majorCompare;
            }
            if (minorCompare != 0) {
                return minorCompare;
            }
            return buildCompare;
        };
    }

    // == acessible methods ==
    public static boolean check() {
        return updateAvailable();
    }

    public static boolean optimizedVersionAvailable() {
        if (!OSValidator.isMac()) {
            return false;
        }

        String alvetroExecutable = FoldersUtils.getExecutionRoot() + "/MacOS/alvetro";
        String arch = null;
        try {
            // Asks the file utility to describe the executable without following symlinks; only
            // the first output line is read, and it is null when nothing is printed.
            Process process = Runtime.getRuntime().exec(new String[]{"file", "-h", alvetroExecutable});
            process.waitFor();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            arch = in.readLine();
        } catch (Exception e) {
            LogManager.getLogger().error("error checking binary architecture", e);
        }

        if (arch == null) {
            return false;
        }

        // True only on Apple silicon when that description lacks "arm64"; any failure above has
        // already returned false.
        return OSValidator.isMacSilicon()
                && !arch.contains("arm64");
    }

    public static Application getLatestVersion() {
        List<Application> applications = getVersionsFromServer();
        if (applications.size() == 0) {
            return null;
        }

        // Linear scan for the maximum, comparing Applications as Versions; among equal versions
        // the earliest listed is kept.
        Application selected = applications.get(0);
        for (Application application : applications) {
            if (versionComparator.compare(application, selected) > 0) {
                selected = application;
            }
        }
        return selected;
    }

    // == private methods ==
    private static boolean updateAvailable() {
        Application latestVersion = getLatestVersion();
        if (latestVersion == null) {
            return false;
        }
        // Only a strictly newer published version counts; an equal or older one returns false, as
        // does an empty or unreachable server list.
        return versionComparator.compare(VersionRepository.getVersion(), latestVersion) < 0;
    }

    public static List<Application> getVersionsFromServer() {
        List<Application> applications;
        try {
            applications = new AlvetroVersionClient(platform, getBranch()).downloadAndParse();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage());
            // Network or parse problems become an empty list, so callers see no versions; other
            // exceptions still propagate.
            return new ArrayList<>();
        }
        return applications;
    }

    public static void updateApplication(Application version) throws Exception {
        ArtifactVersionClient artifactVersionClient = getArtifactVersionClient(version);
        artifactVersionClient.download();

        // Runs after download so the script finds the files in the temporary tree.
        launchUpdateJar(version);

        Application latestVersion = getLatestVersion();
        // Installing the newest version turns update notifications back on; installing an older
        // one leaves the setting unchanged.
        if (latestVersion != null && versionComparator.compare(version, latestVersion) == 0) {
            preferencesFacade.setNotifyUpdates(true);
        }

        TaskManager.getInstance().getiTask().closeNow();
    }

    @Deprecated
    public static long getTotalDownloadSize(Application version) throws Exception {
        ArtifactVersionClient artifactVersionClient = getArtifactVersionClient(version);
        long total = 0;
        // Sums the sizes of the artifacts flagged at client construction: those missing locally
        // plus all root and update entries.
        for (Artifact newArtifact : artifactVersionClient.getNewArtifacts()) {
            total += newArtifact.getSize();
        }
        return total;
    }

    @Deprecated
    private static ArtifactVersionClient getArtifactVersionClient(Application version) {
        Branch branch = getBranch();
        // Reuses the cached client when it matches; otherwise builds a new one. If construction
        // fails the error is printed and the previous cached value, possibly null or for another
        // version, is returned.
        if (artifactVersionClient == null
                || !artifactVersionClient.equals(version, platform, branch)) {
            try {
                artifactVersionClient = new ArtifactVersionClient(version, platform, branch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return artifactVersionClient;
    }

    public static Branch getBranch() {
        return preferencesFacade.getBranch();
    }

    private static void launchUpdateJar(Application version) {
        String script = createScript(version);
        try {
            if (OSValidator.isWindows()) {
                // Copies the bundled Elevate.exe into the temporary download directory and runs it
                // with the quoted script path, waiting for it to exit; Files.copy throws if the
                // file is already there.
                String elv = FoldersUtils.getTmpDownloadDirectory() + "Elevate.exe";
                Files.copy(Objects.requireNonNull(CheckForUpdateUtil.class.getClassLoader()
                        .getResourceAsStream("config/Elevate.exe")), Paths.get(elv));
                Runtime.getRuntime().exec(QUOTE + elv + QUOTE + " " + QUOTE + script + QUOTE).waitFor();
            } else {
                String elevatorPath = FoldersUtils.getTmpDownloadDirectory() + "elevator.sh";
                BufferedWriter writer = new BufferedWriter(new FileWriter(new File(elevatorPath)));
                writer.write("#!/bin/bash\n");
                // The generated elevator.sh asks osascript to run the script with administrator
                // privileges, forwarding its own arguments through $*; it is started without
                // waiting.
                writer.write(String.format("osascript -e \"do shell script \\\"%s $*\\\" with administrator privileges\"", script));
                writer.close();
                Runtime.getRuntime().exec("chmod a+x " + elevatorPath).waitFor();
                Runtime.getRuntime().exec(elevatorPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getTotalCommandString(Application version) {
        String openTerminal = getOpenTerminalCommand();
        String javaCommand = QUOTE + UpdateFolderUtils.getEmbeddedJavaHome() + "java" + QUOTE + " -jar";
        String updateJar = QUOTE + UpdateFolderUtils.getUpdateFilePath() + QUOTE;
        String pid = String.valueOf(ManagementFactory.getRuntimeMXBean().getPid());
        String libsDirectory = QUOTE + UpdateFolderUtils.getLibsDirectory() + QUOTE;
        String pluginsDirectory = QUOTE + FoldersUtils.getAlvetroActivePluginDirectory() + QUOTE;
        String rootDirectory = QUOTE + UpdateFolderUtils.getRootDirectory() + QUOTE;
        String tmpDownloadLibsDirectory = QUOTE + UpdateFolderUtils.getTmpDownloadLibsDirectory() + QUOTE;
        String tmpDownloadPluginsDirectory = QUOTE + UpdateFolderUtils.getTmpDownloadPluginsDirectory() + QUOTE;
        String tmpDownloadRootDirectory = QUOTE + UpdateFolderUtils.getTmpDownloadRootDirectory() + QUOTE;
        String startingPoint = QUOTE + UpdateFolderUtils.getStartingPoint() + QUOTE;

        String closeTerminal = getCloseTerminalCommand();
        // After the java call come positional arguments in this order: process id, installed libs,
        // plugins and root directories, their temporary download counterparts, the starting point,
        // then every artifact name.
        List<String> commands = new LinkedList<>(Arrays.asList(openTerminal, javaCommand, updateJar, pid,
                libsDirectory, pluginsDirectory, rootDirectory, tmpDownloadLibsDirectory,
                tmpDownloadPluginsDirectory, tmpDownloadRootDirectory, startingPoint));

        ArtifactVersionClient artifactVersionClient = getArtifactVersionClient(version);
        // Uses the full artifact list, not only the newly downloaded ones, and turns backslashes
        // into forward slashes in each name.
        List<Artifact> artifacts = artifactVersionClient.getArtifacts();
        for (Artifact artifact : artifacts) {
            commands.add(QUOTE + artifact.getName().replace("\\", "/") + QUOTE);
        }
        StringBuilder cmd = new StringBuilder();
        for (String command : commands) {
            cmd.append(command).append(" ");
        }
        cmd.append(closeTerminal);
        // The close command is empty, so trim drops the trailing space; on Mac the result reads
        // like '<java home>java' -jar '<update jar>' 1234 '<libs>' ... with each path in single
        // quotes.
        return cmd.toString()
                .trim();
    }

    /**
     * Mac gets an executable bash update.sh; every other system, Windows included, gets
     * update.bat.
     */
    private static String createScript(Application application) {
        String pathname = "";
        if (OSValidator.isMac()) {
            pathname += FoldersUtils.getTmpDownloadDirectory() + "update.sh";
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(new File(pathname)));
                writer.write("#!/bin/bash\n");
                writer.write(getTotalCommandString(application));
                writer.close();
                Runtime.getRuntime().exec("chmod a+x " + pathname).waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pathname += FoldersUtils.getTmpDownloadDirectory() + "update.bat";
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(new File(pathname)));
                writer.write("@ECHO OFF\n");
                writer.write(getTotalCommandString(application));
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathname;
    }

    private static String getOpenTerminalCommand() {
        // The localized "updating" text becomes the window title for cmd /c start on Windows;
        // elsewhere no prefix is added.
        String updating = ComponentsBundle.getAllBundlesAbove().getString("updating");
        if (OSValidator.isWindows()) {
            return "cmd /c start \"" + updating + "\"";
        }
        return "";
    }

    /**
     * Empty on every platform, so nothing follows the artifact names.
     */
    private static String getCloseTerminalCommand() {
        if (OSValidator.isWindows()) {
            return "";
        }
        return "";
    }
}
