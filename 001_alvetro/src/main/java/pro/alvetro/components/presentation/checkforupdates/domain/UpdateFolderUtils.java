/*
 * Builds the filesystem paths the updater uses: subfolders of the temporary download directory,
 * the update jar and version file inside it, and the install's root, library and starting
 * locations. Most results have backslashes replaced by forward slashes, so the same string form
 * holds on every OS.
 */
package pro.alvetro.components.presentation.checkforupdates.domain;

import java.io.File;
import java.util.Objects;

import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.OSValidator;

public class UpdateFolderUtils extends FoldersUtils
{
    public static String getTmpDownloadLibsDirectory()
    {
        // The temporary download directory and the folder name are joined by plain concatenation,
        // with no separator added between them.
        return (getTmpDownloadDirectory() + Directory.LIBS_DIRECTORY.getName()).replace("\\", "/");
    }

    public static String getTmpDownloadPluginsDirectory()
    {
        return (getTmpDownloadDirectory() + Directory.PLUGINS_DIRECTORY.getName()).replace("\\", "/");
    }

    public static String getTmpDownloadRootDirectory()
    {
        return (getTmpDownloadDirectory() + Directory.ROOT_DIRECTORY.getName()).replace("\\", "/");
    }

    public static String getTmpDownloadUpdateDirectory()
    {
        return (getTmpDownloadDirectory() + Directory.UPDATE_DIRECTORY.getName()).replace("\\", "/");
    }

    public static String getUpdateFilePath()
    {
        return (getTmpDownloadUpdateDirectory() + "/update.jar").replace("\\", "/");
    }


    public static String getRootDirectory()
    {
        return getRootDirectory(UpdateFolderUtils.class);
    }

    public static String getLibsDirectory()
    {
        final String executionDirectory = getRootDirectory();
        
        // On macOS the libraries sit in the root directory itself; on other systems they are in
        // its lib/ subfolder.
        if (OSValidator.isMac())
        {
            return executionDirectory;
        }
        else
        {
            return (executionDirectory + "lib/").replace("\\", "/");
        }
    }

    public static String getVersionFilePath()
    {
        return (getTmpDownloadDirectory() + "version.json").replace("\\", "/");
    }

    public static String getStartingPoint()
    {
        if (OSValidator.isWindows())
        {
            return ((File) Objects.requireNonNull(getExecutionFile(UpdateFolderUtils.class))).getAbsolutePath().replace("\\", "/");
        }
        else
        {
            // Outside Windows the result is three directory levels above the execution file; a
            // missing file or ancestor ends in a NullPointerException.
            return Objects.requireNonNull(((File) Objects.requireNonNull(getExecutionFile(UpdateFolderUtils.class))).getParentFile().getParentFile().getParentFile()).getAbsolutePath().replace("\\", "/");
        }
    }
}
