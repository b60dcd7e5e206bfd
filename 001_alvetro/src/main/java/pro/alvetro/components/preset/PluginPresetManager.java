/*
 * Stores a plugin's presets as YAML files in one folder and keeps a live list of their names. A
 * subclass turns a facade into a preset and back and names the folder, whose path is the active
 * work directory plus getDirectory(). startListener must run first: it obtains the folder listener
 * whose file list feeds getPresetNames, and save, import and delete call that listener to rescan
 * the folder after changing it. Each file operation catches its errors, logs them and reports
 * success as a boolean.
 */
package pro.alvetro.components.preset;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.tobiasdiez.easybind.EasyBind;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.folderlistener.FolderListenerHelper;
import pro.alvetro.components.folderlistener.SingleFolderListener;
import pro.alvetro.domain.utils.FoldersUtils;

public abstract class PluginPresetManager<T, P extends Preset> {
    private static final String HOME_DIRECTORY = "user.home";
    private final String presetType;
    private final ObjectMapper mapper;
    private final Class<P> presetClazz;
    /**
     * Mapped from the listener's file paths to bare file names; stays null until startListener
     * succeeds.
     */
    private ObservableList<String> presetNames;
    private SingleFolderListener presetFolderListener;
    /**
     * Absolute preset folder prefix; file names are appended to it with no separator inserted.
     */
    private final String alvetroHome;


    public PluginPresetManager(Class<P> clazz, String presetType) {
        this.presetClazz = clazz;
        this.presetType = presetType;
        this.mapper = new ObjectMapper(new YAMLFactory());
        this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        alvetroHome = FoldersUtils.getAlvetroActiveWorkDirectory() + getDirectory();
    }

    /**
     * Builds the preset from the facade, sanitises the name and writes the preset pretty-printed;
     * an existing file of the same name is overwritten.
     */
    boolean savePreset(T facade, String name) {
        try {
            P preset = createPreset(facade);
            // Every character outside letters, digits and hyphen becomes an underscore, e.g. "Warm
            // Pad 2!" becomes "Warm_Pad_2_".
            name = name.replaceAll("[^a-zA-Z0-9\\-]", "_");
            String filePath = alvetroHome + name;
            FileOutputStream fos = new FileOutputStream(filePath);
            SequenceWriter sw = mapper.writerWithDefaultPrettyPrinter()
                                      .writeValues(fos);

            sw.write(preset);
            sw.close();

            LogManager.getLogger()
                      .debug("Preset file saved correctly.");

            // Rescans the folder so the name list picks up the new file.
            presetFolderListener.refreshFileList(Path.of(alvetroHome));
            return true;
        } catch (Exception e) {
            LogManager.getLogger()
                      .error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Reads the named file into the preset class and applies it only when its presetType equals
     * this manager's; otherwise, or on any read error, it returns false without calling
     * applyPreset. Unknown YAML properties are ignored, per the constructor setting.
     */
    boolean loadPreset(T facade, String name) {
        try {
            InputStream inputStream = new FileInputStream(alvetroHome + name);
            P preset = mapper.readValue(inputStream, presetClazz);

            if (Objects.equals(preset.getPresetType(), presetType)) {
                applyPreset(preset, facade);
                LogManager.getLogger()
                          .debug("Preset file loaded correctly.");
                return true;
            } else {
                LogManager.getLogger()
                          .debug("Tried to load incompatible preset type.");
            }
        } catch (Exception e) {
            LogManager.getLogger()
                      .error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Copies an external file into the preset folder under its own file name, replacing any file
     * already there; that name is not sanitised.
     */
    boolean importPreset(String name) {
        try {
            Path sourcePath = Path.of(name);
            Path fileName = sourcePath.getFileName();
            Path targetPath = Path.of(alvetroHome + fileName);
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
            LogManager.getLogger()
                      .debug("Preset file imported correctly.");


            presetFolderListener.refreshFileList(Path.of(alvetroHome));
            return true;
        } catch (IOException e) {
            LogManager.getLogger()
                      .error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Opens a save dialog in the user's home directory, prefilled with the preset name, and copies
     * the preset file to the chosen place.
     */
    boolean exportPreset(String name) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(System.getProperty(HOME_DIRECTORY)));
        fileChooser.setInitialFileName(name);

        File destinationPath = fileChooser.showSaveDialog(null);
        try {
            if (!Objects.isNull(destinationPath)) {
                Path sourcePath = Path.of(alvetroHome + name);
                Path targetPath = destinationPath.toPath();
                Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                LogManager.getLogger()
                          .debug("Preset file exported correctly.");
            }
            // Cancelling the dialog copies nothing but still counts as success.
            return true;
        } catch (IOException e) {
            LogManager.getLogger()
                      .error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * A missing file is only logged; both that case and a real delete return true.
     */
    boolean deletePreset(String name) {
        try {
            Path fileToDelete = Path.of(alvetroHome + name);
            if (Files.exists(fileToDelete)) {
                Files.delete(fileToDelete);
                LogManager.getLogger()
                          .debug("Preset file deleted correctly.");

                presetFolderListener.refreshFileList(Path.of(alvetroHome));
            } else {
                LogManager.getLogger()
                          .debug("File does not exist.");
            }
            return true;
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return false;
    }

    /**
     * Gets the listener for getDirectory() from the shared FolderListenerHelper; on failure it
     * logs and leaves the listener and the name list null.
     */
    void startListener() {
        String pathFromAlvetroHome = getDirectory();

        presetFolderListener = FolderListenerHelper.getInstance()
                                                   .getFolderListener(pathFromAlvetroHome);

        if (Objects.isNull(presetFolderListener)) {
            LogManager.getLogger()
                      .error("Something went wrong while creating folder listener.");
            return;
        }

        ObservableList<Path> filePathList = presetFolderListener.getFileNamesList();
        // EasyBind keeps the mapped list in step with the listener's list, so added or removed
        // files change the names without further calls.
        presetNames = EasyBind.map(filePathList, path -> path.getFileName().toString());
    }

    /**
     * Each call wraps the live names in a new sorted, read-only view in natural string order, e.g.
     * "b", "A", "a" sorts as "A", "a", "b".
     */
    public ObservableList<String> getPresetNames() {
        return FXCollections.unmodifiableObservableList(new SortedList<>(presetNames, Comparator.naturalOrder()));
    }

    public abstract P createPreset(T facade);

    public abstract void applyPreset(P preset, T facade);

    public abstract String getDirectory();
}
