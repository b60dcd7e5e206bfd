/*
 * Builds and caches one facade per virtual device that turns the device's flat value lists into
 * typed channel objects and a set of sub-facades, then exposes them by index, by slot and by tab.
 * Construction runs in one pass: raw value maps become input, generator, output and phones channel
 * lists, three mode properties are bound, and the sub-facades are created in an order where later
 * ones receive earlier ones. Channel groups such as a MADI port or a hardware slot are never
 * stored on their own; they are computed as subList ranges over the shared channel lists. The
 * nested Slot enum ties the seven I/O slots to payload strings, sync sources and sub-facades.
 * Static getInstance and deleteInstance manage the per-device cache and disposal.
 */
package pro.alvetro.directout.facade.ace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AcePhonesChannelFX;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * Sub-facades hold references to the channel lists and to each other, so replacing any field after
 * init breaks the links built there.
 */
public class AceFacade {

    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * 800 entries indexed by ordinal: 0-511 network channels, 512-767 MADI channels, 768-799 slot
     * channels; the slot, MADI and network getters slice this list by those ranges.
     */
    protected List<AceInputChannelFX> inputChannels;
    /**
     * Generator channels use ordinals from 800 upward, continuing after the inputs.
     */
    protected List<AceInputChannelFX> generatorsChannels;

    /**
     * 780 entries with the same ordinal layout as the inputs, but the slot range ends at 779.
     */
    protected List<AceOutputChannelFX> outputChannels;
    /**
     * Built from the "monitor" values followed by output value maps 776-779; getPhonesChannels
     * reads this list in pairs.
     */
    protected List<AceOutputChannelFX> phonesChannels;

    protected AceClockFacade clockFacade;

    protected List<AceMadiFacade> madiFacades;

    protected List<AceNetworkFacade> networkFacades;

    protected List<AceHwSlotFacade> hwSlotFacades;

    protected AceRawFacade rawFacade;

    protected AceDspFacade dspFacade;

    protected AceLinkFacade linkFacade;

    protected AceLicensesFacade licensesFacade;

    protected AceRoutingFacade routingFacade;

    protected List<AceEARSFacade> earsFacades;

    protected AceBusAssignFacade busAssignFacade;

    protected AceSoloFacade soloFacade;

    /**
     * One entry per MADI pair, indexed by pair number.
     */
    private List<MadiRedundancyFacade> madiRedundancyFacades;
    private AceEarsPortManagerFacade earsPortManagerFacade;
    private AceEarsPortManagerFacade earsPortManagerOfflineFacade;
    private AcePlaybackModeFacade playbackModeFacade;

    private AcePATuningFacade paTuningFacade;

    /**
     * Raw device properties that back the typed mode wrappers; either can be null when the device
     * does not provide it.
     */
    private PropertyFX modeProperty;
    private PropertyFX modeStatusProperty;
    /**
     * Configured mode, taken from the "mode" property; it holds whatever getFromPayload returns,
     * with no fallback.
     */
    private ReadOnlyObjectWrapper<AceData.Mode> mode;
    /**
     * Reported mode from the "_mode" status property; unknown payloads become PRODIGY.
     */
    private ReadOnlyObjectWrapper<AceData.Mode> modeStatus;
    /**
     * The effective mode: the reported status when the device is ONLINE, otherwise the configured
     * mode, and PRODIGY if that is null.
     */
    private ReadOnlyObjectWrapper<AceData.Mode> operationalMode;

