/*
 * Keeps the state of one remote controller: twelve layers, each with sixteen fader items and
 * sixteen encoder items, shown through sixteen shared virtual channels, plus sixteen function
 * actions, per-layer link flags and a spill mode. Changing the selected layer copies that layer's
 * items onto the virtual channels, unless spill mode is on, in which case the channels show a
 * window of a spilled channel's children instead. assign edits one item and refreshes the channels
 * only when that item's layer is the one on display. A change to the project's virtual device list
 * is submitted to a run-once executor and then run on the FX thread. It first re-resolves every
 * item from its stored building elements, then marks the trigger selectors that existing trigger
 * actions point at. Trigger selectors are grouped by selector class, and a selector's position in
 * its list is the number used to match actions to it.
 */
package pro.alvetro.components.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.RemoteGenericAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.actions.command.RemoteNavigationAction;
import pro.alvetro.components.actions.command.RemoteSpillAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.remote.actions.IRemoteControllerAction;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultMultiChannelSelector;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.FadeTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.LevelTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.MuteTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.PanTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteGenericActionTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteLayerActionTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteNavigationTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteSpillTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.SoloTriggerSelector;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.MainStageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Acts as a child window component and as a stage building element whose parent is the main stage
 * and whose stage type is the virtual faders stage.
 */
public class RemoteControllerFacade implements ChildWindowComponent, StageBuildingElement {

    /**
     * Sizes used by every loop and bounds check below; all lists built in the constructor hold
     * exactly these counts.
     */
    public static final int LAYERS = 12;
    public static final int VIRTUAL_CHANNELS = 16;
    public static final int NUM_ACTIONS = 16;

    /**
     * Zero-based index of this controller; the display name adds one, and trigger actions are
     * matched against this value.
     */
    private final int controllerNumber;
    /**
     * Index into layersList, kept in the range 0 to LAYERS - 1 by setSelectedLayer.
     */
    private final IntegerProperty selectedLayer;
    /**
     * The sixteen faders the user sees; each one shows either the selected layer's item at the
     * same index or a spilled channel.
     */
    private final List<VirtualFaderChannelFX> virtualChannels;
    private final List<RemoteControllerActionWrapper> actions;
    /**
     * One flag per layer, all false at start; callers get read-only views of them through
     * alvetroLayoutToLayerLinkProperty.
     */
    private final List<ReadOnlyBooleanWrapper> alvetroLayoutToLayerLinks;
    /**
     * Not final because setLayersList can replace the whole list, for example after loading saved
     * layers.
     */
    private List<RemoteControllerLayer> layersList;
    private final SimpleStringProperty name;
    private final BooleanProperty spill;
    /**
     * Maps a selector class to its selectors; the index of a selector in its list is its selector
     * number, e.g. the level selector at index 3 belongs to virtual channel 3.
     */
    private final Map<Class<?>, List<? extends DefaultTriggerSelector>> triggerSelectors;

    /**
     * Kept in a field because the device list only holds it through a WeakInvalidationListener;
     * without this strong reference the listener could be garbage collected and device changes
     * would stop being handled.
     */
    private final InvalidationSetter devicesListener;


