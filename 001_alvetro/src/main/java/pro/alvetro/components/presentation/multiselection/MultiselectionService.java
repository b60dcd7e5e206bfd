/*
 * Keeps fader multiselection state for input and output channels, one singleton service per type.
 * Each service holds a global group manager, a manager per virtual device and one per tab
 * multiselection. All services share a static map of custom managers, keyed by device and then by
 * ID. Selection changes, fader mappings, level snapshots and scroll start and end are broadcast to
 * every manager, so every grouping tracks the same channels. Level changes and selection queries
 * go only to the one manager that matches the multiselection mode in the preferences. A dummy
 * manager is used when no manager matches. Static properties hold cross-service state: the focused
 * multiselection, the fader that began a scroll, the selected custom-manager ID and a saved mode.
 */
package pro.alvetro.components.presentation.multiselection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.groupmanager.DeviceGroupManager;
import pro.alvetro.components.presentation.multiselection.groupmanager.DummyGroupManager;
import pro.alvetro.components.presentation.multiselection.groupmanager.GlobalGroupManager;
import pro.alvetro.components.presentation.multiselection.groupmanager.MultiselectionCustomGroupManager;
import pro.alvetro.components.presentation.multiselection.groupmanager.MultiselectionGroupManager;
import pro.alvetro.components.presentation.multiselection.groupmanager.TabGroupManager;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.Pair;

public class MultiselectionService {

    public static final double DB_STEP = 1;

    /**
     * Both singletons are built here, before DEFAULT_PAIR further down is assigned, so each starts
     * with a single-selection property that holds null, not DEFAULT_PAIR.
     */
    private static final MultiselectionService inputService = new MultiselectionService(MultiselectionType.INPUT);
    private static final MultiselectionService outputService = new MultiselectionService(MultiselectionType.OUTPUT);

    /**
     * Static broadcasts loop over this set. Services use identity equality, and a HashSet fixes no
     * order, so input and output may be handled in either order.
     */
    private static final Set<MultiselectionService> services = new HashSet<>();
    static {
        services.add(inputService);
        services.add(outputService);
    }

    /**
     * Custom managers shared by both services. Any broadcast made through both services reaches
     * each custom manager once per service.
     */
    private static final ObservableMap<VirtualDeviceFX, ObservableMap<Integer, MultiselectionCustomGroupManager>> additionalGroupManagers = FXCollections.observableHashMap();
    static {
        additionalGroupManagers.addListener((MapChangeListener<VirtualDeviceFX, ObservableMap<Integer, MultiselectionCustomGroupManager>>) change -> {
            // Clearing the removed inner map fires its own removal events, so every custom manager
            // of that device is disposed.
            if (change.wasRemoved()) {
                change.getValueRemoved().clear();
            }
            if (change.wasAdded()) {
                // Each new inner map gets a listener. A manager that is removed, or replaced by a
                // put with the same ID, is disposed.
                change.getValueAdded().addListener((MapChangeListener<Integer, MultiselectionCustomGroupManager>) change1 -> {
                    if (change1.wasRemoved()) {
                        change1.getValueRemoved().dispose();
                    }
                });
            }
        });
    }

    /**
     * Mode saved by storeMultiselectionMode. It stays null until a non-OTHER mode has been stored.
     */
    private static final ReadOnlyObjectWrapper<MultiselectionMode> oldMultiselectionMode = new ReadOnlyObjectWrapper<>(null);
    /**
     * In OTHER mode, getManager uses this ID to pick the custom manager within a device's inner
     * map.
     */
    private static final IntegerProperty additionalManagerID = new SimpleIntegerProperty();
    private static final ObjectProperty<Multiselection> focusedMultiselection = new SimpleObjectProperty<>();
    /**
     * The fader that began the current scroll. Only that fader's scrollEnd broadcasts the end of
     * the scroll.
     */
    private static final ReadOnlyObjectWrapper<RegularFader<?>> scrollSourceFader = new ReadOnlyObjectWrapper<>(null);
    private static final BooleanProperty touch = new SimpleBooleanProperty(false);