    /**
     * Package-private, so callers go through getInstance, which caches the result per device.
     */
    AceFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        init();
    }
    /**
     * Needs the device's values map to hold "input" (at least 800 entries), "output" (at least
     * 780), "routing" (at least 784), "input_slots", "generators", "monitor", "net_module",
     * "net_nic", "ears" and "madi_redundancy". Missing keys or shorter lists throw here. Steps run
     * in order because later facades take earlier ones, or channel lists, as constructor
     * arguments.
     */
    protected void init() {

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        List<Map<String, ValueFX>> inputValues = valuesMap.get("input");
        List<Map<String, ValueFX>> slotValues = valuesMap.get("input_slots");

        // Each channel gets a number local to its block, computed from its global ordinal.
        inputChannels = new ArrayList<>();
        for (int ordinal = 0; ordinal < 800; ordinal++) {
            Map<String, ValueFX> slotValuesMap = null;
            int number;
            // Network range: two blocks of 256, for example ordinal 300 becomes number 44.
            if (ordinal < 512) {
                number = ordinal % 256;
            } else if (ordinal < 768) {
                int tmp = ordinal - 512;
                number = tmp % 64;
            } else {
                int tmp = ordinal - 768;
                // Only the first 16 slot channels (ordinals 768-783) get a slot values map; the
                // rest pass null.
                if (tmp < 16) {
                    slotValuesMap = slotValues.get(tmp);
                }
                number = tmp % 8;
            }
            Map<String, ValueFX> inValuesMap = inputValues.get(ordinal);
            inputChannels.add(new AceInputChannelFX(virtualDeviceFX, number, ordinal, inValuesMap, slotValuesMap));
        }

        // One generator channel per entry, numbered from zero, with no slot values.
        List<Map<String, ValueFX>> generatorsValues = valuesMap.get("generators");
        generatorsChannels = new ArrayList<>();
        for (int ordinal = 0; ordinal < generatorsValues.size(); ordinal++) {
            Map<String, ValueFX> values = generatorsValues.get(ordinal);
            generatorsChannels.add(new AceInputChannelFX(virtualDeviceFX, ordinal, ordinal + 800, values, null));
        }

        // Same numbering as the inputs over 780 ordinals, so ordinals 768-779 form one block of 8
        // and a second block of 4.
        List<Map<String, ValueFX>> outputValues = valuesMap.get("output");
        outputChannels = new ArrayList<>();
        for (int ordinal = 0; ordinal < 780; ordinal++) {
            int number;
            if (ordinal < 512) {
                number = ordinal % 256;
            } else if (ordinal < 768) {
                int tmp = ordinal - 512;
                number = tmp % 64;
            } else {
                int tmp = ordinal - 768;
                number = tmp % 8;
            }
            Map<String, ValueFX> values = outputValues.get(ordinal);
            outputChannels.add(new AceOutputChannelFX(virtualDeviceFX, number, ordinal, values));
        }

        // The first entries come from "monitor" and the rest are output value maps 776-779, so
        // phones channels share their value maps with output channels 776-779.
        List<Map<String, ValueFX>> phonesValues = new ArrayList<>();
        List<Map<String, ValueFX>> phones12Values = valuesMap.get("monitor");
        //ordinals 776 - 779
        List<Map<String, ValueFX>> phones34Values = outputValues.subList(776, 780);
        phonesValues.addAll(phones12Values);
        phonesValues.addAll(phones34Values);

        phonesChannels = new ArrayList<>();
        // The first four entries get ordinals 780-783 and later ones restart at 776, which lines
        // them up with the output maps appended above when "monitor" holds four entries.
        for (int idx = 0; idx < phonesValues.size(); idx++) {
            Map<String, ValueFX> values = phonesValues.get(idx);
            int ordinal;
            if (idx < 4) {
                ordinal = idx + 780;
            } else {
                int rel = idx - 4;
                ordinal = 776 + rel;
            }
            phonesChannels.add(new AcePhonesChannelFX(virtualDeviceFX, idx, ordinal, values));
        }

        // Called only for its effect on the device; the returned helper is not kept.
        AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);

        // When the property is absent the wrapper keeps its initial PRODIGY and never changes.
        modeProperty = virtualDeviceFX.getProperty("mode");
        mode = new ReadOnlyObjectWrapper<>(AceData.Mode.PRODIGY);
        if (modeProperty!=null) {
            // The binding re-runs on every change of the raw value, so mode follows the device
            // without explicit listeners.
            mode.bind(Bindings.createObjectBinding(() -> {
                String payload = modeProperty.getValue(String.class);
                return AceData.Mode.getFromPayload(payload);
            }, modeProperty.valueProperty()));
        }

        // Read from the status properties under "_mode", separate from the configured "mode"
        // above.
        modeStatusProperty = virtualDeviceFX.getStatusProperty("_mode");
        modeStatus = new ReadOnlyObjectWrapper<>(AceData.Mode.PRODIGY);
        if (modeStatusProperty!=null) {
            modeStatus.bind(Bindings.createObjectBinding(() -> {
                String payload = modeStatusProperty.getValue(String.class);
                // unknown payloads fall back to PRODIGY
                AceData.Mode result = AceData.Mode.getFromPayload(payload);
                return Objects.requireNonNullElse(result, AceData.Mode.PRODIGY);
            }, modeStatusProperty.valueProperty()));
        }

        // Must be bound before dspFacade and paTuningFacade are created, because both receive
        // operationalModeProperty().
        operationalMode = new ReadOnlyObjectWrapper<>(AceData.Mode.PRODIGY);
        operationalMode.bind(Bindings.createObjectBinding(() -> {
            AceData.Mode mode1 = mode.get();
            AceData.Mode mode2 = modeStatus.get();
            VirtualDevice.State state = virtualDeviceFX.getState();
            // Example: configured mode from "mode" and device not ONLINE gives the configured
            // mode; once ONLINE, the "_mode" status wins, even if it differs.
            AceData.Mode result = Objects.equals(state, VirtualDevice.State.ONLINE) ? mode2 : mode1;
            return Objects.requireNonNullElse(result, AceData.Mode.PRODIGY);
        }, mode, modeStatus, virtualDeviceFX.stateProperty()));

        // Created before the MADI and network facades, which all receive its current clock range
        // status property.
        clockFacade = new AceClockFacade(virtualDeviceFX);

        madiFacades = new ArrayList<>();
        // Four MADI facades, indexes 0-3, matching Slot MADI1-MADI4 in getSlotFacade.
        for (int idx = 0; idx < 4; idx++) {
            madiFacades.add(new AceMadiFacade(virtualDeviceFX, idx, clockFacade.currentClockRangeStatusProperty()));
        }

        networkFacades = new ArrayList<>();
        List<Map<String, ValueFX>> netModuleValues = valuesMap.get("net_module");
        List<Map<String, ValueFX>> netNicValues = valuesMap.get("net_nic");
        // Only the first network module is wrapped; every facade gets the whole "net_nic" list.
        for (int idx = 0; idx < 1; idx++) {
            Map<String, ValueFX> myModuleValues = netModuleValues.get(idx);
            networkFacades.add(new AceNetworkFacade(virtualDeviceFX, idx, myModuleValues, netNicValues, clockFacade.currentClockRangeStatusProperty()));
        }

        hwSlotFacades = new ArrayList<>();
        for (int idx = 0; idx < 2; idx++) {
            hwSlotFacades.add(new AceHwSlotFacade(virtualDeviceFX, idx));
        }

        rawFacade = new AceRawFacade(virtualDeviceFX);

        List<Map<String, ValueFX>> routingValues = valuesMap.get("routing");
        // ordinals 780 - 783
        List<Map<String, ValueFX>> phonesRoutingValueList = routingValues.subList(780, 784);

        // rawFacade, the channel lists and the operational mode must exist first; linkFacade and
        // routingFacade are built on this DSP facade.
        dspFacade = new AceDspFacade(virtualDeviceFX, rawFacade, outputChannels, phonesChannels, operationalModeProperty(), phonesRoutingValueList);
        linkFacade = new AceLinkFacade(virtualDeviceFX, dspFacade);

        // Receives the live channel lists, so routing sees the same channel objects this facade
        // returns.
        routingFacade = new AceRoutingFacade(virtualDeviceFX, inputChannels, generatorsChannels, outputChannels, phonesChannels, dspFacade, rawFacade);

        licensesFacade = new AceLicensesFacade(virtualDeviceFX);

        // One EARS facade per port, taking the "ears" value map at the port's code; list order
        // follows the enum's declaration order.
        earsFacades = new ArrayList<>();
        for (AceData.EARSPortEnum port: AceData.EARSPortEnum.values()) {
            int blockIndex = port.getCode();
            earsFacades.add(new AceEARSFacade(virtualDeviceFX, blockIndex, valuesMap.get("ears").get(blockIndex)));
        }

        busAssignFacade = new AceBusAssignFacade(virtualDeviceFX);

        // getPhones1 and getPhones2 need phonesChannels to already hold at least four entries.
        soloFacade = new AceSoloFacade(virtualDeviceFX, routingFacade, busAssignFacade, outputChannels,
                dspFacade.getSummingBusses(), getPhones1(), getPhones2());

        madiRedundancyFacades = new ArrayList<>();
        // Two MADI pairs, each taking its value map from "madi_redundancy" by pair index.
        int madiPairs = 2;
        for (int i = 0; i < madiPairs; i++) {
            madiRedundancyFacades.add(new MadiRedundancyFacade(virtualDeviceFX, i, valuesMap.get("madi_redundancy").get(i)));
        }

        // The online and playback port managers share the same network, MADI, EARS and redundancy
        // facades; only the online one also gets the clock facade.
        earsPortManagerFacade = new AceEarsPortManagerFacade(virtualDeviceFX, networkFacades, madiFacades, earsFacades, clockFacade, madiRedundancyFacades);
        earsPortManagerOfflineFacade = new AceEarsPortManagerPlaybackFacade(virtualDeviceFX, networkFacades, madiFacades, earsFacades, madiRedundancyFacades);

        // Passed as method references, so the playback facade resolves slot channels and slot
        // facades through this instance when it needs them.
        playbackModeFacade = new AcePlaybackModeFacade(
                virtualDeviceFX,
                routingFacade,
                dspFacade.getInputManagers(),
                this::getOutputChannelsFromSlot,
                this::getInputChannelsFromSlot,
                this::getSlotFacade);

        paTuningFacade = new AcePATuningFacade(virtualDeviceFX, routingFacade, busAssignFacade, licensesFacade, operationalModeProperty());

    }

    public AceClockFacade getClockFacade() {
        return clockFacade;
    }

    public AceRawFacade getRawFacade() {
        return rawFacade;
    }

    public AceDspFacade getDspFacade() {
        return dspFacade;
    }

    public AceLinkFacade getLinkFacade() {
        return linkFacade;
    }

    public AceLicensesFacade getLicensesFacade() {
        return licensesFacade;
    }
    public AceRoutingFacade getRoutingFacade() {
        return routingFacade;
    }

    public AceBusAssignFacade getBusAssignFacade() {
        return busAssignFacade;
    }
    public AceSoloFacade getSoloFacade() {
        return soloFacade;
    }

    public List<AceInputChannelFX> getInputChannels() {
        return inputChannels;
    }

    public List<AceInputChannelFX> getGeneratorsChannels() {
        return generatorsChannels;
    }


    public List<AceOutputChannelFX> getOutputChannels() {
        return outputChannels;
    }

    public List<AceOutputChannelFX> getPhonesChannels() {
        return phonesChannels;
    }

    /**
     * Phones outputs come in pairs: index 0 gives entries 0-1, index 3 gives entries 6-7. The
     * result is a subList view; an index past the list size throws IndexOutOfBoundsException.
     */
    public List<AceOutputChannelFX> getPhonesChannels(int phonesIdx) {
        int from = phonesIdx*2;
        int to = from+2;
        return phonesChannels.subList(from, to);
    }

    public List<AceOutputChannelFX> getPhones1() {
        return getPhonesChannels(0);
    }
    public List<AceOutputChannelFX> getPhones2() {
        return getPhonesChannels(1);
    }
    public List<AceOutputChannelFX> getPhones3() {
        return getPhonesChannels(2);
    }
    public List<AceOutputChannelFX> getPhones4() {
        return getPhonesChannels(3);
    }

    public List<AceMadiFacade> getMadiFacades() {
        return madiFacades;
    }

    /**
     * Index 0-3; anything else throws from List.get.
     */
    public AceMadiFacade getMadiFacade(int idx) {
        return getMadiFacades().get(idx);
    }

    public List<AceNetworkFacade> getNetworkFacades() {
        return networkFacades;
    }

    public AceNetworkFacade getNetworkFacade(int idx) {
        return getNetworkFacades().get(idx);
    }

    public List<AceHwSlotFacade> getHwSlotFacades() {
        return hwSlotFacades;
    }

    public AceHwSlotFacade getHwSlotFacade(int idx) {
        return getHwSlotFacades().get(idx);
    }

    public List<AceEARSFacade> getEarsFacades() {
        return earsFacades;
    }

    /**
     * Looks up by list position, which matches a port's code only when codes follow declaration
     * order from zero.
     */
    public AceEARSFacade getEARSFacade(int blockIndex) {
        return earsFacades.get(blockIndex);
    }

    /**
     * Converts the port to its code and then uses the position-based lookup above.
     */
    public AceEARSFacade getEARSFacade(AceData.EARSPortEnum portEnum) {
        int idx = portEnum.getCode();
        return getEARSFacade(idx);
    }

    public List<MadiRedundancyFacade> getMadiRedundancyFacades() {
        return madiRedundancyFacades;
    }
    public MadiRedundancyFacade getMadiRedundancyFacade(int madiPair) {
        return madiRedundancyFacades.get(madiPair);
    }

    public AceEarsPortManagerFacade getEarsPortManagerFacade() {
        return earsPortManagerFacade;
    }

    public AceEarsPortManagerFacade getEarsPortManagerOfflineFacade() {
        return earsPortManagerOfflineFacade;
    }

    public AcePlaybackModeFacade getPlaybackModeFacade() {
        return playbackModeFacade;
    }

    public AcePATuningFacade getPaTuningFacade() {
        return paTuningFacade;
    }

    /**
     * Each constant carries a numeric code, a display text, a lowercase payload and a slot name
     * index; code and slot name index are equal for every constant.
     */
    public enum Slot {

        HW_SLOT1(0, "Slot 1", "slot1", 0),
        HW_SLOT2(1, "Slot 2", "slot2", 1),
        MADI1(2, "Madi 1", "madi1", 2),
        MADI2(3, "Madi 2", "madi2", 3),
        MADI3(4, "Madi 3", "madi3", 4),
        MADI4(5, "Madi 4", "madi4", 5),
        NETWORK1(6, "Network 1", "network1", 6);

        private final int code;
        private final String description;
        private final String payload;
        private final int slotNameIdx;

        /**
         * Filled once in the static block, so getFromCode is a map lookup; unknown codes give
         * null.
         */
        private static final Map<Integer, Slot> codes = new HashMap<>();

        static {
            for (Slot value: values()) {
                codes.put(value.getCode(), value);
            }
        }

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

        /**
         * Maps the uppercased payload, for example "madi2" to MADI2, onto a MuteGroup constant;
         * any failure, including no matching constant, returns null.
         */
        public AceData.MuteGroup getMuteGroup() {
            String name = getPayload().toUpperCase(Locale.ROOT);
            try {
                return AceData.MuteGroup.valueOf(name);
            } catch (Exception e) {
                return  null;
            }
        }

        /**
         * Uppercases the payload and calls valueOf, which throws IllegalArgumentException when
         * SyncSource has no constant of that name.
         */
        public AceData.SyncSource getSyncSource() {
            String name = getPayload().toUpperCase(Locale.ROOT);
            return AceData.SyncSource.valueOf(name);
        }

        /**
         * Same name match against SyncSourcePriorityIndex; a missing constant throws
         * IllegalArgumentException.
         */
        public AceData.SyncSourcePriorityIndex getSyncPriorityIndex() {
            String name = getPayload().toUpperCase(Locale.ROOT);
            return AceData.SyncSourcePriorityIndex.valueOf(name);
        }

        public static Slot getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * Checks slots in declaration order and returns the first whose sync source equals the
         * argument, or null if none does. Because each check calls getSyncSource, an exception
         * there stops the search.
         */
        public static Slot getFromSyncSource(AceData.SyncSource syncSource) {
            Slot res = null;
            for (Slot slot : values()) {
                AceData.SyncSource refSource = slot.getSyncSource();
                if (Objects.equals(refSource, syncSource)) {
                    res = slot;
                    break;
                }
            }
            return res;
        }

        /**
         * Same first-match search over the sync priority index, null when nothing matches.
         */
        public static Slot getFromSyncPriorityIndex(AceData.SyncSourcePriorityIndex priorityIndex) {
            Slot res = null;
            for (Slot slot : values()) {
                AceData.SyncSourcePriorityIndex refIndex = slot.getSyncPriorityIndex();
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
            return Objects.equals(this, MADI1) || Objects.equals(this, MADI2) || Objects.equals(this, MADI3) || Objects.equals(this, MADI4);
        }

        public boolean isNetwork() {
            return Objects.equals(this, NETWORK1);
        }

    }

    /**
     * The seven cases cover every Slot constant; the default branch would only run for a constant
     * added later.
     */
    public List<AceInputChannelFX> getInputChannelsFromSlot(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getMadi1InputChannels(); }
            case MADI2 -> { return getMadi2InputChannels(); }
            case MADI3 -> { return getMadi3InputChannels(); }
            case MADI4 -> { return getMadi4InputChannels(); }
            case NETWORK1 -> { return getNetwork1InputChannels(); }
            case HW_SLOT1 -> { return getSlot1InputChannels(); }
            case HW_SLOT2 -> { return getSlot2InputChannels(); }
            default -> throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Mirror of getInputChannelsFromSlot over the output list.
     */
    public List<AceOutputChannelFX> getOutputChannelsFromSlot(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getMadi1OutputChannels(); }
            case MADI2 -> { return getMadi2OutputChannels(); }
            case MADI3 -> { return getMadi3OutputChannels(); }
            case MADI4 -> { return getMadi4OutputChannels(); }
            case NETWORK1 -> { return getNetwork1OutputChannels(); }
            case HW_SLOT1 -> { return getSlot1OutputChannels(); }
            case HW_SLOT2 -> { return getSlot2OutputChannels(); }
            default -> throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Tests slots in a fixed order, each against its input and output ranges, and returns the
     * first that contains the channel. Channels outside every listed range, such as network 2
     * ordinals 256-511 or generators, give null.
     */
    public Slot getChannelSourceFromSlot(ChannelFX channelFX) {
        if (getMadi1InputChannels().contains(channelFX) || getMadi1OutputChannels().contains(channelFX)) { return Slot.MADI1; }
        if (getMadi2InputChannels().contains(channelFX) || getMadi2OutputChannels().contains(channelFX)) { return Slot.MADI2; }
        if (getMadi3InputChannels().contains(channelFX) || getMadi3OutputChannels().contains(channelFX)) { return Slot.MADI3; }
        if (getMadi4InputChannels().contains(channelFX) || getMadi4OutputChannels().contains(channelFX)) { return Slot.MADI4; }
        if (getNetwork1InputChannels().contains(channelFX) || getNetwork1OutputChannels().contains(channelFX)) { return Slot.NETWORK1; }
        if (getSlot1InputChannels().contains(channelFX) || getSlot1OutputChannels().contains(channelFX)) { return Slot.HW_SLOT1; }
        if (getSlot2InputChannels().contains(channelFX) || getSlot2OutputChannels().contains(channelFX)) { return Slot.HW_SLOT2; }
        return null;
    }

    /**
     * Maps MADI1-MADI4 to MADI facades 0-3, NETWORK1 to network facade 0 and the hardware slots to
     * hwSlot facades 0-1.
     */
    public AceSlotFacade getSlotFacade(Slot slot) {
        AceSlotFacade slotFacade;
        switch (slot) {
            case MADI1 -> slotFacade = getMadiFacade(0);
            case MADI2 -> slotFacade = getMadiFacade(1);
            case MADI3 -> slotFacade = getMadiFacade(2);
            case MADI4 -> slotFacade = getMadiFacade(3);
            case NETWORK1 -> slotFacade = getNetworkFacade(0);
            case HW_SLOT1 -> slotFacade =  getHwSlotFacade(0);
            case HW_SLOT2 -> slotFacade =  getHwSlotFacade(1);
            default -> throw new IncompatibleClassChangeError();
        }
        return slotFacade;
    }

    /**
     * MADI port idx covers input ordinals 512+64*idx up to 64 more, for example idx 2 gives
     * 640-703; the result is a view over inputChannels.
     */
    public List<AceInputChannelFX> getMadiInputChannels(int idx) {
        int from = 512+(idx*64);
        int to = from+64;
        return inputChannels.subList(from, to);
    }

    public List<AceInputChannelFX> getMadi1InputChannels() {
        return getMadiInputChannels(0);
    }

    public List<AceInputChannelFX> getMadi2InputChannels() {
        return getMadiInputChannels(1);
    }

    public List<AceInputChannelFX> getMadi3InputChannels() {
        return getMadiInputChannels(2);
    }

    public List<AceInputChannelFX> getMadi4InputChannels() {
        return getMadiInputChannels(3);
    }

    /**
     * Network block idx covers 256 ordinals from idx*256, so idx 1 gives 256-511.
     */
    public List<AceInputChannelFX> getNetworkInputChannels(int idx) {
        int from = idx*256;
        int to = from+256;
        return inputChannels.subList(from, to);
    }

    public List<AceInputChannelFX> getNetwork1InputChannels() {
        return getNetworkInputChannels(0);
    }

    public List<AceInputChannelFX> getNetwork2InputChannels() {
        return getNetworkInputChannels(1);
    }

    /**
     * Slot blocks start at 768+8*slotIdx, capped at 780: slot 0 gives 768-775 and slot 1 gives
     * 776-779, only four channels.
     */
    public List<AceInputChannelFX> getSlotInputChannels(int slotIdx) {
        int from = 768 + (8 * slotIdx);
        int lastSlot2Idx = 780;
        int to = Math.min(from + 8, lastSlot2Idx);
        return inputChannels.subList(from, to);
    }

    public List<AceInputChannelFX> getSlot1InputChannels() {
        return getSlotInputChannels(0);
    }

    public List<AceInputChannelFX> getSlot2InputChannels() {
        return getSlotInputChannels(1);
    }

    /**
     * Copies both slot views into a new list, so adding to or removing from the result leaves
     * inputChannels unchanged.
     */
    public List<AceInputChannelFX> getAllSlotInputChannels() {
        List<AceInputChannelFX> slotChannels = new ArrayList<>();
        slotChannels.addAll(getSlot1InputChannels());
        slotChannels.addAll(getSlot2InputChannels());
        return slotChannels;
    }

    /**
     * Same MADI ranges as the inputs, taken over outputChannels.
     */
    public List<AceOutputChannelFX> getMadiOutputChannels(int idx) {
        int from = 512+(idx*64);
        int to = from+64;
        return outputChannels.subList(from, to);
    }

    public List<AceOutputChannelFX> getMadi1OutputChannels() {
        return getMadiOutputChannels(0);
    }

    public List<AceOutputChannelFX> getMadi2OutputChannels() {
        return getMadiOutputChannels(1);
    }

    public List<AceOutputChannelFX> getMadi3OutputChannels() {
        return getMadiOutputChannels(2);
    }

    public List<AceOutputChannelFX> getMadi4OutputChannels() {
        return getMadiOutputChannels(3);
    }

    /**
     * Network block ranges over outputChannels, 256 channels each.
     */
    public List<AceOutputChannelFX> getNetworkOutputChannels(int idx) {
        int from = idx*256;
        int to = from+256;
        return outputChannels.subList(from, to);
    }

    public List<AceOutputChannelFX> getNetwork1OutputChannels() {
        return getNetworkOutputChannels(0);
    }

    public List<AceOutputChannelFX> getNetwork2OutputChannels() {
        return getNetworkOutputChannels(1);
    }

    /**
     * Same cap at 780: slot 1 outputs are ordinals 776-779, the entries whose value maps the
     * phones 3/4 channels also use.
     */
    public List<AceOutputChannelFX> getSlotOutputChannels(int slotIdx) {
        int from = 768 + (8 * slotIdx);
        int to = Math.min(from + 8, 780);
        return outputChannels.subList(from, to);
    }

    public List<AceOutputChannelFX> getSlot1OutputChannels() {
        return getSlotOutputChannels(0);
    }

    public List<AceOutputChannelFX> getSlot2OutputChannels() {
        return getSlotOutputChannels(1);
    }

    /**
     * New list holding both slot views; changes to the result do not reach outputChannels.
     */
    public List<AceOutputChannelFX> getAllSlotOutputChannels() {
        List<AceOutputChannelFX> slotChannels = new ArrayList<>();
        slotChannels.addAll(getSlot1OutputChannels());
        slotChannels.addAll(getSlot2OutputChannels());
        return slotChannels;
    }

    public ReadOnlyObjectProperty<AceData.Mode> modeProperty() {return mode.getReadOnlyProperty();}
    public AceData.Mode getMode() {return mode.get();}
    /**
     * Writes the mode's payload to the raw property; the mode wrapper then updates through its
     * binding. A null mode or a device without a "mode" property throws NullPointerException.
     */
    public void setMode(AceData.Mode mode) {
        String toSet = mode.getPayload();
        modeProperty.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AceData.Mode> modeStatusProperty() {return modeStatus.getReadOnlyProperty();}
    public AceData.Mode getModeStatus() {return modeStatus.get();}

    /**
     * Preferred read for behaviour that must match the live device, since it switches to the
     * reported status while ONLINE.
     */
    public ReadOnlyObjectProperty<AceData.Mode> operationalModeProperty() {return operationalMode.getReadOnlyProperty();}
    public AceData.Mode getOperationalMode() {return operationalMode.get();}

    /**
     * Takes the segment after the last slash in the MADI1 tab name and swaps its final character
     * for the slot payload's last character, for example "madi3" gives digit 3. The rebuilt name
     * is then looked up in AceTabNames.Input.
     */
    public static TabKey[] getSpecificMadiInputTab(Slot slot) {
        String name = AceTabNames.Input.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length-1];

        String payload = slot.getPayload();
        // Only the last character of the payload is used, so the result is meaningful only for
        // slots whose payload ends in a single digit.
        String idx =  payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length()-1)+idx;
        return new TabKey[]{TabNames.getField(AceTabNames.Input.class, tabName)};
    }

    /**
     * Output counterpart of getSpecificMadiInputTab, looked up in AceTabNames.Output.
     */
    public static TabKey[] getSpecificMadiOutputTab(Slot slot) {
        String name = AceTabNames.Output.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length-1];

        String payload = slot.getPayload();
        String idx =  payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length()-1)+idx;
        return new TabKey[]{TabNames.getField(AceTabNames.Output.class, tabName)};
    }

    /**
     * Returns a main tab key (the NETWORK tab name plus the slot digit) and a sub-tab key from the
     * nested InputOutput class named "Network" plus that digit. Any exception, such as no matching
     * nested class, is logged and null is returned.
     */
    @SuppressWarnings("All")
    public static TabKey[] getSpecificNetInputTab(Slot slot, int blockIdx) {
        try {
            //main_tab
            String name = AceTabNames.Input.NETWORK.name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];

            String payload = slot.getPayload();
            String idx = payload.substring(payload.length() - 1);
            tabName = tabName + idx;
            TabKey mainTabKey = TabNames.getField(AceTabNames.Input.class, tabName);

            //sub_tab
            Class<TabNamesEnum> subClass = null;
            Class<AceTabNames.InputOutput> inputOutputClass = AceTabNames.InputOutput.class;
            // Finds the nested class by simple name; if none matches, subClass stays null for the
            // lookup below.
            for (Class<?> clazz : inputOutputClass.getDeclaredClasses()) {
                String refName = clazz.getSimpleName();
                if (Objects.equals(refName, "Network" + idx)) {
                    subClass = (Class<TabNamesEnum>) clazz;
                    break;
                }
            }

            // Sub-tab names end in a block start of 32 + 64*blockIdx: block 0 gives 32, block 1
            // gives 96, block 3 gives 224.
            final int OFFSET = 64;
            int block = 32 + OFFSET * blockIdx;
            TabKey subTabKey = TabNames.getField(subClass, tabName + "_" + block);

            return new TabKey[]{mainTabKey, subTabKey};
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Output counterpart of getSpecificNetInputTab; it uses the Output main tab and the same
     * InputOutput sub-tab search and block numbers.
     */
    @SuppressWarnings("All")
    public static TabKey[] getSpecificNetOutputTab(Slot slot, int blockIdx) {
        try {
            //main_tab
            String name = AceTabNames.Output.NETWORK.name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];

            String payload = slot.getPayload();
            String idx = payload.substring(payload.length() - 1);
            tabName = tabName + idx;
            TabKey mainTabKey = TabNames.getField(AceTabNames.Output.class, tabName);

            //sub_tab
            Class<TabNamesEnum> subClass = null;
            Class<AceTabNames.InputOutput> inputOutputClass = AceTabNames.InputOutput.class;
            for (Class<?> clazz : inputOutputClass.getDeclaredClasses()) {
                String refName = clazz.getSimpleName();
                if (Objects.equals(refName, "Network" + idx)) {
                    subClass = (Class<TabNamesEnum>) clazz;
                    break;
                }
            }

            final int OFFSET = 64;
            int block = 32 + OFFSET * blockIdx;
            TabKey subTabKey = TabNames.getField(subClass, tabName + "_" + block);

            return new TabKey[]{mainTabKey, subTabKey};
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Cache keyed by device object, so lookups depend on VirtualDeviceFX equality.
     */
    private static final Map<VirtualDeviceFX, AceFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * The first call for a device builds the whole facade graph through init; later calls return
     * the cached instance.
     */
    public static AceFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new AceFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Disposes before removing the entry; nothing happens for a device without a cached facade.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        AceFacade facade = facadeMap.get(virtualDeviceFX);
        if (facade!=null) {
            facade.dispose();
            facadeMap.remove(virtualDeviceFX);
        }
    }

    /**
     * Disposes only the DSP, online EARS port manager and PA tuning facades; the other sub-facades
     * get no dispose call here.
     */
    public void dispose() {
        dspFacade.dispose();
        earsPortManagerFacade.dispose();
        paTuningFacade.dispose();
    }


}
