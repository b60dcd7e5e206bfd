/*
 * Edits and serializes a trigger on a GPIO slot. The inherited slot and mode combos choose what is
 * watched, and a value-mode selector with a status LED sets an optional value to match.
 * getConfiguration picks the "obj" path from the mode and the slot, and loadTrigger restores
 * "gpSlot", "gpMode" and the optional Boolean "value".
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.GPIOConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class GPIOTriggerConfigurator extends GPIOConfigurator implements TriggerRebuilder {

    private OnOffLed statusLed;
    private CustomValueSelector customValueSelector;

    protected GPIOTriggerConfigurator() {
        super("GPIOTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        super.initialize();

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

        statusLed = new OnOffLed(225d, 25d);
        statusLed.setShowText(true);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 3);

        // The LED can be edited only in custom mode, because only then is its state saved.
        statusLed.disableProperty().bind(customValueSelector.customMode().not());
    }

    /**
     * Throws IncompleteConfigurationException when "gpSlot" or "gpMode" is missing; the decoded
     * slot and mode are selected as returned.
     */
    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer code = (Integer) configuration.get("gpSlot");
        if (code == null) {
            throw new IncompleteConfigurationException();
        }
        GPIO gpio = GPIO.fromCode(code);
        slotCmb.getSelectionModel().select(gpio);

        Integer mode = (Integer) configuration.get("gpMode");
        if (mode == null) {
            throw new IncompleteConfigurationException();
        }

        Mode gpMode = Mode.fromCode(mode);
        modeCmb.getSelectionModel().select(gpMode);

        // A Boolean "value" means custom mode with that status; no value means all-values mode.
        Boolean status = (Boolean) configuration.get("value");
        if (status != null) {
            customValueSelector.setCustomMode();

            statusLed.setSelected(status);
        } else {
            customValueSelector.setAllValuesMode();
        }
    }

    /**
     * Writes "gpSlot" and "gpMode", the mode-dependent "obj" and, in custom mode, "value"; the
     * slot and mode selections are read without null checks.
     */
    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        GPIO slot = slotCmb.getSelectionModel().getSelectedItem();
        int code = slot.getCode();
        map.put("gpSlot", code);

        Mode mode = modeCmb.getSelectionModel().getSelectedItem();
        int gpMode = mode.getCode();
        map.put("gpMode", gpMode);

        // ENABLE uses the slot's GP ordinal to build a status path, while POLARITY passes the slot
        // code to SetGPIOPolarity.
        switch (mode) {
            case ENABLE:
                int gpOrdinal = slot.getGpOrdinal();
                switch (slot) {
                    case GPI1:
                    case GPI2:
                        // For example, a GPI slot with ordinal 1 gives ["status","gpi",1]; GPO
                        // slots use the path from SetGpoOutput instead.
                        String obj = "[\"status\",\"gpi\"," + gpOrdinal + "]";
                        map.put("obj", obj);
                        break;
                    case GPO1:
                    case GPO2:
                        obj = SetGpoOutput.buildObj(gpOrdinal);
                        map.put("obj", obj);
                        break;
                }
                break;
            case POLARITY:
                String obj = SetGPIOPolarity.buildObj(code);
                map.put("obj", obj);
                break;
        }

        // As in the other triggers, "value" is present only in custom mode, and loadTrigger relies
        // on that.
        if (customValueSelector.isCustomMode()) {
            boolean status = statusLed.isSelected();
            map.put("value", status);
        }

        return map;
    }
}