    static {
        //keyboard modifier
        focusedMultiselectionProperty().addListener((ChangeListener<Multiselection>) (observable, oldValue, newValue) -> {
            // When focus moves, the old multiselection gets the chance to restore its modifier
            // state. The new one is then checked against the modifier key event currently held.
            // This static block must stay below the field declaration, because static initializers
            // run in textual order.
            KeyEvent modifierKeyEvent = MultiselectionModifierObserver.getInstance().getModifierKeyEvent();
            if (oldValue != null) {
                oldValue.checkIfModifierRestore(modifierKeyEvent);
            }

            if (newValue != null) {
                newValue.checkIfModifierMatches(modifierKeyEvent);
            }
        });
    }

    public static MultiselectionService getInputMultiselectionService() {
        return inputService;
    }
    public static MultiselectionService getOutputMultiselectionService() {
        return outputService;
    }

    /**
     * Read-only view. Only storeMultiselectionMode writes the value, through the private setter.
     */
    public static ReadOnlyObjectProperty<MultiselectionMode> oldMultiselectionModeProperty() {
        return oldMultiselectionMode.getReadOnlyProperty();
    }
    private static void setOldMultiselectionMode(MultiselectionMode multiselectionMode) {
        oldMultiselectionMode.set(multiselectionMode);
    }
    public static MultiselectionMode getOldMultiselectionMode() {
        return oldMultiselectionMode.get();
    }

    public static IntegerProperty multiselectionManagerIDProperty() {
        return additionalManagerID;
    }
    public static void setAdditionalManagerID(int additionalManagerID) {
        MultiselectionService.additionalManagerID.set(additionalManagerID);
    }
    public static int getAdditionalManagerID() {
        return additionalManagerID.get();
    }

    public static ObjectProperty<Multiselection> focusedMultiselectionProperty() {
        return focusedMultiselection;
    }
    public static void setFocusedMultiselection(Multiselection focusedMultiselection) {
        MultiselectionService.focusedMultiselection.set(focusedMultiselection);
    }
    public static Multiselection getFocusedMultiselection() {
        return focusedMultiselection.get();
    }

    public static ReadOnlyObjectProperty<RegularFader<?>> scrollSourceFaderProperty() {
        return scrollSourceFader.getReadOnlyProperty();
    }
    public static void setScrollSourceFader(RegularFader<?> scrollSourceFader) {
        MultiselectionService.scrollSourceFader.set(scrollSourceFader);
    }
    public static RegularFader<?> getScrollSourceFader() {
        return scrollSourceFader.get();
    }

    public static BooleanProperty touchProperty() {
        return touch;
    }
    public static void setTouch(boolean touch) {
        MultiselectionService.touch.set(touch);
    }
    public static boolean isTouch() {
        return touch.get();
    }

    //add and remove virtualDevice
    public static void addDeviceGroupManager(VirtualDeviceFX virtualDeviceFX) {
        // Each service creates its own DeviceGroupManager for the device. Adding a device again
        // replaces the old manager, which the map listener then disposes.
        for (MultiselectionService service : services) {
            service.addDeviceManager(virtualDeviceFX);
        }
    }
    /**
     * Removing the entry disposes that service's manager through the constructor's map listener.
     */
    public static void removeDeviceGroupManager(VirtualDeviceFX virtualDeviceFX) {
        for (MultiselectionService service : services) {
            service.removeDeviceManager(virtualDeviceFX);
        }
    }
    public static void addAdditionalGroupManager(VirtualDeviceFX virtualDeviceFX, MultiselectionCustomGroupManager groupManager) {
        // The inner map is created on the first manager for a device. A put with an existing ID
        // replaces the old manager, and the inner listener disposes it.
        ObservableMap<Integer, MultiselectionCustomGroupManager> managerObservableMap = additionalGroupManagers.computeIfAbsent(virtualDeviceFX, (virtualDeviceFX1) -> FXCollections.observableHashMap());
        managerObservableMap.put(groupManager.getID(), groupManager);
    }
    public static void removeAdditionalGroupManagers(VirtualDeviceFX virtualDeviceFX) {
        // The outer listener clears the removed inner map, which disposes every custom manager of
        // the device.
        additionalGroupManagers.remove(virtualDeviceFX);
    }

    public static void clearAll() {
        for (MultiselectionService service : services) {
            service.clearGlobalMultiselection();
        }
    }

