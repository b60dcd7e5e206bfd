/*
 * Base selector for actions that span several channels. A chosen trigger ID becomes one or more
 * MultiChannelAction objects built by subclasses, which are stored in triggerActions and bound
 * through ActionManager. Channels count as a virtual controller when the array is null or every
 * entry is a VirtualFaderChannelFX. In that case one action is built from remote-controller
 * indexes. Otherwise channels are grouped by project and type, giving one action per pair. A menu
 * item removes triggers from the selection and asks for confirmation when ActionManager reports
 * the delete is unsafe.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.remote.RemoteControllerChannelsUtility;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultMultiChannelSelector extends DefaultTriggerSelector {

    /**
     * The channel selection this selector acts on, replaced by setChannels.
     */
    protected ChannelFX[] channels;

    public DefaultMultiChannelSelector(String validTypes, ChannelFX... channels) {
        super(validTypes);
        this.channels = channels;
        // unassignedEnabled becomes true only when the initial channels count as a virtual
        // controller.
        unassignedEnabled.set(isVirtualController(channels));
        // Add "Remove Triggers" context menu item
        final MenuItem removeTriggersItem = new MenuItem(getRemoveText());
        removeTriggersItem.setOnAction(event -> {
            removeTriggerFromSelection();
        });
        getItems().add(removeTriggersItem);
    }

    protected abstract Class<? extends MultiChannelAction> getActionType();

    protected abstract String getRemoveText();

    /**
     * indexesList holds one index list for each channel that shares the given project and type.
     */
    protected abstract MultiChannelAction createSpecificActionFromDetails(long projectID, String type, List<List<Integer>> indexesList);

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    /**
     * The difference with {@link #onTriggerIDSelected(long)} is that the args of this method are used to
     * create the corresponding action.
     *
     * @param channelsFX needed to create the corresponding action. The actual object state is ignored.
     */
    public void onTriggerIDSelected(long triggerID, ChannelFX... channelsFX) {
        // Any previous action is removed first. Unlike the one-argument overload, this one also
        // marks the trigger as selected.
        removeAction();
        selectedTriggerID = triggerID;
        List<AbstractAction> actions;
        // The path is chosen from the passed channels, not from the channels field.
        if (isVirtualController(channelsFX)) {
            actions = getVirtualControllerActions(channelsFX);
        } else {
            actions = getDeviceActions(channelsFX);
        }
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, actions.toArray(new AbstractAction[0]));
        setSelected(triggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        removeAction();
        selectedTriggerID = triggerID;
        List<AbstractAction> actions;
        if (isVirtualController(channels)) {
            // In the virtual case only the channel at this selector's position is used, so
            // selector number 2 uses channels[2].
            int selectorNumber = RemoteControllers.getInstance().getEditController().getSelectorNumber(this);
            actions = getVirtualControllerActions(channels[selectorNumber]);
        } else {
            actions = getDeviceActions(channels);
        }
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, actions.toArray(new AbstractAction[0]));
    }

    @Override
    protected void actionSpecificRemove() {
        // For virtual selections every action bound to the trigger is removed, not only this
        // selector's.
        if (isVirtualController(channels)) {
            ActionManager.getInstance().removeAllActions(selectedTriggerID);
        }
    }

    /**
     * Removes the triggers from the current channel selection, asking the user for confirmation
     * when the removal is not safe.
     */
    protected void removeTriggerFromSelection() {
        final ActionManager actionManager = ActionManager.getInstance();
        List<ChannelFX> channelsAsList = Arrays.asList(getChannels());
        final boolean safeDelete = actionManager.isSafeDelete(getActionType(), channelsAsList);
        boolean proceed = safeDelete;
        if (!safeDelete) {
            Alert alert = GUICommandInvoker.buildAlert("Alvetro",
                    "Warning",
                    "Channels of the current multiselection have more than one trigger assigned.\n\nConfirm removing?",
                    Alert.AlertType.CONFIRMATION,
                    ButtonType.APPLY,
                    ButtonType.CANCEL);
            // Closing the dialog without choosing a button leaves proceed false, because
            // safeDelete was false on this branch.
            Optional<ButtonType> optional = alert.showAndWait();
            if (optional.isPresent()) {
                ButtonType buttonType = optional.get();
                proceed = Objects.equals(buttonType, ButtonType.APPLY);
            }
        }
        if (proceed) {
            actionManager.removeTriggersFromSelection(getActionType(), channelsAsList);
        }
    }

    private boolean isVirtualController(ChannelFX... channelsFX) {
        // A null array counts as virtual, and so does an empty one, because the loop finds no
        // other channel.
        if (channelsFX == null) return true;
        for (ChannelFX channelFX : channelsFX) {
            if (!(channelFX instanceof VirtualFaderChannelFX)) return false;
        }
        return true;
    }

    private List<AbstractAction> getVirtualControllerActions(ChannelFX... channelsFX) {
        RemoteControllerChannelsUtility channelsUtility = new RemoteControllerChannelsUtility();
        List<List<Integer>> indexesList = new ArrayList<>();
        for (ChannelFX channelFX : channelsFX) {
            Integer[] indexes = channelsUtility.getIndexesFromChannelFX(channelFX);
            indexesList.add(Arrays.asList(indexes));
        }
        // All channels go into a single action whose project ID is Long.MAX_VALUE and whose type
        // is the VIRTUAL category description.
        MultiChannelAction actionFromDetails = createSpecificActionFromDetails(Long.MAX_VALUE, ChannelCategory.VIRTUAL.getDescription(), indexesList);
        return Collections.singletonList(actionFromDetails);
    }

    private List<AbstractAction> getDeviceActions(ChannelFX... channelsFX) {
        // Index lists are grouped first by project ID, then by channel type string. For example,
        // channels A and B of project 1 with type X plus channel C of project 2 with type Y give
        // the actions (1, X, [A, B]) and (2, Y, [C]).
        Map<Long, Map<String, List<List<Integer>>>> projectsWithOrdinals = new HashMap<>();
        for (ChannelFX channel : channelsFX) {
            long deviceID = channel.getVirtualDeviceID();
            // The owning device supplies the project ID, and its plug-in's channels utility
            // supplies the type and indexes for this channel.
            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(deviceID);
            final long projID = virtualDeviceFX.getProjectIdentifier();
            final IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceGUIExtension deviceGUIExtension = plugInManager.getDeviceGUIExtension(virtualDeviceFX.getDeviceType());
            final String type = deviceGUIExtension.getChannelsUtility().getTypeFromChannelFX(channel);
            final Integer[] channelIndexes = deviceGUIExtension.getChannelsUtility().getIndexesFromChannelFX(channel);
            if (!projectsWithOrdinals.containsKey(projID)) {
                List<List<Integer>> tmp = new ArrayList<>();
                Map<String, List<List<Integer>>> typeOrdinals = new HashMap<>();
                tmp.add(Arrays.asList(channelIndexes));
                typeOrdinals.put(type, tmp);
                projectsWithOrdinals.put(projID, typeOrdinals);
            } else {
                Map<String, List<List<Integer>>> stringListMap = projectsWithOrdinals.get(projID);
                List<List<Integer>> integers;
                if (stringListMap.containsKey(type)) {
                    integers = stringListMap.get(type);
                    integers.add(Arrays.asList(channelIndexes));
                } else {
                    integers = new ArrayList<>();
                    integers.add(Arrays.asList(channelIndexes));
                }
                stringListMap.put(type, integers);
                projectsWithOrdinals.put(projID, stringListMap);
            }
        }
        List<AbstractAction> result = new ArrayList<>();
        // The result order follows HashMap iteration, so it is not fixed.
        for (Long projectID : projectsWithOrdinals.keySet()) {
            Map<String, List<List<Integer>>> stringListMap = projectsWithOrdinals.get(projectID);
            for (String type : stringListMap.keySet()) {
                AbstractAction action = createSpecificActionFromDetails(projectID, type, stringListMap.get(type));
                result.add(action);
            }
        }
        return result;
    }

    public ChannelFX[] getChannels() {
        return channels;
    }

    public void setChannels(ChannelFX... channels) {
        this.channels = channels;
    }

    @Override
    protected void initRuleMenuItemBinding(final MenuItem menuItem, final MatchingRule<?> rule) {
        // The only dependency is triggerNameProperty, so the "In Use" suffix is recomputed only
        // when the name changes, not when assignments change.
        menuItem.textProperty().bind(Bindings.createStringBinding(() -> {
            // gets rule details
            final String name = rule.getTriggerName();
            final long associatedID = rule.getAssociatedID();
            // Displays trigger ID when name is blank
            final String theName = name.isBlank() ? "#" + associatedID : name;
            // Virtual selections show the bare name with no suffix.
            if (isVirtualController(getChannels())) return theName;
            // If the related trigger is registered, it adds the "(In Use)" sub-string; if it is also
            // assigned to the current channel selection, it adds "(In Use By Current Selection)" instead.
            final ActionManager actionManager = ActionManager.getInstance();
            boolean inUse = actionManager.isRegisteredTrigger(associatedID);
            String suffix = "";
            if (inUse) {
                suffix = "(In Use)";
                final boolean assignedToSelection = actionManager.isAssignedToSelection(associatedID, getChannels());
                if (assignedToSelection) {
                    suffix = "(In Use By Current Selection)";
                }
            }
            // When the trigger is not in use the suffix is empty, so the text ends with a trailing
            // space.
            return theName + " " + suffix;
        }, rule.triggerNameProperty()));
    }

}
