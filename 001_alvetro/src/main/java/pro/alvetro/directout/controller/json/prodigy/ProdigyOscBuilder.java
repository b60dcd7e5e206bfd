/*
 * Turns Alvetro actions bound to OSC triggers into entries that map an OSC address to a JSON
 * command path on a Prodigy device, so the device can respond to OSC itself.
 * computeOscToJsonMapping filters each action through mappableAction and its trigger's matching
 * rule. It then builds one entry per matching channel, or one per snapshot recall, from the
 * command class's JsonCommand annotation for the device type. Once the container is built, the
 * user chooses whether the mapped actions are removed from Alvetro or disabled. getAllOscActions
 * applies the same filters to every trigger in ActionData, and getAllMappableParameters lists the
 * command classes a subclass supplies, sorted by description.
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
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.socket.command.RecallSnapshot;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputP48;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPad;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;

/**
 * Builds the OSC-to-JSON mapping for a Prodigy device from Alvetro OSC actions. Subclasses only
 * decide which command classes are offered as mappable parameters.
 */
public abstract class ProdigyOscBuilder implements OscConfigurationBuilder<AbstractAction> {
    /**
     * Supplies the project identifier that decides which actions belong to this device and the
     * device type that selects the JsonCommand annotation; its name also appears in the removal
     * dialog.
     */
    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Classifies a channel as input, output or group by its type description.
     */
    protected final ChannelsUtility channelsUtility;

