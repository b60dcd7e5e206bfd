/*
 * A combo box for picking one of four MADI netbase slots, shown by description and set to a
 * preferred width of 225. The nested enum gives each slot an integer code from 0 to 3 and a lookup
 * from code back to slot, filled once when the enum class loads.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.combobox;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class ConfiguratorMadiNetbaseSlotCmb extends ComboBox<ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot> {

    public ConfiguratorMadiNetbaseSlotCmb() {
        GUIHelper.setPrefWidth(this, 225);

        this.setConverter(new StringConverter<>() {
            @Override
            public String toString(MadiNetbaseSlot madiNetbaseSlot) {
                // A null item, such as an empty selection, is shown as an empty string instead of
                // being dereferenced.
                if (madiNetbaseSlot == null) return "";
                return madiNetbaseSlot.getDescription();
            }

            @Override
            public MadiNetbaseSlot fromString(String s) {
                // Text is never converted back into a slot; any input yields null.
                return null;
            }
        });

        this.getSelectionModel().selectFirst();
    }

    public enum MadiNetbaseSlot {
        SLOT_A(0, "Madi #1"),
        SLOT_B(1, "Madi #2"),
        SLOT_C(2, "Madi #3"),
        SLOT_D(3, "Madi #4");

        /**
         * Built once by the static block from values(); the codes are distinct, so no entry
         * overwrites another.
         */
        private static final Map<Integer, MadiNetbaseSlot> codes = new HashMap<>();
        static {
            for (MadiNetbaseSlot value : values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        MadiNetbaseSlot(int code, String description) {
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
         * The lookup returns null for a code with no slot: getFromCode(2) gives SLOT_C, and
         * getFromCode(4) gives null.
         */
        public static MadiNetbaseSlot getFromCode(int code) {
            return codes.get(code);
        }
    }

}
