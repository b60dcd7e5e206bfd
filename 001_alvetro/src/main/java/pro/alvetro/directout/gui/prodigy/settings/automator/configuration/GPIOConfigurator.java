/*
 * Base for GPIO actions. During the FXML load, initialize places a slot combo at grid cell (1, 0)
 * and a mode combo at (1, 1), each filled with every constant of its enum and starting on the
 * first entry. Slot labels come from an overridable converter, while mode labels are fixed to
 * their descriptions. The enums carry integer codes with static lookups back from a code to its
 * constant.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public abstract class GPIOConfigurator extends Configurator {

    public static final String OBJ_GP_SLOT = "gpSlot";
    public static final String OBJ_GP_MODE = "gpMode";

    protected ComboBox<GPIO> slotCmb;
    protected ComboBox<Mode> modeCmb;

    protected GPIOConfigurator(String fileName) {
        super(fileName);
    }

    @Override
    protected void initialize() {

        // This runs inside the Configurator constructor, before subclass fields are set. Because
        // of that, getSlotCmbConverter overrides must not read subclass fields.
        slotCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(slotCmb, 225);
        GridPaneUtilities.replaceNode(grid, slotCmb, 1, 0);
        slotCmb.setItems(FXCollections.observableArrayList(GPIO.values()));
        slotCmb.setConverter(getSlotCmbConverter());
        // The first slot is GPI1 and the first mode is ENABLE.
        slotCmb.getSelectionModel().selectFirst();

        modeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(modeCmb, 225);
        GridPaneUtilities.replaceNode(grid, modeCmb, 1, 1);
        modeCmb.setItems(FXCollections.observableArrayList(Mode.values()));
        modeCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Mode object) {
                return object.getDescription();
            }

            @Override
            public Mode fromString(String string) {
                return null;
            }
        });
        modeCmb.getSelectionModel().selectFirst();
    }

    /**
     * This is a hook for subclasses that want other slot labels. By default each slot shows its
     * description.
     */
    protected StringConverter<GPIO> getSlotCmbConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(GPIO slot) {
                return slot.getDescription();
            }

            @Override
            public GPIO fromString(String string) {
                return null;
            }
        };
    }

    /**
     * The code is unique across all four slots, from 0 to 3. gpOrdinal restarts for outputs, so
     * GPI2 and GPO2 both have ordinal 1 and only code tells them apart.
     */
    public enum GPIO {

        GPI1(0, 0, "GP Input #1"),
        GPI2(1, 1, "GP Input #2"),
        GPO1(2, 0, "GP Output #1"),
        GPO2(3, 1, "GP Output #2");

        /**
         * Enum constants are built before this static field and block run, so the loop below sees
         * all four values.
         */
        private final static Map<Integer, GPIO> codes = new HashMap<>();

        static {
            for (GPIO value : GPIO.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final int gpOrdinal;
        private final String description;

        GPIO(int code, int gpOrdinal, String description) {
            this.code = code;
            this.gpOrdinal = gpOrdinal;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public int getGpOrdinal() {
            return gpOrdinal;
        }

        public String getDescription() {
            return description;
        }

        /**
         * For example, fromCode(2) gives GPO1, and any code outside 0 to 3 gives null.
         */
        public static GPIO fromCode(int code) {
            return codes.get(code);
        }
    }

    public enum Mode {

        ENABLE(0, "Enable"),
        POLARITY(1,"Polarity");

        private static final Map<Integer, Mode> codes = new HashMap<>();
        static {
            for (Mode value : Mode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Mode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * fromCode(1) gives POLARITY, and any code other than 0 or 1 gives null.
         */
        public static Mode fromCode(int code) {
            return codes.get(code);
        }

    }
}