    public ProdigyOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channelsUtility = channelsUtility;
    }

    /**
     * Actions that fail mappableAction, or whose assigned trigger is not an OSC rule, are skipped
     * without notice. The OSC address always comes from the trigger's rule, not from the action. A
     * multichannel action is added to toNotify once for each channel that yields an entry, so it
     * can appear there several times. It is not added at all if no channel matches; a pan action
     * is one example, because no branch below handles it.
     */
    @Override
    public OscJsonContainer computeOscToJsonMapping(List<AbstractAction> oscActions) {
        OscJsonContainer container = new OscJsonContainer();

        ActionManager actionManager = ActionManager.getInstance();
        ManagersRepo managersRepo = ManagersRepo.getInstance();
        List<AbstractAction> toNotify = new ArrayList<>();
        for (AbstractAction action : oscActions) {
            if (mappableAction(action)) {
                Long triggerId = actionManager.getAssignedTriggerId(action);
                // A null rule also fails the instanceof check below, so an action with no
                // resolvable rule is skipped.
                MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
                if (!(matchingRule instanceof OSCMatchingRule)) {
                    continue;
                }
                if (action instanceof MultiChannelAction) {
                    List<ChannelFX> channels = ((MultiChannelAction) action).getChannels();
                    for (ChannelFX channel : channels) {
                        OscJsonEntry jsonEntry = getJsonEntryFromChannelOrNull(channel,
                                (MultiChannelAction) action, ((OSCMatchingRule) matchingRule).getAddress());
                        if (jsonEntry != null) {
                            container.addParameter(jsonEntry);
                            toNotify.add(action);
                        }
                    }
                } else {
                    // A non-multichannel action only gets here after mappableAction has already
                    // cast it to RecallSnapshotAction, so this cast holds.
                    OscJsonEntry jsonEntry = getJsonEntryForSnapshot((RecallSnapshotAction) action,
                            ((OSCMatchingRule) matchingRule).getAddress());
                    container.addParameter(jsonEntry);
                    toNotify.add(action);
                }
            }
        }

        // The prompt runs only after every entry has been collected, so removing or disabling
        // actions cannot disturb the loop above.
        notifyActionsToBeRemove(toNotify);
        return container;
    }

    /**
     * Accepts only the six listed action types, then requires the action's project ID to equal the
     * device's project identifier. A non-multichannel action that passes the type check is treated
     * as a snapshot recall.
     */
    private boolean mappableAction(AbstractAction action) {
        if (!(action instanceof AdjustGainAction) && !(action instanceof MuteAction)
                && !(action instanceof PadAction) && !(action instanceof PanAction)
                && !(action instanceof RecallSnapshotAction) && !(action instanceof PhantomAction)) {
            return false;
        }
        if (action instanceof MultiChannelAction) {
            return ((MultiChannelAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
        }
        return ((RecallSnapshotAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
    }

    /**
     * Returns null when the channel is not an input, output or group, or when the action has no
     * command for that type. Inputs handle gain, pad and phantom; outputs and groups handle gain
     * and mute. Each branch builds the command's JSON object and turns it into a path. It then
     * copies the OSC type, range, offset, trigger value and integer conversion from the command's
     * annotation for this device type, leaving the fourth argument null.
     */
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        ProdigyMPConstants mpConstants = new ProdigyMPConstants();

        String channelType = channelsUtility.getTypeFromChannelFX(channelFX);
        if (channelType.equals(ChannelCategory.IN.getDescription())) {
            int ordinal = ((ChannelInFX) channelFX).getOrdinal();
            // inputs are addressed as slot and channel, eight channels per slot
            int slot = ordinal / 8;
            // Ordinal 13 gives slot 1 and channel 5; ordinal 8 starts slot 1 at channel 0.
            int channel = ordinal % 8;
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputGain.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputGain.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof PadAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputPad.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputPad.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof PhantomAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputP48.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputP48.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            }
        } else if (channelType.equals(ChannelCategory.OUT.getDescription())) {
            int ordinal = ((ChannelOutFX) channelFX).getOrdinal();
            // Unlike inputs, output ordinals are passed through the ProdigyMPConstants conversion
            // before they are used as the command index.
            int index = mpConstants.alvetroToCoredOut(ordinal);
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetOutputGain.buildObj(index));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputGain.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetOutputMute.buildObj(index));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputMute.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            }
        } else if (channelType.equals(ChannelCategory.GROUP.getDescription())) {
            // Groups are addressed by their channel number rather than by an ordinal.
            int number = channelFX.getNumber();
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetGroupLevel.buildObj(number));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupLevel.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetGroupMute.buildObj(number));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupMute.class, virtualDeviceFX.getDeviceType());
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
            }
        }
        return null;
    }

    /**
     * Unlike channel entries, the path is used straight from buildObj with no conversion and no
     * mapping range is set. The trigger value is the action's own, widened to double, instead of
     * the annotation's.
     */
    private OscJsonEntry getJsonEntryForSnapshot(RecallSnapshotAction action, String oscAddress) {
        String jsonPath = RecallSnapshot.buildObj(action.getSnapshotOrdinal());
        JsonCommand command = MappableParameter.getCommandAnnotationFromClass(RecallSnapshot.class, virtualDeviceFX.getDeviceType());
        return new OscJsonEntry(jsonPath, oscAddress, command.oscType(), null, null, command.offset(), (double) action.getTriggerValue(), command.decimalToInteger());
    }

    // Asks whether actions now mapped inside the device are removed from Alvetro; otherwise they are disabled
    private void notifyActionsToBeRemove(List<AbstractAction> actions) {
        int actionsNumber = actions.size();
        // With nothing to report no dialog is shown, so a mapping with no OSC actions needs no
        // user interaction.
        if (actionsNumber == 0) {
            return;
        }

        // Buttons are told apart later by their text, so the label "Remove" here and in the check
        // below must stay identical.
        Alert alert = GUICommandInvoker.buildAlert("OSC Actions",
                "Alvetro actions will be persisted inside the device",
                String.format("There are %d OSC actions, referring to the device %s, " +
                                "these actions will be directly mapped inside the device. Do you wish to keep" +
                                " them also inside Alvetro ?", actions.size(), virtualDeviceFX.getName()),
                Alert.AlertType.WARNING, new ButtonType("Remove"), new ButtonType("Keep"));

        // showAndWait blocks until the dialog closes, so this method must run on the JavaFX
        // application thread.
        Optional<ButtonType> result = alert.showAndWait();
        // Only the "Remove" button deletes the actions. "Keep", or closing the dialog without a
        // choice, leaves them in Alvetro but disabled.
        if (result.isPresent() && result.get().getText().equals("Remove")) {
            ActionManager.getInstance().removeActions(actions.toArray(new AbstractAction[0]));
        } else {
            for (AbstractAction action : actions) {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Walks every trigger in ActionData, keeps those whose rule is an OSC rule, and returns their
     * actions that pass mappableAction, in map iteration order. These are the same two filters
     * that computeOscToJsonMapping applies.
     */
    @Override
    public List<AbstractAction> getAllOscActions() {
        List<AbstractAction> result = new ArrayList<>();

        Map<Long, List<AbstractAction>> triggerActionsMap = ActionData.getInstance().getTriggerActionsMap();
        ManagersRepo managersRepo = ManagersRepo.getInstance();
        for (Long triggerId : triggerActionsMap.keySet()) {
            MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
            if (!(matchingRule instanceof OSCMatchingRule)) {
                continue;
            }

            List<AbstractAction> actions = triggerActionsMap.get(triggerId);
            for (AbstractAction action : actions) {
                if (mappableAction(action)) {
                    result.add(action);
                }
            }
        }

        return result;
    }

    /**
     * Asks the subclass for its command classes and builds a parameter per class from its
     * OscJsonMappable value and the device type. It sorts by description ignoring case, so the
     * result does not depend on the set's iteration order.
     */
    @Override
    public List<MappableParameter> getAllMappableParameters() {
        Set<Class<?>> supportedCommands = getSupportedCommandsClass();
        List<MappableParameter> result = new ArrayList<>();
        for (Class<?> supportedCommand : supportedCommands) {
            OscJsonMappable annotation = supportedCommand.getAnnotation(OscJsonMappable.class);
            MappableParameter mappableParameter = MappableParameter.build(supportedCommand, annotation.value(), virtualDeviceFX.getDeviceType());
            // A command with no annotation for this device type gives no parameter and is left out.
            if (mappableParameter == null) {
                continue;
            }
            result.add(mappableParameter);
        }

        result.sort((o1, o2) -> o1.getDescription().compareToIgnoreCase(o2.getDescription()));
        return result;
    }

    /**
     * Implementations decide which command classes are offered; getSupportedCommandsFromLoader is
     * one way to collect them.
     */
    protected abstract Set<Class<?>> getSupportedCommandsClass();

    /**
     * Scans the pro.alvetro.directout package through the given class loader and returns the types
     * Reflections finds annotated with OscJsonMappable.
     */
    protected Set<Class<?>> getSupportedCommandsFromLoader(ClassLoader loader) {
        Reflections reflections = new Reflections("pro.alvetro.directout", loader);
        return reflections.getTypesAnnotatedWith(OscJsonMappable.class);
    }
}
