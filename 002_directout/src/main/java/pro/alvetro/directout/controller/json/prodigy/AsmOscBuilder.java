/*
 * Exports a device's OSC-triggered actions as OSC-to-JSON mappings and lists the JSON commands a
 * device can map. computeOscToJsonMapping keeps actions that pass mappableAction and whose trigger
 * is an OSCMatchingRule, turns group gain or mute actions and snapshot recalls into OscJsonEntry
 * objects built from each command class's JsonCommand annotation for the device type, then asks
 * the user whether to remove or disable the actions it mapped. getAllMappableParameters builds
 * sorted MappableParameter entries from the command classes a subclass supplies, which
 * getSupportedCommandsFromLoader can find by annotation scan.
 */
package pro.alvetro.directout.controller.json.prodigy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.reflections.Reflections;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.OscConfigurationBuilder;
import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.components.actions.command.RecallSnapshotAction;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.osc.OSCMatchingRule;
import pro.alvetro.directout.controller.json.prodigy.socket.command.RecallSnapshot;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public abstract class AsmOscBuilder implements OscConfigurationBuilder<AbstractAction> {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final ChannelsUtility channelsUtility;

    public AsmOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channelsUtility = channelsUtility;
    }

    /**
     * Returns the container only after the user has answered the dialog, since
     * notifyActionsToBeRemove blocks on showAndWait; JavaFX requires that call on the FX
     * application thread, so this method must run there whenever anything was mapped.
     */
    @Override
    public OscJsonContainer computeOscToJsonMapping(List<AbstractAction> oscActions) {
        // Create a new custom container
        OscJsonContainer container = new OscJsonContainer();

        // Retrieve basic data from App components
        ActionManager actionManager = ActionManager.getInstance();
        ManagersRepo managersRepo = ManagersRepo.getInstance();

        // List of Actions that has been mapped and that has to be removed.
        List<AbstractAction> toNotify = new ArrayList<>();

        // Process action by action
        for (AbstractAction action : oscActions) {

            // Only allow mappable action in order to keep a direct/local reference between OSC Schema -> JSON Schema
            if (!mappableAction(action)) {
                continue;
            }

            //Retrieve connected Trigger for this action
            Long triggerId = actionManager.getAssignedTriggerId(action);

            // Retrieve trigger from Manager
            MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
            // Actions whose trigger is missing or not OSC are left as they are and are not offered
            // for removal.
            if (!(matchingRule instanceof OSCMatchingRule)) {
                continue;
            }

            // List of channels that has to be mapped.
            if (action instanceof MultiChannelAction) {
                // Retrieve for each channel in action
                List<ChannelFX> channels = ((MultiChannelAction) action).getChannels();
                // Each group channel gives its own entry, so an action with three group channels
                // adds three entries and appears three times in toNotify.
                for (ChannelFX channel : channels) {
                    // Get JSON mapping
                    OscJsonEntry jsonEntry = getJsonEntryFromChannelOrNull(channel, (MultiChannelAction) action, ((OSCMatchingRule) matchingRule).getAddress());
                    // Non-group channels, and actions that are neither AdjustGainAction nor
                    // MuteAction, yield null and are neither mapped nor offered for removal.
                    if (jsonEntry == null) {
                        continue;
                    }
                    // Store entry inside the container
                    container.addParameter(jsonEntry);
                    toNotify.add(action);
                }
            } else {
                // Relies on every non-multi-channel action that passed mappableAction being a
                // RecallSnapshotAction, the same cast mappableAction makes.
                OscJsonEntry jsonEntry = getJsonEntryForSnapshot((RecallSnapshotAction)action, ((OSCMatchingRule) matchingRule).getAddress());
                container.addParameter(jsonEntry);
                toNotify.add(action);
            }
        }

        // Once everything is computed, we should proceed to inform user about these
        notifyActionsToBeRemove(toNotify);

        return container;
    }

    /**
     * Accepts only the six listed action types, and of those only ones whose project id equals
     * this device's project identifier.
     */
    private boolean mappableAction(AbstractAction action) {
        if (!(action instanceof AdjustGainAction
                || action instanceof MuteAction
                || action instanceof PadAction
                || action instanceof PanAction
                || action instanceof RecallSnapshotAction
                || action instanceof PhantomAction)) {
            return false;
        }

        // Only actions belonging to this device's project are mappable
        if (action instanceof MultiChannelAction) {
            return ((MultiChannelAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
        } else {
            return ((RecallSnapshotAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
        }
    }

    /**
     * Subclasses may override this. The channel category must be GROUP; for group 3 with an
     * AdjustGainAction the path comes from SetGroupLevel.buildObj(3), and the annotation chosen
     * for the device type supplies OSC type, range, offset, trigger value and integer conversion.
     */
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        String channelType = channelsUtility.getTypeFromChannelFX(channelFX);
        String deviceType = getMappingDeviceType();
        if (!channelType.equals(ChannelCategory.GROUP.getDescription())) {
            return null;
        }
        int number = channelFX.getNumber();

        if (action instanceof AdjustGainAction) {
            String jsonPath = MappableParameter.convertJsonToPath(SetGroupLevel.buildObj(number));
            JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupLevel.class, deviceType);
            return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
        } else if (action instanceof MuteAction) {
            String jsonPath = MappableParameter.convertJsonToPath(SetGroupMute.buildObj(number));
            JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupMute.class, deviceType);
            return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
        }

        return null;
    }

    /**
     * Unlike the group entries, the snapshot path is used as buildObj returns it, the mapping
     * range is null and the trigger value comes from the action, not the annotation.
     */
    private OscJsonEntry getJsonEntryForSnapshot(RecallSnapshotAction action, String oscAddress) {
        String jsonPath = RecallSnapshot.buildObj(action.getSnapshotOrdinal());
        JsonCommand command = MappableParameter.getCommandAnnotationFromClass(RecallSnapshot.class, getMappingDeviceType());
        return new OscJsonEntry(jsonPath, oscAddress, command.oscType(), null, null, command.offset(), (double) action.getTriggerValue(), command.decimalToInteger());
    }

    /**
     * Choosing Remove deletes all listed actions at once; Keep, or closing the dialog without a
     * choice, disables each one instead, so they remain but are inactive.
     */
    private void notifyActionsToBeRemove(List<AbstractAction> actions) {
        // There is nothing to do if list is empty
        int actionsNumber = actions.size();
        if (actionsNumber == 0) {
            return;
        }

        // Notify the user about how many action will be persisted and where.
        Alert alert = GUICommandInvoker.buildAlert("OSC Actions", "Alvetro actions will be persisted inside the device", String.format("There are %d OSC actions, referring to the device %s, these actions will be directly mapped inside the device. Do you wish to keep them also inside Alvetro ?", actions.size(), virtualDeviceFX.getName()), Alert.AlertType.WARNING, new ButtonType("Remove"), new ButtonType("Keep"));
        Optional<ButtonType> result = alert.showAndWait();
        // The choice is matched by button text, so this string must stay equal to the "Remove"
        // label created above.
        if (result.isPresent() && result.get().getText().equals("Remove")) {
            ActionManager.getInstance().removeActions(actions.toArray(new AbstractAction[0]));
        } else {
            // Simply disable the actions that were supposed to be removed.
            for (AbstractAction action : actions) {
                action.setEnabled(false);
            }
        }

    }

    /**
     * Scans every trigger in ActionData and keeps mappable actions bound to OSC rules; no channel
     * check is made here, so it can return actions that computeOscToJsonMapping later maps to
     * nothing.
     */
    @Override
    public List<AbstractAction> getAllOscActions() {
        List<AbstractAction> result = new ArrayList<>();
        // Retrieving all available actions.
        Map<Long, List<AbstractAction>> triggerActionsMap = ActionData.getInstance().getTriggerActionsMap();
        ManagersRepo managersRepo = ManagersRepo.getInstance();

       for (Long triggerId : triggerActionsMap.keySet()) {
            // Retrieve trigger from Manager
            MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
            if (!(matchingRule instanceof OSCMatchingRule)) {
                continue;
            }

            // Loop through each action connected to this trigger
            List<AbstractAction> actions = triggerActionsMap.get(triggerId);
            for (AbstractAction action : actions) {
                if (mappableAction(action)) {
                    result.add(action);
                }
            }
        }

        return result;
    }

    @Override
    public List<MappableParameter> getAllMappableParameters() {
        // Every class in this set must carry @OscJsonMappable, whose value() is passed to
        // MappableParameter.build along with the device type.
        Set<Class<?>> supportedCommands = getSupportedCommandsClass();
        List<MappableParameter> result = new ArrayList<>();

        // Fill all
        for (Class<?> supportedCommand : supportedCommands) {
            OscJsonMappable annotation = supportedCommand.getAnnotation(OscJsonMappable.class);
            MappableParameter mappableParameter = MappableParameter.build(supportedCommand, annotation.value(), getMappingDeviceType());
            // Classes for which build returns null are left out of the result.
            if (mappableParameter == null) {
                continue;
            }
            result.add(mappableParameter);
        }

        // Sort based on the description (GUI description)
        result.sort((o1, o2) -> o1.getDescription().compareToIgnoreCase(o2.getDescription()));

        return result;
    }

    /**
     * Subclasses return the command classes they support, for example by calling
     * getSupportedCommandsFromLoader.
     */
    protected abstract Set<Class<?>> getSupportedCommandsClass();

    /**
     * The device type picks which JsonCommand annotation applies; subclasses may override it to
     * map as another type.
     */
    protected String getMappingDeviceType() {
        return virtualDeviceFX.getDeviceType();
    }

    /**
     * A new Reflections scan runs on every call; passing a loader lets subclasses find command
     * classes that loader can see.
     */
    protected Set<Class<?>> getSupportedCommandsFromLoader(ClassLoader loader) {
        // Scans the pro.alvetro.directout package through the given loader for classes marked
        // @OscJsonMappable.
        Reflections reflections = new Reflections("pro.alvetro.directout", loader);
        return reflections.getTypesAnnotatedWith(OscJsonMappable.class);
    }
}
