/*
 * Defines a fixed trigger that fires when the device's front-panel lock flag reads false, with no
 * user settings.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.FrontPanelConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class FrontPanelTriggerConfigurator extends FrontPanelConfigurator implements TriggerRebuilder {

    @Override
    protected void initialize() {
        msgLabel.setText("Trigger when the front panel gets unlocked.");
    }

    /**
     * The configuration is constant, so there is nothing to restore.
     */
    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        // Nothing to load...
    }

    /**
     * Always the same two entries: the device_info front_panel_lock path, with false as the value
     * to match (unlocked).
     */
    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        String obj = "[\"device_info\",\"front_panel_lock\"]";
        map.put("obj", obj);
        map.put("value", false);

        return map;
    }
}