    /**
     * The union covers the device managers of both services plus the two single selections.
     * Global, tab and custom managers are not read. The HashSet drops duplicates, so the order of
     * the returned list is unspecified.
     */
    public static List<ChannelFX> getAllChannels() {
        HashSet<ChannelFX> set = new HashSet<>();
        for (var value : inputService.deviceGroupManagers.values()) {
            set.addAll(value.getTotalSelectionList());
        }
        for (var value : outputService.deviceGroupManagers.values()) {
            set.addAll(value.getTotalSelectionList());
        }
        ChannelFX singleInput = inputService.getSingleSelectedChannel().getKey();
        ChannelFX singleOutput = outputService.getSingleSelectedChannel().getKey();
        if (singleInput != null) {
            set.add(singleInput);
        }
        if (singleOutput != null) {
            set.add(singleOutput);
        }

        return new ArrayList<>(set);
    }

    public static void storeMultiselectionMode() {
        MultiselectionMode multiselectionMode = AlvetroPreferencesFacade.getInstance().getMultiselectionMode();
        // OTHER is never saved. After a temporary switch to OTHER, restoring goes back to the last
        // mode that was not OTHER.
        if (multiselectionMode != MultiselectionMode.OTHER) {
            setOldMultiselectionMode(multiselectionMode);
        }
    }

    public static void restoreMultiselectionMode() {
        MultiselectionMode oldMultiselectionMode = getOldMultiselectionMode();
        // Does nothing when no mode has been stored yet.
        if ((oldMultiselectionMode == null) || (oldMultiselectionMode == MultiselectionMode.OTHER)) {
            return;
        }

        AlvetroPreferencesFacade.getInstance().setMultiselectionMode(oldMultiselectionMode);
    }

    public static void scrollStart(RegularFader<?> fader) {
        // The source is recorded first, so a later scrollEnd can check who started the scroll. The
        // fader's channel and editing mode go to every manager in both services.
        setScrollSourceFader(fader);

        for (MultiselectionService service : services) {
            service.scrollStart(fader.getChannelFX(), fader.getEditingMode());
        }
    }

    public static void scrollEnd(RegularFader<?> fader) {
        // A scrollEnd from any other fader does not end the scroll for the managers. It only
        // clears the recorded source, which is reset unconditionally below.
        if (Objects.equals(getScrollSourceFader(), fader)) {
            for (MultiselectionService service : services) {
                service.scrollEnd();
            }
        }

        setScrollSourceFader(null);
    }

    public static void clearSingleSelectedChannel(VirtualDeviceFX virtualDeviceFX) {
        ChannelFX inputChannel = inputService.getSingleSelectedChannel().getKey();
        if (inputChannel != null) {
            VirtualDeviceFX inputChannelVirtualDeviceFX = inputChannel.getVirtualDeviceFX();
            // The single selection is cleared when the channel belongs to the given device or has
            // no device. The channel's selected flag is turned off before the pair is reset.
            if (inputChannelVirtualDeviceFX == null || Objects.equals(inputChannelVirtualDeviceFX, virtualDeviceFX)) {
                inputChannel.setMultiselectionSelected(false);
                inputService.setSingleSelectedChannel(DEFAULT_PAIR);
            }
        }

        ChannelFX outputChannel = outputService.getSingleSelectedChannel().getKey();
        if (outputChannel != null) {
            VirtualDeviceFX outputChannelVirtualDeviceFX = outputChannel.getVirtualDeviceFX();
            if (outputChannelVirtualDeviceFX == null || Objects.equals(outputChannelVirtualDeviceFX, virtualDeviceFX)) {
                outputChannel.setMultiselectionSelected(false);
                outputService.setSingleSelectedChannel(DEFAULT_PAIR);
            }
        }
    }

    /**
     * Passed to each DeviceGroupManager that this service creates.
     */
    private final MultiselectionType type;

    /**
     * Fallback from getManager, so callers of getManager never receive null.
     */
    private final DummyGroupManager dummyGroupManager;
    private final GlobalGroupManager globalGroupManager;
    private final ObservableMap<VirtualDeviceFX, DeviceGroupManager> deviceGroupManagers;
    private final ObservableMap<Multiselection, TabGroupManager> tabGroupManagers;

    /**
     * A null channel with GAIN stands for "nothing single-selected".
     */
    private static final Pair<ChannelFX, FaderLevelMode> DEFAULT_PAIR = new Pair<>(null, FaderLevelMode.GAIN);
    private final ObjectProperty<Pair<ChannelFX, FaderLevelMode>> singleSelectedChannel;

