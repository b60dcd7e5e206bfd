/*
 * Builds and holds the sub-facades for one virtual Maven device: clock, MADI, network, hardware
 * slot, raw, DSP, routing, bus assign, solo, link, licenses and EARS. They share the device and
 * several of them are handed to one another. The constructor runs init once. Subclasses first
 * supply the channel lists and the bus-assign facade, then init creates the sub-facades in
 * dependency order. The class also exposes the device's busy pull and push flags as read-only
 * JavaFX booleans. It maps channels and slots to their facades and channel lists, and builds tab
 * keys for MADI and network views from a slot's payload suffix. dispose releases the DSP and EARS
 * port manager facades.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * Subclasses must fill inputChannels, generatorsChannels, outputChannels and phonesChannels in
 * buildBasicIO, and return the bus-assign facade from buildBusAssignFacade. Both are called from
 * the constructor through init, so they run before the subclass constructor body and before its
 * field initializers.
 */
public abstract class BasicMavenFacade {

    public static final String BUSY_SYNC_MESSAGE = "DEVICE SYNC IN PROGRESS";


    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * The channel lists stay null until buildBasicIO assigns them; init then passes these list
     * objects to the DSP, routing and solo facades.
     */
    protected List<MavenInputChannelFX> inputChannels;
    protected List<MavenInputChannelFX> generatorsChannels;
    protected List<MavenOutputChannelFX> outputChannels;
    /**
     * getPhones1 and getPhones2 split this list into its first two entries and the rest.
     */
    protected List<MavenOutputChannelFX> phonesChannels;

    protected MavenClockFacade clockFacade;

    protected List<MavenMadiFacade> madiFacades;
    protected List<MavenNetworkFacade> networkFacades;
    protected List<MavenHwSlotFacade> hwSlotFacades;
    protected MavenRawFacade rawFacade;
    protected MavenDspFacade dspFacade;
    protected MavenLinkFacade linkFacade;
    protected MavenLicensesFacade licensesFacade;
    protected MavenRoutingFacade routingFacade;
    protected BasicMavenBusAssignFacade busAssignFacade;
    protected MavenSoloFacade soloFacade;
    protected List<MavenEARSFacade> earsFacades;

    private MavenEarsPortManagerFacade earsPortManagerFacade;

    /**
     * Raw device status entries "busyPull" and "busyPush". They are null when the device has no
     * such status, and the matching wrapper then stays false.
     */
    protected PropertyFX busyPullStatusProperty;
    protected PropertyFX busyPushStatusProperty;
    protected ReadOnlyBooleanWrapper busyPullStatus;
    protected ReadOnlyBooleanWrapper busyPushStatus;



