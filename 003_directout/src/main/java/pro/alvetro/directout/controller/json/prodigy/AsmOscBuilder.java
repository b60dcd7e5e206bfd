/*
 * Turns OSC-triggered actions that belong to the current virtual device into OscJsonEntry records,
 * each linking an OSC address to a device JSON command path, and collects them in an
 * OscJsonContainer. computeOscToJsonMapping filters actions with mappableAction and resolves each
 * action's trigger through ActionManager and ManagersRepo to an OSCMatchingRule. It then builds
 * one entry per mappable group channel, or one entry for a snapshot recall. Every mapped action
 * then goes to a blocking dialog that either removes it from ActionManager or disables it.
 * getAllOscActions gathers the candidate actions, and getAllMappableParameters lists the command
 * classes that subclasses expose through getSupportedCommandsClass.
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


    /**
     * Device whose project identifier decides which actions are mappable, and whose device type
     * selects the per-device JsonCommand annotation values.
     */
    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Used to classify a channel so that only group channels are mapped.
     */
    protected final ChannelsUtility channelsUtility;

    public AsmOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channelsUtility = channelsUtility;
    }

    @Override
    public OscJsonContainer computeOscToJsonMapping(List<AbstractAction> oscActions) {
        OscJsonContainer container = new OscJsonContainer();
        ActionManager actionManager = ActionManager.getInstance();
        ManagersRepo managersRepo = ManagersRepo.getInstance();

        List<AbstractAction> toNotify = new ArrayList<>();

        // Actions that fail mappableAction or whose trigger is not an OSC rule are skipped, and
        // they are neither mapped nor shown in the dialog.
        for (AbstractAction action : oscActions) {
            if (mappableAction(action)) {
                //get the address in OSC
                Long triggerId = actionManager.getAssignedTriggerId(action);
                // The trigger id comes from ActionManager and the rule from ManagersRepo, so both
                // registries must already know the action.
                MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
                if (!(matchingRule instanceof OSCMatchingRule)) continue;
                //fetch the matching type
                if (action instanceof MultiChannelAction mca) {
                    List<ChannelFX> channels = mca.getChannels();
                    for (ChannelFX channel : channels) {
                        // A channel that yields null adds nothing. Each mapped channel adds the
                        // action again, so an action on groups 1 and 2 appears twice in toNotify
                        // and counts as 2 in the dialog text.
                        OscJsonEntry jsonEntry = getJsonEntryFromChannelOrNull(channel, mca, ((OSCMatchingRule) matchingRule).getAddress());
                        if (jsonEntry != null) {
                            container.addParameter(jsonEntry);
                            toNotify.add(action);
                        }
                    }
                } else {
                    //it is a recall snapshot
                    RecallSnapshotAction rsa = (RecallSnapshotAction) action;
                    // Unlike the channel path, there is no null check here: every mappable
                    // snapshot action yields exactly one entry.
                    OscJsonEntry jsonEntry = getJsonEntryForSnapshot(rsa, ((OSCMatchingRule) matchingRule).getAddress());
                    container.addParameter(jsonEntry);
                    toNotify.add(action);
                }

            }
        }

        // The dialog runs only after all entries are built, so the user decides once for the whole
        // batch.
        notifyActionsToBeRemove(toNotify);
        return container;
    }
    /**
     * True only for gain, mute, pad, pan, phantom and snapshot actions whose project ID equals the
     * running virtual device's project identifier. Any other action type returns false.
     */
    private boolean mappableAction(AbstractAction action) {
        // map only
        if (action instanceof AdjustGainAction || action instanceof MuteAction || action instanceof PadAction || action instanceof PanAction || action instanceof RecallSnapshotAction || action instanceof PhantomAction) {
            //the action is involved with the actual running virtual device
            if (action instanceof MultiChannelAction) {
                return ((MultiChannelAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
            } else {
                return ((RecallSnapshotAction) action).getProjectID() == virtualDeviceFX.getProjectIdentifier();
            }
        }
        return false;
    }


    /*
     *   builds the entry for a single channel of the action, null if the channel cannot be mapped
     */
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        // The channel category is compared by its description string, and only GROUP channels
        // produce entries. Other categories, and group actions other than gain or mute, fall
        // through to null.
        String channelType = channelsUtility.getTypeFromChannelFX(channelFX);
        String deviceType = virtualDeviceFX.getDeviceType();
        // OscJsonEntry
        if (channelType.equals(ChannelCategory.GROUP.getDescription())) {
            int number = channelFX.getNumber();
            // ADJUST GAIN
            if (action instanceof AdjustGainAction) {
                // The path is derived from the command object built for the group number. The
                // annotation is looked up per device type, so OSC type, range, offset, trigger
                // value and rounding can differ between device models.
                String jsonPath = MappableParameter.convertJsonToPath(SetGroupLevel.buildObj(number));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupLevel.class, deviceType);

                return new OscJsonEntry(
                        jsonPath,
                        oscAddress,
                        annotation.oscType(),
                        null,
                        annotation.mappingRange(),
                        annotation.offset(),
                        annotation.triggerValue(),
                        annotation.decimalToInteger()
                );
            }
            // MUTE
            else if (action instanceof MuteAction) {
                // Same construction as the gain case, but with the SetGroupMute command and its
                // annotation.
                String jsonPath = MappableParameter.convertJsonToPath(SetGroupMute.buildObj(number));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetGroupMute.class, deviceType);

                return new OscJsonEntry(
                        jsonPath,
                        oscAddress,
                        annotation.oscType(),
                        null,
                        annotation.mappingRange(),
                        annotation.offset(),
                        annotation.triggerValue(),
                        annotation.decimalToInteger()
                );
            }
        }
        return null;
    }

    private OscJsonEntry getJsonEntryForSnapshot(RecallSnapshotAction action, String oscAddress) {
        // The snapshot ordinal goes straight into RecallSnapshot.buildObj, and the result is used
        // as the path without convertJsonToPath.
        String jsonPath = RecallSnapshot.buildObj(action.getSnapshotOrdinal());
        JsonCommand command = MappableParameter.getCommandAnnotationFromClass(RecallSnapshot.class, virtualDeviceFX.getDeviceType());
        // No mapping range is set, and the trigger value comes from the action itself rather than
        // the annotation.
        return new OscJsonEntry(
                jsonPath,
                oscAddress,
                command.oscType(),
                null,
                null,
                command.offset(),
                action.getTriggerValue(),
                command.decimalToInteger());
    }


    /**
     * Asks the user what to do with actions now mapped into the device. Either they are removed
     * from ActionManager or each one is disabled, so none remains active in both places.
     */
    private void notifyActionsToBeRemove(List<AbstractAction> actions) {
        int actionsNumber = actions.size();
        // An empty list shows no dialog.
        if (actionsNumber == 0) return;

        Alert alert = GUICommandInvoker.buildAlert(
                "OSC Actions",
                "Alvetro actions will be persisted inside the device",
                String.format("There are %d OSC actions, referring to the device %s," +
                        " these actions will be directly mapped inside the device." +
                        " Do you wish to keep them also inside Alvetro ?", actions.size(), virtualDeviceFX.getName()),
                Alert.AlertType.WARNING,
                new ButtonType("Remove"),
                new ButtonType("Keep"));
        // synchronous execution
        Optional<ButtonType> result = alert.showAndWait();
        // The choice is matched by button text. Closing the dialog or pressing "Keep" takes the
        // else branch, which only disables the actions.
        if (result.isPresent() && result.get().getText().equals("Remove")) {
            //remove the element from the actionmanager
            ActionManager.getInstance().removeActions(actions.toArray(new AbstractAction[0]));
        } else {
            // choice.isEmpty() or choice == no
            for (AbstractAction action : actions) {
                action.setEnabled(false);
            }
        }
    }

    @Override
    public List<AbstractAction> getAllOscActions() {
        List<AbstractAction> result = new ArrayList<>();

        // Scans every trigger in ActionData. Actions under non-OSC rules are excluded even when
        // their type is mappable.
        Map<Long, List<AbstractAction>> triggerActionsMap = ActionData.getInstance().getTriggerActionsMap();
        ManagersRepo managersRepo = ManagersRepo.getInstance();
        for (Long triggerId : triggerActionsMap.keySet()) {
            MatchingRule<?> matchingRule = managersRepo.getRuleByID(triggerId);
            if (!(matchingRule instanceof OSCMatchingRule)) continue;
            List<AbstractAction> actions = triggerActionsMap.get(triggerId);
            for (AbstractAction action : actions) {
                // The same filter as computeOscToJsonMapping, so this list can be passed straight
                // back into it.
                if(mappableAction(action)){
                    result.add(action);
                }
            }
        }

        return result;
    }

    /*
     * Get all parameters from the class that matches the controller's commands
     * The parameters control commands contain all annotations relative to extract specific data such as,
     * value range
     * offset of computation
     * */
    @Override
    public List<MappableParameter> getAllMappableParameters() {
        Set<Class<?>> supportedCommands = getSupportedCommandsClass();
        List<MappableParameter> result = new ArrayList<>();

        for (Class<?> supportedCommand : supportedCommands) {
            // The annotation's value is passed to MappableParameter.build together with the device
            // type, which resolves the per-device settings.
            OscJsonMappable annotation = supportedCommand.getAnnotation(OscJsonMappable.class);
            MappableParameter mappableParameter = MappableParameter.build(
                    supportedCommand,
                    annotation.value(),
                    virtualDeviceFX.getDeviceType());

            //mappableParameter can be null if the properties are not set in the annotation or not found in properties file
             if (mappableParameter == null) continue;

            result.add(mappableParameter);
        }

        // sort the results to the description, being more readable in combo box
        result.sort((o1, o2) -> o1.getDescription().compareToIgnoreCase(o2.getDescription()));
        return result;
    }

    /**
     * Subclasses supply the command classes to expose, for example through
     * getSupportedCommandsFromLoader.
     */
    protected abstract Set<Class<?>> getSupportedCommandsClass();


    protected Set<Class<?>> getSupportedCommandsFromLoader(ClassLoader loader) {
        // Scans the whole pro.alvetro.directout prefix through the given loader, so every
        // annotated class found there is returned.
        Reflections reflections = new Reflections("pro.alvetro.directout", loader);
        return reflections.getTypesAnnotatedWith(OscJsonMappable.class);
    }
}
