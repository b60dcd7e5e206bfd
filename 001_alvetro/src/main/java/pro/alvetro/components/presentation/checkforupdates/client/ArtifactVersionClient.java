/*
 * Fetches the artifact list for one application version, saves a copy of that JSON as the version
 * file, and downloads the artifacts it needs into a fresh temporary tree. The constructor does all
 * reading of the version data: it clears the temporary download directory, copies the data once,
 * reopens it, parses it and filters it into newArtifacts. download later reuses that cached list
 * and writes each accepted artifact into the temporary subdirectory matching its Directory, with
 * resolveInside keeping names inside it.
 */
package pro.alvetro.components.presentation.checkforupdates.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.checkforupdates.domain.Artifact;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.checkforupdates.domain.Directory;
import pro.alvetro.components.presentation.checkforupdates.domain.Platform;
import pro.alvetro.components.presentation.checkforupdates.domain.UpdateFolderUtils;
import pro.alvetro.domain.utils.FoldersUtils;

public class ArtifactVersionClient {

    // == constants ==
    private final static String SEPARATOR = "/";

    // == fields ==
    private final Application version;
    private final Platform platform;
    private final Branch branch;
    private final List<Artifact> newArtifacts;

    private final String libsDirectory;
    private final String pluginsDirectory;
    private InputStream inputStream;

    private final List<Artifact> artifacts;

    // == constructor ==
    ArtifactVersionClient(Application version, Platform platform, Branch branch) throws Exception {
        this.version = version;
        this.platform = platform;
        this.branch = branch;
        this.libsDirectory = UpdateFolderUtils.getLibsDirectory();
        this.pluginsDirectory = FoldersUtils.getAlvetroActivePluginDirectory();

        // recreate the temporary download directory
        String tmpDownloadDirectory = UpdateFolderUtils.getTmpDownloadDirectory();
        File file = new File(tmpDownloadDirectory);
        // Clearing first keeps files from an earlier attempt out of this one; forceMkdir then
        // creates the directory and any missing parents.
        FileUtils.deleteDirectory(file);
        FileUtils.forceMkdir(file);
        URL myURL = new URL(version.getVersionDataUrl());
        System.out.println("1 " + myURL);
        inputStream = myURL.openStream();

        String pathname = UpdateFolderUtils.getVersionFilePath();
        System.out.println("2 " + pathname);
        // Files.copy without options throws if the version file already exists, so that path must
        // be free before construction.
        Files.copy(inputStream, Paths.get(pathname));

        // The copy consumed the first stream, so a second request is made to parse the same data.
        inputStream = myURL.openStream();
        // artifacts must be assigned before getNewArtifacts runs, because getArtifacts then
        // returns this cached list instead of reading the exhausted stream again; during this
        // first call the field is still null, so the stream is parsed.
        this.artifacts = getArtifacts(inputStream);
        this.newArtifacts = getNewArtifacts(inputStream);
    }

    // == private methods ==
    private boolean shouldBeDownloaded(Artifact artifact) {
        if (artifact.getDirectory().equals(Directory.LIBS_DIRECTORY)) {
            File file = new File(libsDirectory + artifact.getName());
            return !file.exists();
        } else if (artifact.getDirectory().equals(Directory.PLUGINS_DIRECTORY)) {
            File file = new File(pluginsDirectory + artifact.getName());
            return !file.exists();
        } else if (artifact.getDirectory().equals(Directory.ROOT_DIRECTORY)) {
            return true;
        } else if (artifact.getDirectory().equals(Directory.UPDATE_DIRECTORY)) {
            return true;
        }
        return true;
    }

