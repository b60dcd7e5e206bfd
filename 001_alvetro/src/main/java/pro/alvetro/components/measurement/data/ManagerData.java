/*
 * Holds the trace folder path and the file extensions a trace file can carry. TRACES_PATH is fixed
 * once, when the class loads, by appending the traces subfolder to the active work directory.
 * Extension keeps a static map from suffix text to constant, which is filled after all constants
 * exist.
 */
package pro.alvetro.components.measurement.data;

import java.util.HashMap;

import pro.alvetro.domain.utils.FoldersUtils;

public class ManagerData {

    public static final String TRACES_DIR = "traces/";
    public static final String TRACES_PATH = FoldersUtils.getAlvetroActiveWorkDirectory() + TRACES_DIR;


    public enum Extension {
        //ALVETRO SPECTRUM EXTENSION
        ALVETRO_SPECTRUM_EXT("gsrf"),
        //ALVETRO TRANSFER EXTENSION
        ALVETRO_TRANSFER_EXT("gtrf"),
        //SMAART SPECTRUM EXTENSION
        SMAART_SPECTRUM_EXT("srf"),
        //SMAART TRANSFER EXTENSION
        SMAART_TRANSFER_EXT("trf");

        private final String description;

        private final static HashMap<String, Extension> descriptions = new HashMap<>();

        Extension(String description) {
            this.description = description;
        }

        static {
            for (Extension e : values()) {
                descriptions.put(e.getDescription(), e);
            }
        }

        public String getDescription() {
            return description;
        }

        /**
         * The lookup is exact and case-sensitive, so a suffix with a leading dot, upper-case
         * letters or no match at all returns null.
         */
        public static Extension getFromDescription(String description) {
            return descriptions.get(description);
        }

    }
}