    protected BasicMavenFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        init();
    }

    protected void init() {
        // This must run first, because the channel lists it fills are passed to the DSP, routing
        // and solo facades below, which would otherwise receive null.
        buildBasicIO();

        busyPullStatusProperty = virtualDeviceFX.getStatusProperty("busyPull");
        busyPullStatus = new ReadOnlyBooleanWrapper(false);
        if (busyPullStatusProperty != null) {
            // The binding re-reads the value as a Boolean whenever valueProperty changes, so
            // busyPullStatus follows the device. Without the null check, a missing status would
            // throw a NullPointerException on valueProperty().
            busyPullStatus.bind(Bindings.createBooleanBinding(() -> busyPullStatusProperty.getValue(Boolean.class), busyPullStatusProperty.valueProperty()));
        }

        busyPushStatusProperty = virtualDeviceFX.getStatusProperty("busyPush");
        busyPushStatus = new ReadOnlyBooleanWrapper(false);
        if (busyPushStatusProperty != null) {
            // Same pattern as busyPull: the flag tracks "busyPush" when present and stays false
            // otherwise.
            busyPushStatus.bind(Bindings.createBooleanBinding(() -> busyPushStatusProperty.getValue(Boolean.class), busyPushStatusProperty.valueProperty()));
        }

        // Created before the MADI and network facades, because each of them is given its
        // currentClockRangeStatusProperty.
        clockFacade = new MavenClockFacade(virtualDeviceFX);

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // Per-model counts of MADI ports, AoIP modules and hardware slots decide how many facades
        // each list gets, so getMadiFacade, getNetworkFacade and getHwSlotFacade accept only
        // indexes below those counts.
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);

        madiFacades = new ArrayList<>();
        for (int idx = 0; idx < constants.MADIs(); idx++) {
            madiFacades.add(new MavenMadiFacade(virtualDeviceFX, idx, clockFacade.currentClockRangeStatusProperty()));
        }

        networkFacades = new ArrayList<>();
        List<Map<String, ValueFX>> netModuleValues = valuesMap.get("net_module");
        List<Map<String, ValueFX>> netNicValues = valuesMap.get("net_nic");
        for (int idx = 0; idx < constants.AOIPs(); idx++) {
            // Each network facade gets its own "net_module" entry by index, so the values map
            // needs at least AOIPs() module entries. The whole "net_nic" list is passed to every
            // network facade.
            Map<String, ValueFX> myModuleValues = netModuleValues.get(idx);
            networkFacades.add(new MavenNetworkFacade(virtualDeviceFX, idx, myModuleValues, netNicValues, clockFacade.currentClockRangeStatusProperty()));
        }

        hwSlotFacades = new ArrayList<>();
        for (int idx = 0; idx < constants.SLOTs(); idx++) {
            hwSlotFacades.add(new MavenHwSlotFacade(virtualDeviceFX, idx));
        }

        rawFacade = new MavenRawFacade(virtualDeviceFX);

        // The order follows dependencies: raw feeds DSP; DSP and raw feed routing; routing, bus
        // assign and the DSP summing busses feed solo; DSP feeds link.
        dspFacade = new MavenDspFacade(virtualDeviceFX, rawFacade, outputChannels, phonesChannels);

        routingFacade = new MavenRoutingFacade(virtualDeviceFX, inputChannels, generatorsChannels, outputChannels, phonesChannels, dspFacade, rawFacade);

        busAssignFacade = buildBusAssignFacade();

        // getPhones1 needs at least two phones channels, since subList(0, 2) throws
        // IndexOutOfBoundsException with fewer.
        soloFacade = new MavenSoloFacade(virtualDeviceFX, routingFacade, busAssignFacade, outputChannels, dspFacade.getSummingBusses(), getPhones1(), getPhones2());

        linkFacade = new MavenLinkFacade(virtualDeviceFX, dspFacade);

        licensesFacade = new MavenLicensesFacade(virtualDeviceFX);

        earsFacades = new ArrayList<>();
        // One EARS facade is built for every enum constant, whatever ports the model offers. List
        // positions follow declaration order, while the values lookup uses the port code; for
        // example, a port with code 1 reads "ears" entry 1.
        for (MavenData.EARSPortEnum port : MavenData.EARSPortEnum.values()) {
            int blockIndex = port.getCode();
            earsFacades.add(new MavenEARSFacade(virtualDeviceFX, blockIndex, valuesMap.get("ears").get(blockIndex)));
        }

        // Only the ports returned by getAvailableEarsPorts are handed to the port manager,
        // together with the network, MADI, EARS and clock facades built above.
        earsPortManagerFacade = new MavenEarsPortManagerFacade(virtualDeviceFX,
                networkFacades,
                madiFacades,
                earsFacades,
                clockFacade,
                getAvailableEarsPorts());
    }


    public MavenClockFacade getClockFacade() {
        return clockFacade;
    }

    public MavenRawFacade getRawFacade() {
        return rawFacade;
    }

    public MavenDspFacade getDspFacade() {
        return dspFacade;
    }

    public MavenLinkFacade getLinkFacade() {
        return linkFacade;
    }

    public MavenLicensesFacade getLicensesFacade() {
        return licensesFacade;
    }

    public MavenRoutingFacade getRoutingFacade() {
        return routingFacade;
    }

    public BasicMavenBusAssignFacade getBusAssignFacade() {
        return busAssignFacade;
    }

    public MavenSoloFacade getSoloFacade() {
        return soloFacade;
    }

    public List<MavenInputChannelFX> getInputChannels() {
        return inputChannels;
    }

    public List<MavenInputChannelFX> getGeneratorsChannels() {
        return generatorsChannels;
    }

    public List<MavenOutputChannelFX> getOutputChannels() {
        return outputChannels;
    }

    public List<MavenOutputChannelFX> getPhonesChannels() {
        return phonesChannels;
    }


    /**
     * Returns a view over phonesChannels, not a copy: indexes 0 and 1 here, and index 2 to the end
     * in getPhones2. With exactly two phones channels, getPhones2 is empty.
     */
    public List<MavenOutputChannelFX> getPhones1() {
        return phonesChannels.subList(0, 2);
    }

    public List<MavenOutputChannelFX> getPhones2() {
        return phonesChannels.subList(2, phonesChannels.size());
    }

    public List<MavenMadiFacade> getMadiFacades() {
        return madiFacades;
    }

    public MavenMadiFacade getMadiFacade(int idx) {
        return getMadiFacades().get(idx);
    }

    public List<MavenNetworkFacade> getNetworkFacades() {
        return networkFacades;
    }

    public MavenNetworkFacade  getNetworkFacade(int idx) {
        return getNetworkFacades().get(idx);
    }

    public List<MavenHwSlotFacade> getHwSlotFacades() {
        return hwSlotFacades;
    }

    public MavenHwSlotFacade getHwSlotFacade(int idx) {
        return getHwSlotFacades().get(idx);
    }

    public List<MavenEARSFacade> getEarsFacades() {
        return earsFacades;
    }

    /**
     * Indexes the list by position. That equals the port code only while EARSPortEnum codes match
     * their declaration order, because init adds facades in that order.
     */
    public MavenEARSFacade getEARSFacade(int blockIndex) {
        return earsFacades.get(blockIndex);
    }

    public MavenEARSFacade getEARSFacade(MavenData.EARSPortEnum portEnum) {
        int idx = portEnum.getCode();
        return getEARSFacade(idx);
    }

    public MavenEarsPortManagerFacade getEarsPortManagerFacade() {
        return earsPortManagerFacade;
    }

    /**
     * Gives callers a read-only view, so they can observe the flag bound in init but not set it.
     */
    public ReadOnlyBooleanProperty busyPullStatusProperty() {
        return busyPullStatus.getReadOnlyProperty();
    }

    public boolean isBusyPullStatus() {
        return busyPullStatus.get();
    }

    public ReadOnlyBooleanProperty busyPushStatusProperty() {
        return busyPushStatus.getReadOnlyProperty();
    }

    public boolean isBusyPushStatus() {
        return busyPushStatus.get();
    }

    /**
     * Checks slots in a fixed order (MADI1, MADI2, NETWORK1, NETWORK2, HW_SLOT1, HW_SLOT2) and
     * returns the first whose input or output list contains the channel; it returns null if none
     * does. With the base getters below, which return empty lists, the result is null unless a
     * subclass overrides them.
     */
    public Slot getChannelSourceFromSlot(ChannelFX channelFX) {
        if (getMadi1InputChannels().contains(channelFX) || getMadi1OutputChannels().contains(channelFX)) {
            return Slot.MADI1;
        } else if (getMadi2InputChannels().contains(channelFX) || getMadi2OutputChannels().contains(channelFX)) {
            return Slot.MADI2;
        } else if (getNetwork1InputChannels().contains(channelFX) || getNetwork1OutputChannels().contains(channelFX)) {
            return Slot.NETWORK1;
        } else if (getNetwork2InputChannels().contains(channelFX) || getNetwork2OutputChannels().contains(channelFX)) {
            return Slot.NETWORK2;
        } else if (getSlot1InputChannels().contains(channelFX) || getSlot1OutputChannels().contains(channelFX)) {
            return Slot.HW_SLOT1;
        } else if (getSlot2InputChannels().contains(channelFX) || getSlot2OutputChannels().contains(channelFX)) {
            return Slot.HW_SLOT2;
        }
        return null;
    }

    /**
     * The switch covers every Slot constant, so there is no default branch. A null slot throws
     * NullPointerException.
     */
    public List<MavenInputChannelFX> getInputChannelsFromSlot(BasicMavenFacade.Slot slot) {
        return switch (slot) {
            case MADI1 -> getMadi1InputChannels();
            case MADI2 -> getMadi2InputChannels();
            case NETWORK1 -> getNetwork1InputChannels();
            case NETWORK2 -> getNetwork2InputChannels();
            case HW_SLOT1 -> getSlot1InputChannels();
            case HW_SLOT2 -> getSlot2InputChannels();
        };
    }

    public List<MavenOutputChannelFX> getOutputChannelsFromSlot(Slot slot) {
        return switch (slot) {
            case MADI1 -> getMadi1OutputChannels();
            case MADI2 -> getMadi2OutputChannels();
            case NETWORK1 -> getNetwork1OutputChannels();
            case NETWORK2 -> getNetwork2OutputChannels();
            case HW_SLOT1 -> getSlot1OutputChannels();
            case HW_SLOT2 -> getSlot2OutputChannels();
        };
    }

    /**
     * Maps a slot to its facade by position, with port 1 at index 0 and port 2 at index 1. It
     * throws IndexOutOfBoundsException when the model built fewer facades of that kind.
     */
    public MavenSlotFacade getSlotFacade(Slot slot) {
        return switch (slot) {
            case MADI1 -> getMadiFacade(0);
            case MADI2 -> getMadiFacade(1);
            case NETWORK1 -> getNetworkFacade(0);
            case NETWORK2 -> getNetworkFacade(1);
            case HW_SLOT1 -> getHwSlotFacade(0);
            case HW_SLOT2 -> getHwSlotFacade(1);
        };
    }


    /**
     * Called from init before any other facade is built; it must assign all four channel lists.
     */
    protected abstract void buildBasicIO();

    protected abstract BasicMavenBusAssignFacade buildBusAssignFacade();

    /**
     * Default for models without this port: each call returns a new empty list, so changes a
     * caller makes are not kept.
     */
    public List<MavenInputChannelFX> getMadi1InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getMadi2InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getNetwork1InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getNetwork2InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getSlotInputChannels(int slotIdx) {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getSlot1InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenInputChannelFX> getSlot2InputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getSlotOutputChannels(int slotIdx) {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getMadi1OutputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getMadi2OutputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getNetwork1OutputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getNetwork2OutputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getSlot1OutputChannels() {
        return new ArrayList<>();
    }

    public List<MavenOutputChannelFX> getSlot2OutputChannels() {
        return new ArrayList<>();
    }

    public abstract Slot[] getAvailableSlots();

    public abstract MavenData.SyncSource[] getAvailableSyncSources();

    public abstract MavenData.MuteGroup[] getAvailableMuteGroups();

    public abstract MavenData.EARSPortEnum[] getAvailableEarsPorts();


    /**
     * code is the key for getFromCode. payload is lower case and its last character is the port
     * digit used by the tab-key builders. Upper-cased, the payload also names the SyncSource and
     * SyncSourcePriorityIndex constants.
     */
    public enum Slot {
        HW_SLOT1(0, "Slot 1", "slot1", 0),
        HW_SLOT2(1, "Slot 2", "slot2", 1),
        MADI1(2, "Madi 1", "madi1", 2),
        MADI2(3, "Madi 2", "madi2", 3),
        NETWORK1(4, "Network 1", "network1", 4),
        NETWORK2(5, "Network 2", "network2", 5);

        private static final Map<Integer, Slot> codes;

        static {
            // Built once when the enum initializes. If two constants shared a code, the later one
            // would overwrite the earlier.
            codes = new HashMap<>();
            for (Slot value : Slot.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;
        private final String payload;
        private final int slotNameIdx;

        Slot(int code, String description, String payload, int slotNameIdx) {
            this.code = code;
            this.description = description;
            this.payload = payload;
            this.slotNameIdx = slotNameIdx;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getPayload() {
            return payload;
        }

        public int getSlotNameIdx() {
            return slotNameIdx;
        }

        public MavenData.SyncSource getSyncSource() {
            // Locale.ROOT keeps upper-casing independent of the default locale; under Turkish
            // rules, the "i" in "madi1" would become a dotted capital and valueOf would fail.
            // valueOf throws IllegalArgumentException when no constant has that name.
            String name = getPayload().toUpperCase(Locale.ROOT);
            return MavenData.SyncSource.valueOf(name);
        }

        public MavenData.SyncSourcePriorityIndex getSyncPriorityIndex() {
            String name = getPayload().toUpperCase(Locale.ROOT);
            return MavenData.SyncSourcePriorityIndex.valueOf(name);
        }

        /**
         * Returns null for a code that no constant declares, for example 6 or -1.
         */
        public static Slot getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * Linear search that returns the first match or null. Each step calls getSyncSource, so a
         * slot whose upper-cased payload is not a SyncSource name throws before later slots are
         * checked.
         */
        public static Slot getFromSyncSource(MavenData.SyncSource syncSource) {
            Slot res = null;
            for (Slot slot : Slot.values()) {
                MavenData.SyncSource refSource = slot.getSyncSource();
                if (Objects.equals(refSource, syncSource)) {
                    res = slot;
                    break;
                }
            }
            return res;
        }

        /**
         * Same search against SyncSourcePriorityIndex, with the same null result and the same
         * exception behaviour.
         */
        public static Slot getFromSyncPriorityIndex(MavenData.SyncSourcePriorityIndex priorityIndex) {
            Slot res = null;
            for (Slot slot : Slot.values()) {
                MavenData.SyncSourcePriorityIndex refIndex = slot.getSyncPriorityIndex();
                if (Objects.equals(refIndex, priorityIndex)) {
                    res = slot;
                    break;
                }
            }
            return res;
        }

        public boolean isHWSlot() {
            return Objects.equals(this, HW_SLOT1) || Objects.equals(this, HW_SLOT2);
        }

        public boolean isMadi() {
            return Objects.equals(this, MADI1) || Objects.equals(this, MADI2);
        }

        public boolean isNetwork() {
            return Objects.equals(this, NETWORK1) || Objects.equals(this, NETWORK2);
        }
    }

    /**
     * Takes the last "/" segment of MADI1's constant name, drops its final character, and appends
     * the last character of the slot payload. For example, payload "madi2" turns "MADI1" into
     * "MADI2", which is then looked up among the Input tab names. Only single-digit suffixes work
     * this way.
     */
    public static TabKey[] getSpecificMadiInputTab(BasicMavenFacade.Slot slot) {
        String name = MavenTabNames.Input.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length - 1];
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length() - 1) + idx;
        return new TabKey[]{TabNames.getField(MavenTabNames.Input.class, tabName)};
    }

    /**
     * Same derivation as the input variant, looked up among the Output tab names.
     */
    public static TabKey[] getSpecificMadiOutputTab(BasicMavenFacade.Slot slot) {
        String name = MavenTabNames.Output.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length - 1];
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length() - 1) + idx;
        return new TabKey[]{TabNames.getField(MavenTabNames.Output.class, tabName)};
    }


    public static TabKey[] getSpecificNetInputTab(BasicMavenFacade.Slot slot, int blockIdx) {
        // end channel of the requested 64-channel block
        int block = 32 + 64 * blockIdx;
        // blockIdx 0 gives 32 and blockIdx 1 gives 96; the value becomes the numeric suffix of the
        // sub-tab name built in getSpecificNetTab.
        return getSpecificNetTab(MavenTabNames.Input.class, slot, block);
    }

    public static TabKey[] getSpecificNetOutputTab(BasicMavenFacade.Slot slot, int blockIdx) {
        // end channel of the requested 64-channel block
        int block = 32 + 64 * blockIdx;
        return getSpecificNetTab(MavenTabNames.Output.class, slot, block);
    }

    public static TabKey[] getSpecificNetInputTabByStartingChannel(BasicMavenFacade.Slot slot, int startingChannel) {
        // Rounds the starting channel up to the end of its 32-channel page before building the tab
        // keys.
        return getSpecificNetTab(MavenTabNames.Input.class, slot, getNetworkChannelBlockEnd(startingChannel));
    }

    public static TabKey[] getSpecificNetOutputTabByStartingChannel(BasicMavenFacade.Slot slot, int startingChannel) {
        return getSpecificNetTab(MavenTabNames.Output.class, slot, getNetworkChannelBlockEnd(startingChannel));
    }

    private static int getNetworkChannelBlockEnd(int startingChannel) {
        int PAGE_SIZE = 32;
        // Integer division finds the page, and adding one moves to its end: channel 0 gives 32, 31
        // gives 32, 32 gives 64, and 40 gives 64.
        return (startingChannel / PAGE_SIZE + 1) * PAGE_SIZE;
    }

    /**
     * Returns a main tab key and a sub-tab key. For NETWORK2 and channelBlockEnd 64, where the
     * "NETWORK" constant's last segment is NETWORK, the main tab is field "NETWORK2" and the
     * sub-tab is field "NETWORK2_64" in the InputOutput nested class named "Network2". Any
     * exception during lookup is logged and null is returned, so callers must handle null.
     */
    private static TabKey[] getSpecificNetTab(Class<? extends TabNamesEnum> directionClass, BasicMavenFacade.Slot slot, int channelBlockEnd) {
        try {
            String name = TabNames.getField(directionClass, "NETWORK").name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            String payload = slot.getPayload();
            String idx = payload.substring(payload.length() - 1);
            tabName = tabName + idx;
            TabKey mainTabKey = TabNames.getField(directionClass, tabName);
            Class<TabNamesEnum> subClass = null;
            Class<MavenTabNames.InputOutput> inputOutputClass = MavenTabNames.InputOutput.class;
            Class<?>[] declaredClasses = inputOutputClass.getDeclaredClasses();
            // Scans the nested classes of InputOutput by simple name. If none matches, subClass
            // stays null and is passed to getField as it is.
            for (Class<?> clazz : declaredClasses) {
                String refName = clazz.getSimpleName();
                if (Objects.equals(refName, "Network" + idx)) {
                    subClass = (Class<TabNamesEnum>) clazz;
                    break;
                }
            }
            TabKey subTabKey = TabNames.getField(subClass, tabName + "_" + channelBlockEnd);
            return new TabKey[]{mainTabKey, subTabKey};
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public void dispose() {
        // Only the DSP and EARS port manager facades are disposed here; the other sub-facades get
        // no dispose call from this class.
        dspFacade.dispose();
        earsPortManagerFacade.dispose();
    }
}
