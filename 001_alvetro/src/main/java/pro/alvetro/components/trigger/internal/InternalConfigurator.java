/*
 * Converts InternalManager instances to and from ManagerConfiguration records for the trigger
 * core's save and load. On save, setManagerDetails stores the device's project identifier and the
 * adapter's trigger names, and setRuleDetails asks extensions to serialize each rule; on load,
 * createManager rebuilds the manager and its adapter from those details, and
 * getRuleFromConfiguration asks extensions to rebuild rules. The "DEVICE" manager type written on
 * save is what canHandleManager checks on load. Rule-level work goes to DeviceTriggerExtension
 * plug-ins because rule details differ per device.
 */
package pro.alvetro.components.trigger.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfigurator;
import pro.alvetro.components.trigger.core.serialization.configs.MatchingRuleConfiguration;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * InternalConfigurator is the link between all the AlvetroInternal Single Property triggers and the
 * TriggerCore Configuration tool; as for any other trigger implementation it can set and get details
 * from the manager information
 */
public class InternalConfigurator extends ManagerConfigurator<Map<String, Object>> {

    /**
     * Shared instance created when the class loads.
     */
    public static InternalConfigurator instance = new InternalConfigurator();

    private InternalConfigurator() {
        // Clears the inherited next reference, leaving this configurator with no successor.
        next = null;
    }

    /**
     *
     * @return the only instance of this class
     */
    public static InternalConfigurator getInstance() {
        return instance;
    }

    @Override
    protected void setManagerDetails(AbstractTriggerManager<Map<String, Object>> manager, ManagerConfiguration configuration) {
        Map<String, Object> details = new HashMap<>();

        // This string must match the one canHandleManager tests, or a saved manager would not be
        // recognised on load.
        configuration.setManagerType("DEVICE");

        InternalAdapter internalAdapter = (InternalAdapter) manager.getInterface();
        // Without an adapter only an empty details map is stored.
        if (internalAdapter != null) {
            // The identifier is stored as its decimal string because createManager reads it back
            // with Long.parseLong; for example 42 is saved as "42".
            details.put(InternalAdapter.VIRTUAL_DEVICE, "" + internalAdapter.getVirtualDeviceFX().getProjectIdentifier());

            List<String> adapters = internalAdapter.getAdaptersAsStrings();
            // Only trigger names are saved; on load each is resolved back to its
            // InternalConfiguration through DeviceTriggerConfigurations.
            details.put(InternalAdapter.INTERFACES, adapters);
        }

        configuration.setInterfaceDetails(details);
    }

    @Override
    protected AbstractTriggerManager<Map<String, Object>> createManager(ManagerConfiguration configuration) {
        String managerName = configuration.getManagerName();
        Map<String, Object> interfaceDetails = configuration.getInterfaceDetails();
        boolean enabled = configuration.isEnabled();

        InternalManager internalManager = new InternalManager(managerName);

        String projectIDString = (String) interfaceDetails.get(InternalAdapter.VIRTUAL_DEVICE);
        List<String> interfaces = (List<String>) interfaceDetails.get(InternalAdapter.INTERFACES);

        long projectID = Long.parseLong(projectIDString);
        VirtualDeviceFX deviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);

        InternalAdapter internalAdapter;
        // An unknown project identifier leaves the manager without an adapter and disables it,
        // whatever enabled flag was saved.
        if (deviceFX == null) {
            LogManager.getLogger().error("impossibile trovare il DEVICE specificato ---> VIRTUAL");
            internalAdapter = null;
            enabled = false;
        } else {
            internalAdapter = new InternalAdapter(deviceFX, internalManager);
            String deviceType = deviceFX.getDeviceType();

            // Each saved name is looked up among the configurations of the device's type, and
            // addDeviceTrigger also starts the matching single property adapter.
            for (String triggerName : interfaces) {

                InternalConfiguration config = DeviceTriggerConfigurations.getInstance().getConfigFromTrigger(deviceType, triggerName);
                internalAdapter.addDeviceTrigger(config);
            }
        }
        internalManager.setInterface(internalAdapter);
        internalManager.setEnableInterface(enabled);
        // InternalManager.setLearnMode(false) also resets every per-trigger learn mode, so a
        // loaded manager starts outside learn mode.
        internalManager.setLearnMode(false);

        return internalManager;
    }

    @Override
    protected MatchingRule<Map<String, Object>> getRuleFromConfiguration(MatchingRuleConfiguration configuration) {
        //delegate to the creation of the new rule to the device trigger extensions to allow the creation of rules relative to different devices

        Map<String, Object> ruleDetails = configuration.getRuleSpecificDetails();
        String triggerType = configuration.getTriggerType();
        String ruleName = configuration.getName();
        // The deviceRuleType entry of the saved details selects which extension rebuilds the rule.
        String ruleType = (String) ruleDetails.get("deviceRuleType");

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        // The first extension that accepts the rule type and returns a MatchingRule wins; if none
        // does, null is returned.
        for (DeviceTriggerExtension extension : extensions) {
            if (extension.canHandleMatchingRule(ruleType)) {
                Object rule = extension.createMatchingRuleFromDetails(ruleDetails, triggerType, ruleName);
                if (rule instanceof MatchingRule) return (MatchingRule<Map<String, Object>>) rule;
            }
        }

        return null;
    }

    @Override
    protected boolean canHandleConfiguration(AbstractTriggerManager<Map<String, Object>> manager) {
        return manager instanceof InternalManager;
    }

    @Override
    protected boolean canHandleManager(ManagerConfiguration configuration) {
        // Matches the type written by setManagerDetails.
        return configuration.getManagerType().equals("DEVICE");
    }

    @Override
    protected void setRuleDetails(MatchingRule<Map<String, Object>> rule, MatchingRuleConfiguration configuration) {
        //delegate to the creation of the rule details to the device trigger extensions to allow the creation of rules relative to different devices
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        for (DeviceTriggerExtension extension : extensions) {
            // Every accepting extension overwrites the details, so the last matching extension's
            // output is kept.
            if (extension.canHandleMatchingRule(rule))
                configuration.setRuleSpecificDetails(extension.createDetailsFromRule(rule));
        }
    }
}