    void download() throws Exception {
        LogManager.getLogger().info("LIBS directory: " + libsDirectory);
        LogManager.getLogger().info("PLUGINS directory: " + pluginsDirectory);

        File libDir = new File(UpdateFolderUtils.getTmpDownloadLibsDirectory());
        File pluginsDir = new File(UpdateFolderUtils.getTmpDownloadPluginsDirectory());
        File rootDir = new File(UpdateFolderUtils.getTmpDownloadRootDirectory());
        File updateDir = new File(UpdateFolderUtils.getTmpDownloadUpdateDirectory());

        FileUtils.forceMkdir(libDir);
        FileUtils.forceMkdir(pluginsDir);
        FileUtils.forceMkdir(rootDir);
        FileUtils.forceMkdir(updateDir);
        // Returns the list parsed in the constructor; shouldBeDownloaded is evaluated again here,
        // so a file installed since construction is skipped.
        List<Artifact> artifacts = getArtifacts(inputStream);
        for (Artifact artifact : artifacts) {
            boolean shouldBeDownloaded = shouldBeDownloaded(artifact);
            LogManager.getLogger().info(artifact.getName() + " download? " + shouldBeDownloaded);

            if (shouldBeDownloaded) {
                String downloadLink = artifact.getDownloadLink();
                String name = artifact.getName();

                Path target = null;
                switch (artifact.getDirectory()) {
                    case LIBS_DIRECTORY -> target = resolveInside(libDir, name);
                    case PLUGINS_DIRECTORY -> target = resolveInside(pluginsDir, name);
                    case ROOT_DIRECTORY -> target = resolveInside(rootDir, name);
                    case UPDATE_DIRECTORY -> target = resolveInside(updateDir, name);
                }
                // target stays null when resolveInside rejects the name or when the directory
                // matches none of the four cases.
                if (target == null) {
                    LogManager.getLogger().warn("skipping artifact with invalid name: " + name);
                    continue;
                }

                InputStream inputStream = new URL(downloadLink).openStream();
                Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * With dir /tmp/dl/libs, "a/b.jar" gives /tmp/dl/libs/a/b.jar, "" resolves to the base itself
     * and "../x.jar" normalizes to /tmp/dl/x.jar; both of the last two return null, as does a null
     * name.
     */
    private static Path resolveInside(File dir, String name) {
        if (name == null) {
            return null;
        }
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path resolved = Paths.get(base + SEPARATOR + name).toAbsolutePath().normalize();
        return resolved.startsWith(base) && !resolved.equals(base) ? resolved : null;
    }

    /**
     * Reached only from the constructor while newArtifacts is still null; the result reflects
     * which files existed at that moment.
     */
    private List<Artifact> getNewArtifacts(InputStream is) throws Exception {
        if (newArtifacts != null) {
            return newArtifacts;
        }

        List<Artifact> tmp = new ArrayList<>();
        List<Artifact> artifacts = getArtifacts(is);
        for (Artifact artifact : artifacts) {
            boolean shouldBeDownloaded = shouldBeDownloaded(artifact);
            LogManager.getLogger().info(artifact.getName() + " download? " + shouldBeDownloaded);
            if (shouldBeDownloaded) {
                tmp.add(artifact);
            }
        }

        return tmp;
    }

    private List<Artifact> getArtifacts(InputStream is) throws Exception {
        if (artifacts != null) {
            return artifacts;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode root = objectMapper.readTree(is);
        ArrayList<Artifact> tmp = new ArrayList<>();
        Iterator<JsonNode> elements = root.elements();
        while (elements.hasNext()) {
            JsonNode element = elements.next();
            Artifact artifact = objectMapper.treeToValue(element, Artifact.class);
            tmp.add(artifact);
        }
        return tmp;
    }

    // == getter and setter section ==
    List<Artifact> getNewArtifacts() {
        return newArtifacts;
    }

    List<Artifact> getArtifacts() {
        return artifacts;
    }

    // == overriden methods ==
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArtifactVersionClient)) {
            return false;
        }
        ArtifactVersionClient avc = (ArtifactVersionClient) obj;
        return version.equals(avc.version)
                && platform.equals(avc.platform)
                && branch.equals(avc.branch);
    }

    /**
     * Lets CheckForUpdateUtil test whether its cached client already matches a requested version,
     * platform and branch, since building a new one repeats every download.
     */
    public boolean equals(Application version, Platform platform, Branch branch) {
        return this.version.equals(version)
                && this.platform.equals(platform)
                && this.branch.equals(branch);
    }
}
