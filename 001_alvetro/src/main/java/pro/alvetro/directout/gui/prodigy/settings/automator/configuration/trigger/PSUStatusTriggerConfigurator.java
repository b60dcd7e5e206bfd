/*
 * Edits an automator trigger that fires on a power-supply status. The user picks a supply, then
 * chooses either any status or one specific status, and the choices are read back as a flat map.
 * initialize builds the three controls into the inherited grid. loadTrigger fills them from a
 * stored trigger map, and getConfiguration turns them back into a map. The "targetPSU" and "value"
 * entries that getConfiguration writes are what loadTrigger later reads, so both methods must keep
 * the same keys.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class PSUStatusTriggerConfigurator extends Configurator implements TriggerRebuilder {

    /**
     * Map key for the supply's numeric code; loadTrigger throws IncompleteConfigurationException
     * when it is absent.
     */
    public static final String OBJ_TARGET_PSU = "targetPSU";

    private ComboBox<ProdigyData.PSUStatus> statusCmb;
    private ComboBox<PSU> targetCmb;
    private CustomValueSelector customValueSelector;

    public PSUStatusTriggerConfigurator() {
        super("PSUStatusTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        targetCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(targetCmb, 225.);
        GridPaneUtilities.replaceNode(grid, targetCmb, 1, 0);
        targetCmb.setItems(FXCollections.observableArrayList(PSU.values()));
        // Only toString is used, to show the description; the box is not made editable here, so
        // fromString is never asked to parse text.
        targetCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(PSU object) {
                return object.getDescription();
            }

            @Override
            public PSU fromString(String string) {
                return null;
            }
        });
        // Preselects PSU #1, so a fresh configurator already has a supply for getConfiguration to
        // read.
        targetCmb.getSelectionModel().selectFirst();

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

        statusCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(statusCmb, 225.);
        GridPaneUtilities.replaceNode(grid, statusCmb, 1, 2);
        statusCmb.setItems(FXCollections.observableArrayList(ProdigyData.PSUStatus.values()));
        statusCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(ProdigyData.PSUStatus object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.PSUStatus fromString(String string) {
                return null;
            }
        });
        statusCmb.getSelectionModel().selectFirst();
        // The status picker is usable only while the selector is in custom mode; in all-values
        // mode getConfiguration ignores its choice.
        statusCmb.disableProperty().bind(customValueSelector.customMode().not());
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        Integer psuCode = (Integer) configuration.get(OBJ_TARGET_PSU);
        if (psuCode == null)
            throw new IncompleteConfigurationException();
        PSU psu = PSU.fromCode(psuCode);
        targetCmb.getSelectionModel().select(psu);

        // A present value means a specific status was stored, so custom mode is turned on and the
        // matching status is selected; an absent value restores all-values mode.
        Integer value = (Integer) configuration.get("value");
        if (value != null) {
            customValueSelector.setCustomMode();
            ProdigyData.PSUStatus status = ProdigyData.PSUStatus.getFromCode(value);
            statusCmb.getSelectionModel().select(status);
        } else
            customValueSelector.setAllValuesMode();
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();
        PSU psu = targetCmb.getSelectionModel().getSelectedItem();
        int code = psu.getCode();
        map.put(OBJ_TARGET_PSU, code);
        // Builds the device object path; for PSU #2 (code 1) this yields ["fan","psu",1].
        String obj = "[\"fan\"," + "\"psu\"," + code + "]";
        map.put("obj", obj);
        // In all-values mode no "value" key is written, and loadTrigger reads that absence back as
        // all-values mode.
        if (customValueSelector.isCustomMode()) {
            ProdigyData.PSUStatus status = statusCmb.getSelectionModel().getSelectedItem();
            map.put("value", status.getCode());
        }
        return map;
    }

    public enum PSU {
        PSU_1(0, "PSU #1"), PSU_2(1, "PSU #2");

        /**
         * Reverse lookup from code to constant, filled in the static block once all constants
         * exist; fromCode returns null for a code that is not in it.
         */
        private static final Map<Integer, PSU> codes = new HashMap<>();

        static {
            for (PSU value : PSU.values())
                codes.put(value.getCode(), value);
        }

        private final int code;
        private final String description;

        PSU(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static PSU fromCode(int code) {
            return codes.get(code);
        }
    }

}
