/*
 * Builds one object per virtual device that turns the device's raw value table into typed channel
 * lists and a set of sub-facades, and caches it in a static map. The constructor reads the
 * "input", "output", "generators" and "monitor" rows into channel objects. It then creates the
 * clock, MADI, network, raw, DSP, routing, bus-assign, solo, link, EARS and license facades, each
 * receiving objects built before it. Getters slice the flat input and output lists into per-slot
 * sublists: six network blocks of 256, then two MADI blocks of 64. The Slot enum maps between
 * slots, those sublists, their slot facades and tab keys, while getInstance and deleteInstance
 * manage the cached instance's lifetime.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNamesHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMXFacade {

    /**
     * Positions within phonesChannels; getPhones1 covers indices 0 and 1, and getPhones2 starts at
     * index 2.
     */
    public static final int IDX_PHONES_1_LEFT = 0;
    public static final int IDX_PHONES_1_RIGHT = 1;
    public static final int IDX_PHONES_2_LEFT = 2;
    public static final int IDX_PHONES_2_RIGHT = 3;

    private final List<ProdigyMXInputChannelFX> inputChannels;
    private final List<ProdigyMXInputChannelFX> generatorsChannels;
    private final List<ProdigyMXOutputChannelFX> outputChannels;
    private final List<ProdigyMXOutputChannelFX> phonesChannels;
    private final ProdigyMXRoutingFacade routingFacade;
    private final ProdigyMXClockFacade clockFacade;
    private final List<ProdigyMXMadiFacade> madiFacades;
    private final List<ProdigyMXNetworkFacade> networkFacades;
    private final ProdigyMXDspFacade dspFacade;
    private final ProdigyMXRawFacade rawFacade;
    private final ProdigyMXBusAssignFacade busAssignFacade;
    private final ProdigyMXSoloFacade soloFacade;
    private final ProdigyMXLinkFacade linkFacade;
    private final List<ProdigyMXEARSFacade> earsFacades;
    private final ProdigyMXEARSPortManagerFacade earsPortManagerFacade;
    private final ProdigyMXLicensesFacade licenseFacade;

    /**
     * Package-private, so outside code obtains instances through getInstance. Every key read here
     * ("input", "generators", "output", "monitor", "net_module", "net_nic", "ears") must be
     * present, "net_module" needs at least 6 rows and "ears" at least 26, or construction throws.
     */
    ProdigyMXFacade(VirtualDeviceFX virtualDeviceFX) {
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        {
            List<Map<String, ValueFX>> inputValues = valuesMap.get("input");

            inputChannels = new ArrayList<>();
            // Ordinal is the position in the flat list; number is the channel index inside its
            // slot.
            for (int ordinal = 0; ordinal < inputValues.size(); ordinal++) {
                int number = -1;
                // Example: ordinal 300 lies in the second network block and gets number 300 % 256
                // = 44.
                if (ordinal < 1536) { // six network slots, 256 channels each
                    number = ordinal % 256;
                } else if (ordinal < 1664) { // two MADI slots, 64 channels each
                    // Example: ordinal 1600 gives partial 64 and number 0, the first channel of
                    // the second MADI block; ordinals from 1664 upward keep number -1.
                    int partial = ordinal - 1536;
                    number = partial % 64;
                }
                Map<String, ValueFX> values = inputValues.get(ordinal);
                inputChannels.add(new ProdigyMXInputChannelFX(virtualDeviceFX, number, ordinal, values));
            }
        }

        {
            List<Map<String, ValueFX>> generatorsValues = valuesMap.get("generators");
            generatorsChannels = new ArrayList<>();
            for (int ordinal = 0; ordinal < generatorsValues.size(); ordinal++) {
                Map<String, ValueFX> values = generatorsValues.get(ordinal);
                // Generators take their own position as number but an ordinal offset by 1664, so
                // their ordinals continue after the last MADI input instead of repeating network
                // input ordinals.
                generatorsChannels.add(new ProdigyMXInputChannelFX(virtualDeviceFX, ordinal, ordinal + 1664, values));
            }
        }

        {
            List<Map<String, ValueFX>> outputValues = valuesMap.get("output");

            outputChannels = new ArrayList<>();
            for (int ordinal = 0; ordinal < outputValues.size(); ordinal++) {
                // Same slot numbering as the inputs: 256-channel network blocks below 1536,
                // 64-channel MADI blocks below 1664, -1 after that.
                int number = -1;
                if (ordinal < 1536) {
                    number = ordinal % 256;
                } else if (ordinal < 1664) {
                    int partial = ordinal - 1536;
                    number = partial % 64;
                }

                Map<String, ValueFX> values = outputValues.get(ordinal);
                outputChannels.add(new ProdigyMXOutputChannelFX(virtualDeviceFX, number, ordinal, values));
            }
        }

        {
            List<Map<String, ValueFX>> phonesValues = valuesMap.get("monitor");

            phonesChannels = new ArrayList<>();
            for (int ordinal = 0; ordinal < phonesValues.size(); ordinal++) {
                Map<String, ValueFX> values = phonesValues.get(ordinal);
                // Phones use the same 1664 offset as the generators, so phones position 0 gets
                // ordinal 1664.
                phonesChannels.add(new ProdigyMXOutputChannelFX(virtualDeviceFX, ordinal, ordinal + 1664, values));
            }
        }

        // Built first because every MADI and network facade below is handed its
        // currentClockRangeStatusProperty.
        clockFacade = new ProdigyMXClockFacade(virtualDeviceFX);

        madiFacades = new ArrayList<>();
        for (int idx = 0; idx < 2; idx++) {
            ProdigyMXMadiFacade madiFacade = new ProdigyMXMadiFacade(virtualDeviceFX, idx, clockFacade.currentClockRangeStatusProperty());
            madiFacades.add(madiFacade);
        }

        networkFacades = new ArrayList<>();
        List<Map<String, ValueFX>> netModuleValues = valuesMap.get("net_module");
        List<Map<String, ValueFX>> netNicValues = valuesMap.get("net_nic");
        // Each network facade gets its own net_module row but the whole net_nic list.
        for (int idx = 0; idx < 6; idx++) {
            Map<String, ValueFX> myModuleValues = netModuleValues.get(idx);
            ProdigyMXNetworkFacade networkFacade = new ProdigyMXNetworkFacade(virtualDeviceFX, idx, myModuleValues, netNicValues, clockFacade.currentClockRangeStatusProperty());
            networkFacades.add(networkFacade);
        }

        // The remaining order follows the constructor arguments: raw before DSP, DSP before
        // routing and link, routing and bus assign before solo. Solo also calls getPhones1 and
        // getPhones2, which only work once phonesChannels is filled with at least two entries.
        rawFacade = new ProdigyMXRawFacade(virtualDeviceFX);
        dspFacade = new ProdigyMXDspFacade(virtualDeviceFX, rawFacade, outputChannels, phonesChannels);
        routingFacade = new ProdigyMXRoutingFacade(virtualDeviceFX, inputChannels, generatorsChannels, outputChannels, phonesChannels, dspFacade, rawFacade);
        busAssignFacade = new ProdigyMXBusAssignFacade(virtualDeviceFX);
        soloFacade = new ProdigyMXSoloFacade(virtualDeviceFX, routingFacade, busAssignFacade, outputChannels, dspFacade.getSummingBusses(), getPhones1(), getPhones2());
        linkFacade = new ProdigyMXLinkFacade(virtualDeviceFX, dspFacade);

        earsFacades = new ArrayList<>();
        // 26 EARS blocks, one "ears" row each; the loop index is the blockIndex later used by
        // getEARSFacade.
        for (int blockIndex = 0; blockIndex < 26; blockIndex++) {
            ProdigyMXEARSFacade facade = new ProdigyMXEARSFacade(virtualDeviceFX, blockIndex, valuesMap.get("ears").get(blockIndex));
            earsFacades.add(facade);
        }

        // Created after the EARS loop because it needs the network, MADI and EARS facades plus the
        // clock.
        earsPortManagerFacade = new ProdigyMXEARSPortManagerFacade(virtualDeviceFX, networkFacades, madiFacades, earsFacades, clockFacade);

        licenseFacade = new ProdigyMXLicensesFacade(virtualDeviceFX);
    }

    public List<ProdigyMXInputChannelFX> getInputChannels() {
        return inputChannels;
    }

    public List<ProdigyMXInputChannelFX> getGeneratorsChannels() {
        return generatorsChannels;
    }

    public List<ProdigyMXOutputChannelFX> getOutputChannels() {
        return outputChannels;
    }

    public List<ProdigyMXOutputChannelFX> getPhonesChannels() {
        return phonesChannels;
    }

    /**
     * Returns a subList view of the entries at IDX_PHONES_1_LEFT and IDX_PHONES_1_RIGHT; throws
     * IndexOutOfBoundsException if fewer than two phones channels exist.
     */
    public List<ProdigyMXOutputChannelFX> getPhones1() {
        return phonesChannels.subList(0, 2);
    }

    public List<ProdigyMXOutputChannelFX> getPhones2() {
        // Everything from index 2 to the end, so any phones channels past index 3 also land here.
        return phonesChannels.subList(2, phonesChannels.size());
    }

    public List<ProdigyMXInputChannelFX> getMadiInputChannels(int idx) {
        // MADI blocks follow the six network blocks: idx 0 covers 1536 to 1599, idx 1 covers 1600
        // to 1663. Valid for idx 0 and 1.
        int from = 1536 + 64 * idx;
        int to = from + 64;
        return inputChannels.subList(from, to);
    }

    public List<ProdigyMXInputChannelFX> getMadi1InputChannels() {
        return getMadiInputChannels(0);
    }

    public List<ProdigyMXInputChannelFX> getMadi2InputChannels() {
        return getMadiInputChannels(1);
    }

    public List<ProdigyMXInputChannelFX> getNetworkInputChannels(int netIdx) {
        // Example: netIdx 3 gives ordinals 768 up to 1023. Valid for netIdx 0 to 5.
        int from = 256 * netIdx;
        int to = from + 256;
        return inputChannels.subList(from, to);
    }

    public List<ProdigyMXInputChannelFX> getNetwork1InputChannels() {
        return getNetworkInputChannels(0);
    }

    public List<ProdigyMXInputChannelFX> getNetwork2InputChannels() {
        return getNetworkInputChannels(1);
    }

    public List<ProdigyMXInputChannelFX> getNetwork3InputChannels() {
        return getNetworkInputChannels(2);
    }

    public List<ProdigyMXInputChannelFX> getNetwork4InputChannels() {
        return getNetworkInputChannels(3);
    }

    public List<ProdigyMXInputChannelFX> getNetwork5InputChannels() {
        return getNetworkInputChannels(4);
    }

    public List<ProdigyMXInputChannelFX> getNetwork6InputChannels() {
        return getNetworkInputChannels(5);
    }

    public List<ProdigyMXOutputChannelFX> getMadiOutputChannels(int idx) {
        // Same block layout as getMadiInputChannels, applied to the output list.
        int from = 1536 + 64 * idx;
        int to = from + 64;
        return outputChannels.subList(from, to);
    }

    public List<ProdigyMXOutputChannelFX> getMadi1OutputChannels() {
        return getMadiOutputChannels(0);
    }

    public List<ProdigyMXOutputChannelFX> getMadi2OutputChannels() {
        return getMadiOutputChannels(1);
    }

    public List<ProdigyMXOutputChannelFX> getNetworkOutputChannels(int netIdx) {
        // Same 256-wide blocks as getNetworkInputChannels, applied to the output list.
        int from = 256 * netIdx;
        int to = from + 256;
        return outputChannels.subList(from, to);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork1OutputChannels() {
        return getNetworkOutputChannels(0);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork2OutputChannels() {
        return getNetworkOutputChannels(1);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork3OutputChannels() {
        return getNetworkOutputChannels(2);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork4OutputChannels() {
        return getNetworkOutputChannels(3);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork5OutputChannels() {
        return getNetworkOutputChannels(4);
    }

    public List<ProdigyMXOutputChannelFX> getNetwork6OutputChannels() {
        return getNetworkOutputChannels(5);
    }

    public List<ProdigyMXMadiFacade> getMadiFacades() {
        return madiFacades;
    }

    public ProdigyMXMadiFacade getMadiFacade(int idx) {
        return getMadiFacades().get(idx);
    }

    public List<ProdigyMXNetworkFacade> getNetworkFacades() {
        return networkFacades;
    }

    public ProdigyMXNetworkFacade getNetworkFacade(int idx) {
        return getNetworkFacades().get(idx);
    }

    public ProdigyMXRoutingFacade getRoutingFacade() {
        return routingFacade;
    }

    public ProdigyMXClockFacade getClockFacade() {
        return clockFacade;
    }

    public ProdigyMXDspFacade getDspFacade() {
        return dspFacade;
    }

    public ProdigyMXRawFacade getRawFacade() {
        return rawFacade;
    }

    public ProdigyMXBusAssignFacade getBusAssignFacade() {
        return busAssignFacade;
    }

    public ProdigyMXSoloFacade getSoloFacade() {
        return soloFacade;
    }

    public ProdigyMXLinkFacade getLinkFacade() {
        return linkFacade;
    }

    public List<ProdigyMXEARSFacade> getEarsFacades() {
        return earsFacades;
    }

    public ProdigyMXEARSFacade getEARSFacade(int blockIndex) {
        return earsFacades.get(blockIndex);
    }

    /**
     * The port's code is used directly as the EARS block index, so it must lie in 0 to 25.
     */
    public ProdigyMXEARSFacade getEARSFacade(ProdigyMXData.EARSPortEnum portEnum) {
        int idx = portEnum.getCode();
        return getEARSFacade(idx);
    }

    public ProdigyMXEARSPortManagerFacade getEarsPortManagerFacade() {
        return earsPortManagerFacade;
    }

    public ProdigyMXLicensesFacade getLicenseFacade() {
        return licenseFacade;
    }

    /**
     * Finds the slot by equals-based membership tests, MADI first, then networks 1 to 6, checking
     * both the input and output sublists. Returns null for generators, phones or any channel
     * outside those sublists. A single call may scan up to 3328 entries.
     */
    public Slot getChannelSourceSlot(ChannelFX channelFX) {
        if (getMadi1InputChannels().contains(channelFX) || getMadi1OutputChannels().contains(channelFX)) {
            return Slot.MADI1;
        }

        if (getMadi2InputChannels().contains(channelFX) || getMadi2OutputChannels().contains(channelFX)) {
            return Slot.MADI2;
        }

        if (getNetwork1InputChannels().contains(channelFX) || getNetwork1OutputChannels().contains(channelFX)) {
            return Slot.NETWORK1;
        }

        if (getNetwork2InputChannels().contains(channelFX) || getNetwork2OutputChannels().contains(channelFX)) {
            return Slot.NETWORK2;
        }

        if (getNetwork3InputChannels().contains(channelFX) || getNetwork3OutputChannels().contains(channelFX)) {
            return Slot.NETWORK3;
        }

        if (getNetwork4InputChannels().contains(channelFX) || getNetwork4OutputChannels().contains(channelFX)) {
            return Slot.NETWORK4;
        }

        if (getNetwork5InputChannels().contains(channelFX) || getNetwork5OutputChannels().contains(channelFX)) {
            return Slot.NETWORK5;
        }

        if (getNetwork6InputChannels().contains(channelFX) || getNetwork6OutputChannels().contains(channelFX)) {
            return Slot.NETWORK6;
        }

        return null;
    }

    /**
     * The switch covers every Slot constant; a null slot throws NullPointerException.
     */
    public List<ProdigyMXInputChannelFX> getInputChannelsFromSlot(Slot slot) {
        return switch (slot) {
            case NETWORK1 -> getNetwork1InputChannels();
            case NETWORK2 -> getNetwork2InputChannels();
            case NETWORK3 -> getNetwork3InputChannels();
            case NETWORK4 -> getNetwork4InputChannels();
            case NETWORK5 -> getNetwork5InputChannels();
            case NETWORK6 -> getNetwork6InputChannels();
            case MADI1 -> getMadi1InputChannels();
            case MADI2 -> getMadi2InputChannels();
        };
    }

    public List<ProdigyMXOutputChannelFX> getOutputChannelsFromSlot(Slot slot) {
        return switch (slot) {
            case NETWORK1 -> getNetwork1OutputChannels();
            case NETWORK2 -> getNetwork2OutputChannels();
            case NETWORK3 -> getNetwork3OutputChannels();
            case NETWORK4 -> getNetwork4OutputChannels();
            case NETWORK5 -> getNetwork5OutputChannels();
            case NETWORK6 -> getNetwork6OutputChannels();
            case MADI1 -> getMadi1OutputChannels();
            case MADI2 -> getMadi2OutputChannels();
        };
    }

    /**
     * Network slots map to the network facade with the same index, and MADI slots map to MADI
     * facades 0 and 1. A null slot throws NullPointerException.
     */
    public SlotFacade getSlotFacade(Slot slot) {
        return switch (slot) {
            case NETWORK1 -> getNetworkFacade(0);
            case NETWORK2 -> getNetworkFacade(1);
            case NETWORK3 -> getNetworkFacade(2);
            case NETWORK4 -> getNetworkFacade(3);
            case NETWORK5 -> getNetworkFacade(4);
            case NETWORK6 -> getNetworkFacade(5);
            case MADI1 -> getMadiFacade(0);
            case MADI2 -> getMadiFacade(1);
            default -> null;
        };
    }

    /**
     * Each slot carries a code (0 to 7), display text, a lowercase payload used for sync-source
     * and tab lookups, and slotNameIdx. Code order puts networks before MADI, matching the channel
     * list layout, while slotNameIdx puts MADI (8, 9) before networks (10 to 15).
     */
    public enum Slot {
        NETWORK1(0, "Network 1", "network1", 10),
        NETWORK2(1, "Network 2", "network2", 11),
        NETWORK3(2, "Network 3", "network3", 12),
        NETWORK4(3, "Network 4", "network4", 13),
        NETWORK5(4, "Network 5", "network5", 14),
        NETWORK6(5, "Network 6", "network6", 15),
        MADI1(6, "Madi 1", "madi1", 8),
        MADI2(7, "Madi 2", "madi2", 9);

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

        /**
         * Upper-cases the payload, turning "madi2" into "MADI2", and looks up the SyncSource
         * constant of that name; valueOf throws IllegalArgumentException when none exists.
         * Locale.ROOT stops a Turkish default locale from turning the i into a dotted capital.
         */
        public ProdigyData.SyncSource getSyncSource() {
            String name = getPayload().toUpperCase(Locale.ROOT);
            return ProdigyData.SyncSource.valueOf(name);
        }
    }

    /**
     * Takes the text after the last "/" of the MADI1 input tab's name and replaces its final
     * character with the payload's final character ("madi2" gives "2"). It then looks up the Input
     * field with that name. Only one trailing character is swapped, so this works for single-digit
     * slot indices.
     */
    public static TabKey[] getSpecificMadiInputTab(Slot slot) {
        String name = ProdigyTabNames.Input.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length - 1];
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length() - 1) + idx;
        return new TabKey[]{TabNames.getField(ProdigyTabNames.Input.class, tabName)};
    }

    /**
     * Same derivation as getSpecificMadiInputTab, applied to the Output tab names.
     */
    public static TabKey[] getSpecificMadiOutputTab(Slot slot) {
        String name = ProdigyTabNames.Output.MADI1.name();
        String[] split = name.split("/");
        String tabName = split[split.length - 1];
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        tabName = tabName.substring(0, tabName.length() - 1) + idx;
        return new TabKey[]{TabNames.getField(ProdigyTabNames.Output.class, tabName)};
    }

    /**
     * These net tab helpers pass the slot's lowercase payload, such as "network3", to
     * ProdigyTabNamesHelper.
     */
    public static TabKey[] getSpecificNetInputTab(Slot slot, int blockIdx) {
        return ProdigyTabNamesHelper.getSpecificNetInputTab(slot.getPayload(), blockIdx);
    }

    public static TabKey[] getSpecificNetOutputTab(Slot slot, int blockIdx) {
        return ProdigyTabNamesHelper.getSpecificNetOutputTab(slot.getPayload(), blockIdx);
    }

    public static TabKey[] getSpecificNetInputTabByStartingChannel(Slot slot, int startingChannel) {
        return ProdigyTabNamesHelper.getSpecificNetInputTabByStartingChannel(slot.getPayload(), startingChannel);
    }

    public static TabKey[] getSpecificNetOutputTabByStartingChannel(Slot slot, int startingChannel) {
        return ProdigyTabNamesHelper.getSpecificNetOutputTabByStartingChannel(slot.getPayload(), startingChannel);
    }

    /**
     * One facade per VirtualDeviceFX, keyed by its equals and hashCode. ConcurrentHashMap rejects
     * null keys, so a null device throws NullPointerException.
     */
    private static final Map<VirtualDeviceFX, ProdigyMXFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the facade on the first request for a device; later calls return the same object
     * until deleteInstance removes it.
     */
    public static ProdigyMXFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMXFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Disposes before removing, and ignores a device without a cached facade. A later getInstance
     * for the same device builds a fresh facade.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade facade = facadeMap.get(virtualDeviceFX);
        if (facade != null) {
            facade.dispose();
            facadeMap.remove(virtualDeviceFX);
        }
    }

    /**
     * Only the DSP and EARS port manager facades are disposed here.
     */
    public void dispose() {
        dspFacade.dispose();
        earsPortManagerFacade.dispose();
    }
}