    public RemoteControllerFacade(int num) {
        controllerNumber = num;
        // Overriding invalidated makes a change of layer value push the new layer onto the virtual
        // channels with no separate listener.
        selectedLayer = new SimpleIntegerProperty(0) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSelectedLayerChanged();
            }
        };
        virtualChannels = new ArrayList<>(VIRTUAL_CHANNELS);
        // Each virtual channel starts with empty placeholder channels for both its fader and its
        // GAIN encoder, so nothing is null before the first layer is applied.
        for (int ch = 0; ch < VIRTUAL_CHANNELS; ch++) {
            VirtualFaderChannelFX e = new VirtualFaderChannelFX(ch);
            e.setInternalChannel(new EmptyChannelFX());
            e.setEncoderAssignedChannel(new EmptyChannelFX(), EncoderAssignmentMode.GAIN);
            virtualChannels.add(e);
        }

        layersList = new ArrayList<>();
        // Every layer gets its own fresh items: sixteen fader items and sixteen encoder items
        // whose encoder mode starts as GAIN.
        for (int layerNum = 0; layerNum < LAYERS; layerNum++) {
            List<RemoteControllerItem> channels = new ArrayList<>();
            List<RemoteControllerItem> encoders = new ArrayList<>();
            for (int ch = 0; ch < VIRTUAL_CHANNELS; ch++) {
                RemoteControllerItem item = new RemoteControllerItem();
                channels.add(item);
                RemoteControllerItem encoderItem = new RemoteControllerItem();
                encoderItem.setEncoderMode(EncoderAssignmentMode.GAIN);
                encoders.add(encoderItem);
            }
            RemoteControllerLayer remoteControllerLayer = new RemoteControllerLayer();
            // Labels are one-based, so layer index 0 is labelled "Layer 1".
            remoteControllerLayer.setLabel("Layer " + (layerNum + 1));
            remoteControllerLayer.setItems(channels);
            remoteControllerLayer.setEncoders(encoders);
            layersList.add(remoteControllerLayer);
        }
        alvetroLayoutToLayerLinks = new ArrayList<>(LAYERS);
        for (int i = 0; i < LAYERS; i++) {
            alvetroLayoutToLayerLinks.add(new ReadOnlyBooleanWrapper(false));
        }
        actions = new ArrayList<>(NUM_ACTIONS);
        for (int i = 0; i < NUM_ACTIONS; i++) {
            RemoteControllerActionWrapper actionWrapper = new RemoteControllerActionWrapper(i);
            actions.add(actionWrapper);
        }
        name = new SimpleStringProperty();
        // Default name is one-based, e.g. controller 0 becomes "Controller 1".
        name.set("Controller " + (num + 1));
        spill = new SimpleBooleanProperty();

        triggerSelectors = new HashMap<>();
        // The same array of virtual channels is given to every channel selector below.
        VirtualFaderChannelFX[] virtualChannelsArray = virtualChannels.toArray(new VirtualFaderChannelFX[]{});
        List<DefaultMultiChannelSelector> levelSelectors = new ArrayList<>();
        List<DefaultMultiChannelSelector> panSelectors = new ArrayList<>();
        List<DefaultMultiChannelSelector> muteSelectors = new ArrayList<>();
        List<DefaultMultiChannelSelector> soloSelectors = new ArrayList<>();
        List<DefaultMultiChannelSelector> spillSelectors = new ArrayList<>();
        List<DefaultMultiChannelSelector> fadeSelectors = new ArrayList<>();
        // Builds sixteen selectors of each channel kind, one per virtual channel, so a selector's
        // list index equals its channel index.
        for (int i = 0; i < VIRTUAL_CHANNELS; i++) {
            levelSelectors.add(new LevelTriggerSelector(virtualChannelsArray));
            panSelectors.add(new PanTriggerSelector(virtualChannelsArray));
            muteSelectors.add(new MuteTriggerSelector(virtualChannelsArray));
            soloSelectors.add(new SoloTriggerSelector(virtualChannelsArray));
            spillSelectors.add(new RemoteSpillTriggerSelector(virtualChannelsArray));
            fadeSelectors.add(new FadeTriggerSelector(virtualChannelsArray));
        }
        List<RemoteGenericActionTriggerSelector> actionSelectors = new ArrayList<>();
        for (int i = 0; i < NUM_ACTIONS; i++) {
            // Each function selector carries this controller's number and its action index 0 to
            // NUM_ACTIONS - 1.
            actionSelectors.add(new RemoteGenericActionTriggerSelector(num, i));
        }

        List<RemoteLayerActionTriggerSelector> layerSelectors = new ArrayList<>();
        for (int i = 0; i < LAYERS; i++) {
            // One layer selector per layer, indexed by layer number.
            layerSelectors.add(new RemoteLayerActionTriggerSelector(num, i));
        }

        triggerSelectors.put(LevelTriggerSelector.class, levelSelectors);
        triggerSelectors.put(PanTriggerSelector.class, panSelectors);
        triggerSelectors.put(MuteTriggerSelector.class, muteSelectors);
        triggerSelectors.put(SoloTriggerSelector.class, soloSelectors);
        triggerSelectors.put(RemoteSpillTriggerSelector.class, spillSelectors);
        triggerSelectors.put(FadeTriggerSelector.class, fadeSelectors);
        triggerSelectors.put(RemoteGenericActionTriggerSelector.class, actionSelectors);
        triggerSelectors.put(RemoteLayerActionTriggerSelector.class, layerSelectors);
        // Fixed order LEFT, RIGHT, RETURN; setTriggerSelectorsLabel finds these by the navigation
        // type's code, so that code must equal the position in this list.
        triggerSelectors.put(RemoteNavigationTriggerSelector.class, Arrays.asList(
                new RemoteNavigationTriggerSelector(num, RemoteNavigationAction.Type.LEFT),
                new RemoteNavigationTriggerSelector(num, RemoteNavigationAction.Type.RIGHT),
                new RemoteNavigationTriggerSelector(num, RemoteNavigationAction.Type.RETURN)
        ));

        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();

        // The work is submitted to the shared run-once executor under this facade's hashCode as
        // its id, with 500 as the second argument, rather than run directly inside the listener.
        devicesListener = new InvalidationSetter((observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

                    @Override
                    public Integer getRunOnceRunnableId() {
                        return RemoteControllerFacade.this.hashCode();
                    }

                    @Override
                    public void run() {
                        // The work is moved to the FX thread because it sets JavaFX properties.
                        // Devices are re-resolved before selector labels are set.
                        ThreadHelper.moveToFXThread(() -> {
                            onDevicesListChanged();
                            setTriggerSelectorsLabel();
                        });
                    }
                }, 500)
        ));
        // A weak wrapper is added so the project-wide device list does not keep this facade alive
        // by itself.
        virtualDevices.addListener(new WeakInvalidationListener(devicesListener));
        // Applies layer 0 once by hand, because the property's initial value never passes through
        // invalidated.
        onSelectedLayerChanged();
    }

    /**
     * Copies the selected layer onto the virtual channels, fader and encoder for each index. In
     * spill mode it only redraws the spilled window, so the layer's items are not shown.
     */
    private void onSelectedLayerChanged() {
        if (isSpill()) {
            refreshSpilled();
            return;
        }
        int layer = getSelectedLayer();
        RemoteControllerLayer remoteControllerLayer = layersList.get(layer);
        for (int i = 0; i < virtualChannels.size(); i++) {
            updateVirtualChannelFX(remoteControllerLayer, i, false);
            updateVirtualChannelFX(remoteControllerLayer, i, true);
        }
    }

    /**
     * An item flagged as an incompatible device type gives null to the virtual channel in place of
     * its channel. Encoder items also pass their encoder mode.
     */
    private void updateVirtualChannelFX(RemoteControllerLayer remoteControllerLayer, int chNumber, boolean isEncoder) {
        RemoteControllerItem item;
        if (isEncoder) {
            item = remoteControllerLayer.getEncoders().get(chNumber);
        } else {
            item = remoteControllerLayer.getItems().get(chNumber);
        }
        boolean isIncompatible = item.isIncompatibleDeviceType();

        ChannelFX channelFX = item.getChannelFX();
        VirtualFaderChannelFX virtualChannel = virtualChannels.get(chNumber);
        if (isEncoder) {
            virtualChannel.setEncoderAssignedChannel(isIncompatible ? null : channelFX, item.getEncoderMode());
        } else {
            virtualChannel.setInternalChannel(isIncompatible ? null : channelFX);
        }
    }


    /**
     * Returns null for a class that has no registered selectors.
     */
    public List<? extends DefaultTriggerSelector> getTriggerSelectors(Class<?> type) {
        return triggerSelectors.get(type);
    }

    /**
     * Looks up by the selector's exact runtime class and uses list equality, so the result is its
     * index, or -1 when the class is not registered or the selector is not in the list.
     */
    public int getSelectorNumber(DefaultTriggerSelector selector) {
        final List<? extends DefaultTriggerSelector> triggerSelectors = this.triggerSelectors.get(selector.getClass());
        return triggerSelectors != null ? triggerSelectors.indexOf(selector) : -1;
    }

    /**
     * NONE selects the fader item; GAIN or TRIM selects the encoder item. For example, assign(ch,
     * 2, 5, TRIM) sets encoder 5 of layer 2 to TRIM. Both flags are cleared. The device type is
     * copied only for a non-null channel, so assigning null keeps the old type. The channels are
     * refreshed only if layer 2 is on display.
     */
    public void assign(ChannelFX channelFX, int layerNumber, int chNumber, EncoderAssignmentMode encoderMode) {
        RemoteControllerLayer layer = layersList.get(layerNumber);
        RemoteControllerItem item;
        if (encoderMode == EncoderAssignmentMode.NONE) {
            item = layer.getItems().get(chNumber);
        } else {
            item = layer.getEncoders().get(chNumber);
        }
        item.setEncoderMode(encoderMode);
        item.setIncompatibleDeviceType(false);
        item.setDeviceNotFound(false);
        item.setChannelFX(channelFX);
        if (channelFX != null) {
            item.setDeviceType(channelFX.getVirtualDeviceFX().getDeviceType());
        }
        if (selectedLayer.get() == layerNumber) {
            onSelectedLayerChanged();
        }
    }

    /**
     * Re-resolves all 12 × 16 × 2 = 384 items against the current project.
     */
    private void onDevicesListChanged() {
        for (int layerNumber = 0; layerNumber < LAYERS; layerNumber++) {
            for (int chNum = 0; chNum < VIRTUAL_CHANNELS; chNum++) {
                doAssignOnDevicesChange(layerNumber, chNum, false);
                doAssignOnDevicesChange(layerNumber, chNum, true);
            }
        }
    }

    /**
     * Rebuilds one item's channel from its stored building elements and the current project, then
     * sets its not-found and incompatible flags.
     */
    private void doAssignOnDevicesChange(int layerNumber, int chNumber, boolean isEncoder) {
        RemoteControllerLayer layer = layersList.get(layerNumber);
        RemoteControllerItem item;
        if (isEncoder) {
            item = layer.getEncoders().get(chNumber);
        } else {
            item = layer.getItems().get(chNumber);
        }
        // [0] project id, [1] channel category, then the channel's building elements
        int[] array = item.getBuildingElements();
        int idx = array[0];

        ProjectFX projectFX = ProjectFX.getInstance();
        VirtualDeviceFX virtualDeviceFX = projectFX.getVirtualDeviceFXFromProjectId(idx);

        int i = array[1];
        int[] cArray;

        // How many element ids follow the category depends on the device kind and the category. A
        // single matrix-mix device uses 2 for a matrix source and 1 otherwise. Other devices use 3
        // for a matrix source, 2 for a matrix master and 1 otherwise. For example, a matrix source
        // on a normal device with {p, c, a, b, d} gives {a, b, d}.
        if(RemoteControllerHelper.isSingleMatMixDevice(item.getDeviceType())) {
            if (i == ChannelCategory.MATRIX_SOURCE.getValue()) {
                cArray = new int[2];
                cArray[0] = array[2];
                cArray[1] = array[3];
            } else {
                cArray = new int[1];
                cArray[0] = array[2];
            }
        } else {
            if(i == ChannelCategory.MATRIX_SOURCE.getValue()) {
                cArray = new int[3];
                cArray[0] = array[2];
                cArray[1] = array[3];
                cArray[2] = array[4];
            } else if(i == ChannelCategory.MATRIX_MASTER.getValue()) {
                cArray = new int[2];
                cArray[0] = array[2];
                cArray[1] = array[3];
            } else {
                cArray = new int[1];
                cArray[0] = array[2];
            }
        }

        // Resolves the item's channel again from the project id, category and element ids.
        item.setChannelFromBuildingElement(idx, i, cArray);

        item.setIncompatibleDeviceType(false);
        item.setDeviceNotFound(false);
        ChannelFX channelFX = item.getChannelFX();
        // If nothing resolved, assigning null clears the item through assign and refreshes the
        // visible layer when it is this one.
        if (channelFX == null) {
            assign(null, layerNumber, chNumber, item.getEncoderMode());
        }
        item.setDeviceNotFound(idx != -1);
        // If no device has this project id, the method stops with the flags as set above and the
        // channel left as resolved.
        if (virtualDeviceFX == null) {
            return;
        }
        String deviceType = virtualDeviceFX.getDeviceType();
        // A device of the same type gets the channel assigned again, which also refreshes the
        // display. A different type flags the item incompatible, and updateVirtualChannelFX then
        // shows null for it.
        if (deviceType.equals(item.getDeviceType())) {
            assign(channelFX, layerNumber, chNumber, item.getEncoderMode());
            item.setIncompatibleDeviceType(false);
        } else {
            item.setIncompatibleDeviceType(true);
        }
    }

    /**
     * Positions outside 0 to NUM_ACTIONS - 1 are ignored without an error.
     */
    public void assignAction(int pos, IRemoteControllerAction action) {
        if (pos < 0 || pos >= NUM_ACTIONS) {
            return;
        }
        actions.get(pos).setAction(action);
    }

    /**
     * Clears the action and restores its default one-based name, e.g. position 0 becomes "Function
     * 1 (E)".
     */
    public void removeAction(int pos) {
        if (pos < 0 || pos >= NUM_ACTIONS) {
            return;
        }
        actions.get(pos).setAction(null);
        actions.get(pos).setName("Function " + (pos + 1) + " (E)");
    }

    /**
     * Only layer-label and action-label triggers are stored here; any other type, or an index out
     * of range, does nothing.
     */
    public void setReadOnlyTrigger(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type, ReadOnlyOSCData oscData) {
        if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL) {
            if (num < 0 || num >= LAYERS) {
                return;
            }
            layersList.get(num).setLabelReadOnlyTrigger(oscData);
        } else if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL) {
            if (num < 0 || num >= NUM_ACTIONS) {
                return;
            }
            actions.get(num).setLabelReadOnlyTrigger(oscData);
        }
    }

    /**
     * Returns null for an index out of range or a trigger type other than the two label types.
     */
    public ReadOnlyObjectProperty<ReadOnlyOSCData> readOnlyTriggerProperty(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL) {
            if (num < 0 || num >= LAYERS) {
                return null;
            }
            return layersList.get(num).labelReadOnlyTriggerProperty();
        } else if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL) {
            if (num < 0 || num >= NUM_ACTIONS) {
                return null;
            }
            return actions.get(num).labelReadOnlyTriggerProperty();
        }
        return null;
    }

    /**
     * Returns null when readOnlyTriggerProperty gives no property; otherwise returns the
     * property's current value.
     */
    public ReadOnlyOSCData getReadOnlyTrigger(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        ReadOnlyObjectProperty<ReadOnlyOSCData> triggerProperty = readOnlyTriggerProperty(num, type);
        return triggerProperty == null ? null : triggerProperty.get();
    }

    /**
     * Clears every kind of trigger this controller holds: selector actions, action labels, layer
     * labels and each virtual channel's read-only triggers. Channel assignments are not touched.
     */
    public void removeAllTriggers() {
        for (Class<?> selectorClass : triggerSelectors.keySet()) {
            for (DefaultTriggerSelector triggerSelector : triggerSelectors.get(selectorClass)) {
                triggerSelector.removeAction();
            }
        }
        for (int i = 0; i < NUM_ACTIONS; i++) {
            actions.get(i).setLabelReadOnlyTrigger(null);
        }
        for (int i = 0; i < LAYERS; i++) {
            layersList.get(i).setLabelReadOnlyTrigger(null);
        }
        for (VirtualFaderChannelFX virtualChannel : virtualChannels) {
            virtualChannel.removeAllReadOnlyTriggers();
        }
    }

    public void removeReadOnlyTrigger(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL) {
            if (num < 0 || num >= LAYERS) {
                return;
            }
            layersList.get(num).setLabelReadOnlyTrigger(null);
        } else if (type == ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL) {
            if (num < 0 || num >= NUM_ACTIONS) {
                return;
            }
            actions.get(num).setLabelReadOnlyTrigger(null);
        }
    }

    /**
     * Returns the live list, so changes made by callers affect this controller directly.
     */
    public List<VirtualFaderChannelFX> getVirtualChannels() {
        return virtualChannels;
    }

    public List<RemoteControllerActionWrapper> getActions() {
        return actions;
    }

    /**
     * Returns null for an index outside the layer range; otherwise returns a read-only view of
     * that layer's link flag.
     */
    public ReadOnlyBooleanProperty alvetroLayoutToLayerLinkProperty(int layout) {
        if(layout < 0 || layout >= LAYERS) {
            return null;
        }
        return alvetroLayoutToLayerLinks.get(layout).getReadOnlyProperty();
    }

    /**
     * Indexes outside the layer range are ignored.
     */
    public void setAlvetroLayoutToLayerLink(int layout, boolean set) {
        if(layout < 0 || layout >= LAYERS) {
            return;
        }
        alvetroLayoutToLayerLinks.get(layout).set(set);
    }

    /**
     * An index outside the layer range reads as not linked.
     */
    public boolean isAlvetroLayoutLinked(int layout) {
        if(layout < 0 || layout >= LAYERS) {
            return false;
        }
        return alvetroLayoutToLayerLinks.get(layout).get();
    }

    /**
     * Sets every layer's link flag back to false.
     */
    public void resetAlvetroLayoutLinks() {

        alvetroLayoutToLayerLinks.forEach((readOnlyBooleanWrapper -> readOnlyBooleanWrapper.set(false)));
    }

    /**
     * Only the upper bound is checked here; a negative index reaches the list lookup.
     */
    public RemoteControllerLayer getSingleLayerChannels(int index) {
        if (index >= LAYERS) {
            return null;
        }
        return layersList.get(index);
    }

    public IntegerProperty selectedLayerProperty() {
        return selectedLayer;
    }

    /**
     * Invalid layers are only logged. In spill mode, executeReturn is called once, which removes
     * one spill level before the layer value changes.
     */
    public void setSelectedLayer(int layer) {
        if (layer < 0 || layer >= LAYERS) {
            LogManager.getLogger().warn("wrong layer number -> " + layer);
            return;
        }
        if (isSpill()) {
            executeReturn();
        }
        selectedLayer.setValue(layer);
    }

    public int getSelectedLayer() {
        return selectedLayer.get();
    }

    /**
     * No bounds check: an index outside the list throws the list's IndexOutOfBoundsException.
     */
    public void setLayerName(int index, String name) {
        layersList.get(index).setLabel(name);
    }

    public int getControllerNumber() {
        return controllerNumber;
    }

    public List<RemoteControllerLayer> getLayersList() {
        return layersList;
    }

    /**
     * Replacing the list does not refresh the virtual channels; they update on the next layer
     * change or on an assign to the visible layer.
     */
    public void setLayersList(List<RemoteControllerLayer> layersList) {
        this.layersList = layersList;
    }

    public String getName() {
        return name.get();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public boolean isSpill() {
        return spill.get();
    }

    public BooleanProperty spillProperty() {
        return spill;
    }

    public void setSpill(boolean spill) {
        this.spill.set(spill);
    }

    /**
     * These ChildWindowComponent members return null or 0; this controller does not provide a
     * device, label or number through them.
     */
    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return null;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    public int getNumber() {
        return 0;
    }

    /**
     * Builds a new one-element array on every call.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{-4};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return MainStageBuildingElement.getInstance();
    }

    @Override
    public StageType getStageType() {
        return StageType.VIRTUAL_FADERS;
    }

    /**
     * Spill state. spilledPath is a stack of the channels spilled into, nowSpilled holds the
     * children of its top, and spilledOffset is the index in nowSpilled of the first channel
     * shown.
     */
    List<ChannelFX> spilledPath = new ArrayList<>();
    List<? extends ChannelFX> nowSpilled = new ArrayList<>();
    int spilledOffset = 0;

    /**
     * Moves forward by the channel count from preferences. For example, with 40 spilled channels
     * and a count of 16, offset 16 moves to 32, but from 32 the next value, 48, is not below 40,
     * so nothing changes.
     */
    public void executeRight() {
        int channelsNumber = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();
        int navigationOffset = spilledOffset + channelsNumber;
        if (navigationOffset >= nowSpilled.size()) {
            return;
        }
        spilledOffset = navigationOffset;
        refreshSpilled();
    }

    /**
     * Moves back by the channel count from preferences, and refuses to go below 0. For example,
     * with a count of 16, offset 16 goes to 0, but from 0 the next value would be -16, so nothing
     * changes.
     */
    public void executeLeft() {
        int channelsNumber = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();
        int navigationOffset = spilledOffset - channelsNumber;
        if (navigationOffset < 0) {
            return;
        }
        spilledOffset = navigationOffset;
        refreshSpilled();
    }

    /**
     * Fills all sixteen virtual channels from spilledOffset and sets null past the end of the
     * list. For example, with offset 32 and 40 spilled channels, channels 0 to 7 get children 32
     * to 39 and channels 8 to 15 get null.
     */
    private void refreshSpilled() {
        for (int idx = 0; idx < VIRTUAL_CHANNELS; idx++) {
            final VirtualFaderChannelFX virtualFaderChannelFX = virtualChannels.get(idx);
            if (spilledOffset + idx < nowSpilled.size()) {
                ChannelFX spilledChannel = nowSpilled.get(spilledOffset + idx);
                virtualFaderChannelFX.setInternalChannel(spilledChannel);
            } else {
                virtualFaderChannelFX.setInternalChannel(null);
            }
        }
    }

    /**
     * Enters or deepens spill mode. It needs the virtual channel to report a spill and its channel
     * to return a non-empty spill list. The channel is pushed onto the path and the view restarts
     * at offset 0.
     */
    public void executeSpill(int channelIdx) {
        final VirtualFaderChannelFX virtualFaderChannelFX = virtualChannels.get(channelIdx);
        if (!virtualFaderChannelFX.hasSpill()) {
            return;
        }
        final ChannelFX internalChannel = virtualFaderChannelFX.getInternalChannel();
        final List<? extends ChannelFX> spilledChannels = internalChannel.spill();
        if (spilledChannels.isEmpty()) {
            return;
        }
        spill.set(true);
        spilledPath.add(internalChannel);
        spilledOffset = 0;
        nowSpilled = spilledChannels;
        refreshSpilled();
    }

    /**
     * Removes one level. When the path becomes empty, spill mode ends and the selected layer is
     * applied again. Otherwise the new top channel's spill list is fetched again and shown from
     * offset 0.
     */
    public void executeReturn() {
        if (spilledPath.isEmpty()) {
            return;
        }
        spilledPath.remove(spilledPath.size() - 1);
        if (spilledPath.isEmpty()) {
            spilledOffset = 0;
            nowSpilled = new ArrayList<>();
            spill.set(false);

            onSelectedLayerChanged();
        } else {
            ChannelFX channelFX = spilledPath.get(spilledPath.size() - 1);
            final List<? extends ChannelFX> spill = channelFX.spill();
            spilledOffset = 0;
            nowSpilled = spill;
            refreshSpilled();
        }
    }

    /**
     * Reads every trigger id and its actions, works out the matching selector class, selector
     * number and whether the action belongs to this controller, then marks that selector as
     * selected with the trigger id.
     */
    protected void setTriggerSelectorsLabel() {
        Map<Long, List<AbstractAction>> triggerActionsMap = ActionData.getInstance().getTriggerActionsMap();
        for(final Long triggerId : triggerActionsMap.keySet()) {
            List<AbstractAction> actions = triggerActionsMap.get(triggerId);
            for(AbstractAction action : actions) {
                Class<?> selectorClassFromAction = null;
                int selectorNum = -1;
                boolean isThisController = false;

                if (action instanceof MultiChannelAction) {
                    boolean isRemoteAction = ((MultiChannelAction) action).isRemoteControllerAction();
                    if (isRemoteAction) {
                        // For remote multi-channel actions, the first channel id list holds the
                        // selector number at index 0 and the controller number at index 1.
                        final List<Integer> channelIndexes = (((MultiChannelAction) action).getChannelsID().get(0));
                        selectorNum= channelIndexes.get(0);
                        isThisController = channelIndexes.get(1) == this.getControllerNumber();
                        if (action instanceof AdjustGainAction) {
                            selectorClassFromAction = LevelTriggerSelector.class;
                        } else if (action instanceof MuteAction) {
                            selectorClassFromAction = MuteTriggerSelector.class;
                        } else if (action instanceof PanAction) {
                            selectorClassFromAction = PanTriggerSelector.class;
                        } else if (action instanceof RemoteSpillAction) {
                            selectorClassFromAction = RemoteSpillTriggerSelector.class;
                        } else if (action instanceof SoloAction) {
                            selectorClassFromAction = SoloTriggerSelector.class;
                        } else if (action instanceof FadeAction) {
                            selectorClassFromAction = FadeTriggerSelector.class;
                        }
                    }
                } else if (action instanceof RemoteGenericAction) {
                    selectorClassFromAction = RemoteGenericActionTriggerSelector.class;
                    selectorNum = ((RemoteGenericAction) action).getActionIdx();
                    isThisController = this.getControllerNumber() == ((RemoteGenericAction) action).getControllerIdx();
                } else if(action instanceof RemoteNavigationAction) {
                    selectorClassFromAction = RemoteNavigationTriggerSelector.class;
                    // The navigation type's code is used as the list index, matching the LEFT,
                    // RIGHT, RETURN order built in the constructor.
                    selectorNum = ((RemoteNavigationAction) action).getActionType().getCode();
                    isThisController = this.getControllerNumber() == ((RemoteNavigationAction)action).getControllerIdx();
                } else if(action instanceof RemoteLayerAction) {
                    selectorClassFromAction = RemoteLayerActionTriggerSelector.class;
                    selectorNum = ((RemoteLayerAction) action).getLayerIdx();
                    isThisController = this.getControllerNumber() == ((RemoteLayerAction)action).getControllerIdx();
                }

                // Actions for other controllers, and actions that set no selector number, are
                // skipped.
                if (isThisController && selectorNum > -1) {
                    getTriggerSelectors(selectorClassFromAction).get(selectorNum).setSelected(triggerId);
                }
            }
        }
    }

    /**
     * NONE means an assignment goes to the fader item; GAIN and TRIM go to the encoder item with
     * that mode, as assign decides.
     */
    public enum EncoderAssignmentMode {
        NONE,
        GAIN,
        TRIM
    }

}
