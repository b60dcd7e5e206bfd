/*
 * Keeps client connection presets in a YAML file under the active work directory and shares them
 * through one static instance. The constructor makes sure the client folder exists. getPresetItems
 * loads the file once into a cached ClientPresetItems and creates an empty file if none exists.
 * savePreset and deletePreset change that cached list in place and then rewrite the whole file, so
 * the cache changes even when the write fails.
 */
package pro.alvetro.components.preset.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.domain.utils.FoldersUtils;

public class ClientPresetHelper {

    private final Logger LOGGER = LogManager.getLogger(this.getClass());

    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());

    public static final String NEW_CONFIGURATION = "New configuration...";

    /**
     * Placeholder entry named NEW_CONFIGURATION; save and delete first remove any entry equal to
     * it, so an equal entry is not written to the file.
     */
    public static final ClientPreset DEFAULT_CLIENT_PRESET = new ClientPreset(NEW_CONFIGURATION, "Insert a valid IPv4 address.", "5050");

    public static final String CLIENT_DIR = FoldersUtils.getAlvetroActiveWorkDirectory() + "client/";

    public static final String CLIENT_PRESET_FILENAME = "clientPreset.yaml";

    public static final String CLIENT_PRESET_PATH = CLIENT_DIR + CLIENT_PRESET_FILENAME;

    private ClientPresetItems presetItems;

    public ClientPresetHelper() {
        checkDirectories();
    }

    /**
     * mkdirs also creates missing parent folders; a failure is only logged, and the constructor
     * still completes.
     */
    private void checkDirectories() {
        File clientPath = new File(CLIENT_DIR);
        if (!clientPath.exists()) {
            if (!clientPath.mkdirs()) {
                LOGGER.error("Couldn't create " + CLIENT_DIR + " directory.");
            } else {
                LOGGER.info(CLIENT_DIR + " directory successfully created.");
            }
        } else {
            LOGGER.info(CLIENT_DIR + " directory checked.");
        }
    }

    /**
     * Replaces by name: every entry with the same preset name is removed and the new one appended,
     * e.g. saving a new B into [A, B] gives [A, B'], so B moves to the end. Returns false when the
     * write fails.
     */
    public boolean savePreset(ClientPreset preset) {
        ClientPresetItems presetItems = getPresetItems();

        presetItems.getClientPresets().remove(DEFAULT_CLIENT_PRESET);
        presetItems.getClientPresets().removeIf(p -> p.getPresetName().equals(preset.getPresetName()));

        presetItems.getClientPresets().add(preset);

        if(!writeToFile(presetItems))
            return false;

        LOGGER.info("Preset successfully stored.");
        return true;
    }

    /**
     * Unlike savePreset, entries are matched by ClientPreset equality, not by name.
     */
    public boolean deletePreset(ClientPreset preset) {
        ClientPresetItems presetItems = getPresetItems();

        presetItems.getClientPresets().remove(DEFAULT_CLIENT_PRESET);
        presetItems.getClientPresets().remove(preset);

        if(!writeToFile(presetItems))
            return false;

        LOGGER.info("Preset successfully deleted.");
        return true;
    }

    private ClientPresetItems readPresetFile() throws IOException {
        InputStream inputStream = new FileInputStream(CLIENT_PRESET_PATH);
        return MAPPER.readValue(inputStream, ClientPresetItems.class);
    }

    /**
     * Opening the stream truncates the file, so the full list is written again as one
     * pretty-printed YAML document; any exception is logged and reported as false.
     */
    private boolean writeToFile(ClientPresetItems presetItems) {
        FileOutputStream fos;
        SequenceWriter sw;
        try {
            fos = new FileOutputStream(CLIENT_PRESET_PATH);
            sw = MAPPER.writerWithDefaultPrettyPrinter().writeValues(fos);
            sw.write(presetItems);
            sw.close();
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * The field is set to an empty list before reading, so a missing or zero-length file yields no
     * presets. A parse or IO error returns null for that call, but later calls return the empty
     * list left in the field.
     */
    public ClientPresetItems getPresetItems() {
        if (presetItems == null) {
            presetItems = new ClientPresetItems(new ArrayList<>());
            try {
                File file = new File(CLIENT_PRESET_PATH);
                if (file.exists()) {
                    if (file.length() != 0) {
                        LOGGER.info("Preset file (" + CLIENT_PRESET_FILENAME + ") found. Starting to parse...");
                        presetItems = readPresetFile();
                    }
                } else {
                    if (!file.createNewFile()) {
                        LOGGER.error("Failed creating " + CLIENT_PRESET_FILENAME + " file.");
                    } else {
                        LOGGER.info(CLIENT_PRESET_FILENAME + " successfully created.");
                    }
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                return null;
            }
        }
        return presetItems;
    }

    /**
     * Declared after the path constants, so static initialisation has already set CLIENT_DIR when
     * this constructor runs checkDirectories.
     */
    private static final ClientPresetHelper instance = new ClientPresetHelper();

    public static ClientPresetHelper getInstance() {
        return instance;
    }
}
