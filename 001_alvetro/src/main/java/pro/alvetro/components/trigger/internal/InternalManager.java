package pro.alvetro.components.trigger.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;

/**
 * Specialized trigger core Manager
 */
public class InternalManager extends AbstractTriggerManager<Map<String, Object>> {

    /**
     * Every single property trigger has a specific learn mode, mapped through their trigger name
     */
    private Map<String, Boolean> learnModes = new HashMap<>();

    /**
     *
     * @param name name of the manager
     */
    public InternalManager(String name) {
        super(name);
    }

    /**
     * Sets the learn mode of a single property trigger
     *
     * @param learnMode    learn mode specified
     * @param triggerName trigger to set the mode for
     */
    public void setTriggerLearnMode(boolean learnMode, String triggerName) {
        // Keys are trigger names. Only triggers set here have an entry; any other name maps to
        // nothing.
        learnModes.put(triggerName, learnMode);
    }

    @Override
    public void setLearnMode(boolean learnMode) {
        super.setLearnMode(learnMode);

        // Entering learn mode leaves the per-trigger flags as they are. Only leaving it resets
        // them all to false, and the entries are kept.
        if (!learnMode) {
            //if it exits learn mode I want to close the trigger of the single type specific learning
            for (String key : learnModes.keySet()) {
                // Replacing the value of an existing key does not change the map's structure, so
                // this iteration is not disturbed.
                learnModes.put(key, false);
            }
        }
    }

    /**
     *
     * @return the map of learned types and their status
     */
    public Map<String, Boolean> getLearnModes() {
        // This is the live map, so callers see changes and can change the flags.
        return learnModes;
    }

    @Override
    public void parse(Map<String, Object> toParse) {
        //I pass the parsing competence to the DeviceTrigger Extension

        InternalAdapter currentInterface = (InternalAdapter) this.currentInterface;
        String deviceType = currentInterface.getVirtualDeviceFX().getDeviceType();

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        // Every extension whose device type matches receives the message, and each decides in
        // parseMessageIfSupported whether to handle it.
        for (DeviceTriggerExtension extension : extensions) {
            if (extension.getDeviceType().equals(deviceType)) {
                extension.parseMessageIfSupported(toParse, this);
            }
        }
    }
}