    private MultiselectionService(MultiselectionType type) {
        this.type = type;

        // Within the static singletons DEFAULT_PAIR is still null at this point, so the property
        // starts out empty. getSingleSelectedChannel maps that null back to DEFAULT_PAIR.
        singleSelectedChannel = new SimpleObjectProperty<>(DEFAULT_PAIR);

        dummyGroupManager = new DummyGroupManager();
        globalGroupManager = new GlobalGroupManager();
        deviceGroupManagers = FXCollections.observableHashMap();
        tabGroupManagers = FXCollections.observableHashMap();

        // Shared by both maps. A removed or replaced device or tab manager is disposed.
        MapChangeListener<Object, MultiselectionGroupManager> mapListener = change -> {
            if (change.wasRemoved()) {
                change.getValueRemoved().dispose();
            }
        };

        deviceGroupManagers.addListener(mapListener);
        tabGroupManagers.addListener(mapListener);
    }

    /**
     * Picks the manager for a mode; the mode must be non-null, since a switch on a null enum
     * throws NullPointerException. OTHER looks up the multiselection's device, then the current
     * additionalManagerID. TAB is keyed by the multiselection itself and DEVICE by its device.
     * Every other mode gets the global manager. Example: DEVICE mode for a device that has no
     * registered manager falls through to the dummy.
     */
    private MultiselectionGroupManager getManager(Multiselection multiselection, MultiselectionMode multiselectionMode) {
        MultiselectionGroupManager result;

        switch (multiselectionMode) {
            case OTHER: {
                VirtualDeviceFX virtualDeviceFX = multiselection.getVirtualDeviceFX();
                int additionalManagerID = getAdditionalManagerID();
                ObservableMap<Integer, MultiselectionCustomGroupManager> deviceManagers = additionalGroupManagers.get(virtualDeviceFX);
                result = deviceManagers == null ? null : deviceManagers.get(additionalManagerID);
                break;
            }
            case TAB:
                result = tabGroupManagers.get(multiselection);
                break;
            case DEVICE:
                result = deviceGroupManagers.get(multiselection.getVirtualDeviceFX());
                break;
            default:
                result = globalGroupManager;
                break;
        }

        if (Objects.isNull(result)) {
            result = dummyGroupManager;
        }

        return result;
    }

    /**
     * Uses whatever mode the preferences hold at call time, so results change when the user
     * switches mode.
     */
    private MultiselectionGroupManager getManager(Multiselection multiselection) {
        return getManager(multiselection, AlvetroPreferencesFacade.getInstance().getMultiselectionMode());
    }

    public ObjectProperty<Pair<ChannelFX, FaderLevelMode>> singleSelectedChannelProperty() {
        return singleSelectedChannel;
    }
    public void setSingleSelectedChannel(Pair<ChannelFX, FaderLevelMode> singleSelectedChannel) {
        this.singleSelectedChannel.set(singleSelectedChannel);
    }
    public Pair<ChannelFX, FaderLevelMode> getSingleSelectedChannel() {
        Pair<ChannelFX, FaderLevelMode> singleSelected = singleSelectedChannel.get();
        // Callers never see null, even before the first set or after a set with null.
        return singleSelected == null ? DEFAULT_PAIR : singleSelected;
    }

    public void resetSingleSelectedChannelIfEquals(ChannelFX channelFX) {
        ChannelFX myChannel = getSingleSelectedChannel().getKey();

        // The null check comes first, so passing null never clears an empty selection. On a match
        // the channel's selected flag is turned off before the pair is reset.
        if (myChannel != null && Objects.equals(myChannel, channelFX)) {
            myChannel.setMultiselectionSelected(false);
            setSingleSelectedChannel(DEFAULT_PAIR);
        }
    }

    /**
     * Resets when ArraysUtils.contains finds the single channel among the multiselection's
     * channels. Unlike resetSingleSelectedChannelIfEquals, it leaves the channel's selected flag
     * as it is.
     */
    public void resetSingleSelectedChannel(Multiselection multiselection) {
        ChannelFX[] channels = multiselection.getChannels();
        Pair<ChannelFX, FaderLevelMode> singleSelectedChannel = getSingleSelectedChannel();

        if (channels != null && ArraysUtils.contains(channels, singleSelectedChannel.getKey())) {
            setSingleSelectedChannel(DEFAULT_PAIR);
        }
    }

