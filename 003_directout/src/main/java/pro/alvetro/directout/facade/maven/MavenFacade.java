/*
 * Builds and caches one Maven device facade per VirtualDeviceFX and turns the device's value lists
 * into channel objects. buildBasicIO reads the "input", "input_slots", "generators", "output" and
 * "monitor" lists and gives each channel a global ordinal plus a number local to its block. The
 * range getters then return subList views over fixed ordinal ranges: 0..255 for network 1, 512 +
 * 64·idx for each MADI port, and 768 + 8·k for slot k. Static tables list the slots, sync sources,
 * mute groups and EARS ports this model offers, and the overrides return them.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPortEnum;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.busassign.MavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFacade extends BasicMavenFacade {

    /**
     * Holds one facade per device. The map is keyed by the VirtualDeviceFX object itself, so
     * lookups depend on its equals and hashCode.
     */
    private static final Map<VirtualDeviceFX, MavenFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Creates and caches a facade the first time a device is requested. Later calls return that
     * same facade until deleteInstance removes it.
     */
    public static MavenFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            MavenFacade facade = new MavenFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, facade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade facade = facadeMap.get(virtualDeviceFX);
        if (facade != null) {
            // The facade is disposed before its entry is removed, so a later getInstance for the
            // same device builds a fresh facade rather than returning a disposed one.
            facade.dispose();
            facadeMap.remove(virtualDeviceFX);
        }
    }

    /**
     * Fixed capability tables for this model, returned unchanged by the getAvailable... overrides
     * below.
     */
    public static final BasicMavenFacade.Slot[] SLOTS_AVAILABLE = {
            BasicMavenFacade.Slot.HW_SLOT1,
            BasicMavenFacade.Slot.HW_SLOT2,
            BasicMavenFacade.Slot.MADI1,
            BasicMavenFacade.Slot.MADI2,
            BasicMavenFacade.Slot.NETWORK1,
    };
    public static final MavenData.SyncSource[] SYNC_SOURCES_AVAILABLE = {
            MavenData.SyncSource.SLOT1,
            MavenData.SyncSource.SLOT2,
            MavenData.SyncSource.MADI1,
            MavenData.SyncSource.MADI2,
            MavenData.SyncSource.NETWORK1,
            MavenData.SyncSource.WCK1,
            MavenData.SyncSource.VIDEO
    };
    public static final MavenData.MuteGroup[] MUTE_GROUPS_AVAILABLE = {
            MavenData.MuteGroup.MADI1,
            MavenData.MuteGroup.MADI2,
            MavenData.MuteGroup.NET1,
            MavenData.MuteGroup.ALL_SLOTS,
            MavenData.MuteGroup.ALL_DSP
    };

    public static final EARSPortEnum[] EARS_PORT_AVAILABLE = {
            EARSPortEnum.MADI_1,
            EARSPortEnum.MADI_2,
            EARSPortEnum.NET_1_A,
            EARSPortEnum.NET_1_B,
            EARSPortEnum.NET_1_C,
            EARSPortEnum.NET_1_D
    };

    @Override
    public BasicMavenFacade.Slot[] getAvailableSlots() {
        return SLOTS_AVAILABLE;
    }

    @Override
    public MavenData.SyncSource[] getAvailableSyncSources() {
        return SYNC_SOURCES_AVAILABLE;
    }

    @Override
    public MavenData.MuteGroup[] getAvailableMuteGroups() {
        return MUTE_GROUPS_AVAILABLE;
    }

    @Override
    public EARSPortEnum[] getAvailableEarsPorts() {
        return EARS_PORT_AVAILABLE;
    }

    MavenFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void buildBasicIO() {
        // Each element of these lists holds one channel's named values.
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // input channels
        List<Map<String, ValueFX>> inputValues = valuesMap.get("input");
        List<Map<String, ValueFX>> slotValues = valuesMap.get("input_slots");
        inputChannels = new ArrayList<>();
        // Each input takes its list position as its ordinal and gets a number local to its block.
        // For example, ordinal 600 lies in 512..767, so 600 - 512 = 88 and 88 % 64 = 24.
        for (int ordinal = 0; ordinal < inputValues.size(); ordinal++) {
            Map<String, ValueFX> slotValuesMap = null;
            int number;
            // Ordinals 0..511 cycle through numbers 0..255, so ordinals 0 and 256 both get number
            // 0.
            if (ordinal < 512) {
                // network
                number = ordinal % 256;
            } else if (ordinal < 768) {
                int tmp = ordinal - 512;
                // madi 1 - 2
                number = tmp % 64;
            } else {
                int tmp = ordinal - 768;
                // slots
                if (tmp < 16) {
                    // Only the first 16 slot inputs (ordinals 768..783) receive slot-specific
                    // values, and later ones get null. For example, ordinal 777 gives tmp 9, slot
                    // values entry 9 and number 9 % 8 = 1.
                    slotValuesMap = slotValues.get(tmp);
                }
                number = tmp % 8;
            }
            Map<String, ValueFX> inValuesMap = inputValues.get(ordinal);
            inputChannels.add(new MavenInputChannelFX(virtualDeviceFX, number, ordinal, inValuesMap, slotValuesMap));
        }
        //internal_generators
        List<Map<String, ValueFX>> generatorsValues = valuesMap.get("generators");
        generatorsChannels = new ArrayList<>();
        for (int ordinal = 0; ordinal < generatorsValues.size(); ordinal++) {
            Map<String, ValueFX> values = generatorsValues.get(ordinal);
            // Generators are numbered by list position and their ordinal is offset by 800, so the
            // generator at index 2 has number 2 and ordinal 802.
            generatorsChannels.add(new MavenInputChannelFX(virtualDeviceFX, ordinal, ordinal + 800, values, null));
        }
        // output channels
        List<Map<String, ValueFX>> outputValues = valuesMap.get("output");
        outputChannels = new ArrayList<>();
        // Outputs use the same ordinal-to-number layout as inputs but carry no slot values.
        for (int ordinal = 0; ordinal < outputValues.size(); ordinal++) {
            int number;
            if (ordinal < 512) {
                // network
                number = ordinal % 256;
            } else if (ordinal < 768) {
                int tmp = ordinal - 512;
                // madi 1 - 2
                number = tmp % 64;
            } else {
                int tmp = ordinal - 768;
                // slots
                number = tmp % 8;
            }
            Map<String, ValueFX> values = outputValues.get(ordinal);
            outputChannels.add(new MavenOutputChannelFX(virtualDeviceFX, number, ordinal, values));
        }
        // phones channels
        List<Map<String, ValueFX>> phonesValues = valuesMap.get("monitor");
        phonesChannels = new ArrayList<>();
        for (int ordinal = 0; ordinal < phonesValues.size(); ordinal++) {
            Map<String, ValueFX> values = phonesValues.get(ordinal);
            // Monitor channels also use their list index as number and that index plus 800 as
            // ordinal.
            phonesChannels.add(new MavenOutputChannelFX(virtualDeviceFX, ordinal, ordinal + 800, values));
        }
    }

    @Override
    protected BasicMavenBusAssignFacade buildBusAssignFacade() {
        return new MavenBusAssignFacade(virtualDeviceFX);
    }

    /**
     * Returns a live view of 64 inputs: idx 0 covers ordinals 512..575 and idx 1 covers 576..639.
     * The view follows the backing list and throws if the list is shorter than the range.
     */
    public List<MavenInputChannelFX> getMadiInputChannels(int idx) {
        int from = 512 + 64 * idx;
        int to = from + 64;
        return inputChannels.subList(from, to);
    }

    @Override
    public List<MavenInputChannelFX> getMadi1InputChannels() {
        return getMadiInputChannels(0);
    }

    @Override
    public List<MavenInputChannelFX> getMadi2InputChannels() {
        return getMadiInputChannels(1);
    }

    @Override
    public List<MavenInputChannelFX> getNetwork1InputChannels() {
        // Returns only ordinals 0..255, even though network numbering above spans ordinals 0..511.
        return inputChannels.subList(0, 256);
    }

    @Override
    public List<MavenInputChannelFX> getSlotInputChannels(int slotIdx) {
        // Slot k spans eight ordinals starting at 768 + 8k, so slot index 1 gives 776..783.
        int from = 768 + 8 * slotIdx;
        int to = from + 8;
        return inputChannels.subList(from, to);
    }

    @Override
    public List<MavenInputChannelFX> getSlot1InputChannels() {
        return getSlotInputChannels(0);
    }

    @Override
    public List<MavenInputChannelFX> getSlot2InputChannels() {
        return getSlotInputChannels(1);
    }

    /**
     * Applies the same 64-channel MADI ranges to the output list.
     */
    public List<MavenOutputChannelFX> getMadiOutputChannels(int idx) {
        int from = 512 + 64 * idx;
        int to = from + 64;
        return outputChannels.subList(from, to);
    }

    @Override
    public List<MavenOutputChannelFX> getMadi1OutputChannels() {
        return getMadiOutputChannels(0);
    }

    @Override
    public List<MavenOutputChannelFX> getMadi2OutputChannels() {
        return getMadiOutputChannels(1);
    }

    @Override
    public List<MavenOutputChannelFX> getNetwork1OutputChannels() {
        return outputChannels.subList(0, 256);
    }

    @Override
    public List<MavenOutputChannelFX> getSlotOutputChannels(int slotIdx) {
        int from = 768 + 8 * slotIdx;
        int to = from + 8;
        return outputChannels.subList(from, to);
    }

    @Override
    public List<MavenOutputChannelFX> getSlot1OutputChannels() {
        return getSlotOutputChannels(0);
    }

    @Override
    public List<MavenOutputChannelFX> getSlot2OutputChannels() {
        return getSlotOutputChannels(1);
    }
}