    /**
     * Pushes the pair's channel and level mode into every manager. With nothing single-selected
     * the channel passed is null.
     */
    public void addSingleSelectedChannelToMultiselection() {
        Pair<ChannelFX, FaderLevelMode> singleSelectedChannel = getSingleSelectedChannel();
        addToMultiselection(singleSelectedChannel.getKey(), singleSelectedChannel.getVal());
    }

    /**
     * Broadcast order is global, then device, then tab, then custom managers, so every grouping
     * records the same selection.
     */
    public void singleSelection(RegularFader<?> fader) {
        globalGroupManager.singleSelection(fader);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.singleSelection(fader);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.singleSelection(fader);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.singleSelection(fader);
            });
        });
    }
    public void addToMultiselection(RegularFader<?> fader) {
        globalGroupManager.addToSelection(fader);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.addToSelection(fader);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.addToSelection(fader);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.addToSelection(fader);
            });
        });
    }
    public void addToMultiselection(ChannelFX channelFX, FaderLevelMode levelMode) {
        globalGroupManager.addToSelection(channelFX, levelMode);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.addToSelection(channelFX, levelMode);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.addToSelection(channelFX, levelMode);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.addToSelection(channelFX, levelMode);
            });
        });
    }
    /**
     * The single selection is cleared first, then the channel leaves every manager, so no grouping
     * keeps a channel that the others dropped.
     */
    public void removeFromMultiselection(ChannelFX channelFX) {
        resetSingleSelectedChannelIfEquals(channelFX);
        globalGroupManager.removeFromSelection(channelFX);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.removeFromSelection(channelFX);
        });
        tabGroupManagers.forEach((multiselection, tabGroupManager) -> {
            tabGroupManager.removeFromSelection(channelFX);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.removeFromSelection(channelFX);
            });
        });
    }

    /**
     * Every channel the global manager holds is removed from all managers, then the single
     * selection too. The final set ensures the property holds DEFAULT_PAIR even if it held null or
     * a null channel.
     */
    public void clearGlobalMultiselection() {
        List<ChannelFX> totalSelectionList = globalGroupManager.getTotalSelectionList();
        for (ChannelFX channelFX : totalSelectionList) {
            removeFromMultiselection(channelFX);
        }
        Pair<ChannelFX, FaderLevelMode> singleSelectedChannel = getSingleSelectedChannel();
        removeFromMultiselection(singleSelectedChannel.getKey());
        setSingleSelectedChannel(DEFAULT_PAIR);
    }

    public void clearDeviceMultiselection(VirtualDeviceFX virtualDeviceFX) {
        // The device must have a registered manager. Otherwise get returns null and this line
        // throws NullPointerException.
        List<ChannelFX> totalSelectionList = deviceGroupManagers.get(virtualDeviceFX).getTotalSelectionList();
        for (ChannelFX channelFX : totalSelectionList) {
            removeFromMultiselection(channelFX);
        }
    }

    /**
     * Resolved through getManager, so the result depends on the current mode and can come from the
     * dummy manager.
     */
    public List<ChannelFX> getAllSelectedChannels(Multiselection multiselection) {
        return getManager(multiselection).getTotalSelectionList();
    }
    public List<ChannelFX> getSelectedChannels(Multiselection multiselection, FaderLevelMode levelMode, MultiselectionMode multiselectionMode) {
        return getManager(multiselection, multiselectionMode).getSelectionList(levelMode);
    }
    public List<ChannelFX> getSelectedChannels(Multiselection multiselection, FaderLevelMode levelMode) {
        return getManager(multiselection).getSelectionList(levelMode);
    }
    public List<RegularFader<?>> getSelectedFaders(Multiselection multiselection, FaderLevelMode levelMode) {
        MultiselectionGroupManager manager = getManager(multiselection);
        Map<ChannelFX, Set<RegularFader<?>>> channelToFaderMap = manager.getChannelToFaderMap();
        List<ChannelFX> selectionList = manager.getSelectionList(levelMode);

        // Example: selection [A, B] where A maps to {f1, f2} and B has no faders. B drops out, f1
        // and f2 remain if their channels are still marked selected, and distinct removes a fader
        // reached through two channels.
        return selectionList.stream()
                .map(channelToFaderMap::get)//get faders connected to channel
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .filter(fader -> fader.getChannelFX().isMultiselectionSelected())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Every manager stores levels for the mode, whichever grouping is active later.
     */
    public void storeLevelValues(FaderLevelMode levelMode) {
        globalGroupManager.storeLevelValues(levelMode);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.storeLevelValues(levelMode);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.storeLevelValues(levelMode);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.storeLevelValues(levelMode);
            });
        });
    }

    /**
     * Level changes reach only the manager that matches the current mode.
     */
    public void incrementLevel(Multiselection multiselection, FaderLevelMode levelMode) {
        getManager(multiselection).incrementLevel(levelMode);
    }
    public void decrementLevel(Multiselection multiselection, FaderLevelMode levelMode) {
        getManager(multiselection).decrementLevel(levelMode);
    }
    public void setRelativeLevel(Multiselection multiselection, ChannelFX referenceChannel, FaderLevelMode levelMode) {
        getManager(multiselection).setRelativeLevel(referenceChannel, levelMode);
    }
    public void setAbsoluteLevel(Multiselection multiselection, ChannelFX referenceChannel, FaderLevelMode levelMode, double level) {
        getManager(multiselection).setAbsoluteLevel(referenceChannel, levelMode, level);
    }

    /**
     * Private. It is reached only through the static scrollStart, which has already recorded the
     * source fader.
     */
    private void scrollStart(ChannelFX channelFX, FaderLevelMode levelMode) {
        globalGroupManager.scrollStart(channelFX, levelMode);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.scrollStart(channelFX, levelMode);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.scrollStart(channelFX, levelMode);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.scrollStart(channelFX, levelMode);
            });
        });
    }
    /**
     * Only the manager for the current mode applies the scroll step, while every manager was told
     * of the start.
     */
    public void scrollAction(Multiselection multiselection, ChannelFX channelFX, FaderLevelMode levelMode) {
        getManager(multiselection).scrollAction(channelFX, levelMode);
    }
    private void scrollEnd() {
        globalGroupManager.scrollEnd();
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.scrollEnd();
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.scrollEnd();
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.scrollEnd();
            });
        });
    }

    /**
     * Registering the fader in every manager keeps each channel-to-fader map complete, and
     * getSelectedFaders reads those maps.
     */
    public void addFaderMapping(RegularFader<?> fader) {
        globalGroupManager.addFaderMapping(fader);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.addFaderMapping(fader);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.addFaderMapping(fader);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.addFaderMapping(fader);
            });
        });
    }
    public void removeFaderMapping(RegularFader<?> fader) {
        globalGroupManager.removeFaderMapping(fader);
        deviceGroupManagers.forEach((virtualDeviceFX, deviceGroupManager) -> {
            deviceGroupManager.removeFaderMapping(fader);
        });
        tabGroupManagers.forEach((virtualDeviceFX, tabGroupManager) -> {
            tabGroupManager.removeFaderMapping(fader);
        });
        additionalGroupManagers.forEach((virtualDeviceFX, additionalGroupManagers) -> {
            additionalGroupManagers.forEach((id, additionalManager) -> {
                additionalManager.removeFaderMapping(fader);
            });
        });
    }

    public void addTabManager(Multiselection multiselection) {
        // A second call for the same multiselection replaces its manager, and the map listener
        // disposes the old one.
        tabGroupManagers.put(multiselection, new TabGroupManager(multiselection));
    }
    public void removeTabManager(Multiselection multiselection) {
        tabGroupManagers.remove(multiselection);
    }

    private void addDeviceManager(VirtualDeviceFX virtualDeviceFX) {
        deviceGroupManagers.put(virtualDeviceFX, new DeviceGroupManager(virtualDeviceFX, type));
    }
    private void removeDeviceManager(VirtualDeviceFX virtualDeviceFX) {
        deviceGroupManagers.remove(virtualDeviceFX);
    }

    public GlobalGroupManager getGlobalGroupManager() {
        return globalGroupManager;
    }
    /**
     * The live map is returned. Changes made by callers still trigger the disposal listener.
     */
    public ObservableMap<VirtualDeviceFX, DeviceGroupManager> getDeviceGroupManagers() {
        return deviceGroupManagers;
    }
    public ObservableMap<Multiselection, TabGroupManager> getTabGroupManagers() {
        return tabGroupManagers;
    }
}
