/*
 * Builds and caches, per device, two lists of sixteen slot-name facades, one for input names and
 * one for output names. Both lists use a fixed slot order: eight IO slots, then two MADI slots,
 * then six network slots. Each slot's name comes from the device's per-class value lists, and its
 * module type comes from a named status property. Callers usually reach a slot through a
 * device-type-specific channel type index, which computeChannelTypeIndex converts into this slot
 * order using the MP, MC or MX table. Indices that cannot be mapped make the getters return null.
 */
package pro.alvetro.directout.facade.slotsnames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySlotsNamesFacade {

    /**
     * Slot indices in the shared 0–15 order. Slots 0–7 are the IO slots, which is why
     * ProdigySlotNameFacade decodes positions below 8 as IO.
     */
    public final static int SLOT_NUMBER_MADI1 = 8;
    public final static int SLOT_NUMBER_MADI2 = 9;
    public final static int SLOT_NUMBER_NET1 = 10;
    public final static int SLOT_NUMBER_NET2 = 11;
    public final static int SLOT_NUMBER_NET3 = 12;
    public final static int SLOT_NUMBER_NET4 = 13;
    public final static int SLOT_NUMBER_NET5 = 14;
    public final static int SLOT_NUMBER_NET6 = 15;

    public final static String INPUT_SLOT_NAME_CLASS = "input_slot_name";
    public final static String OUTPUT_SLOT_NAME_CLASS = "slot_name";

    private final VirtualDeviceFX virtualDeviceFX;
    private final String[] defaultNames;
    /**
     * The extractor on nameProperty makes each list fire update events whenever a slot name
     * changes, not only when entries are added or removed.
     */
    private final ObservableList<ProdigySlotNameFacade> slotNamesIn;
    private final ObservableList<ProdigySlotNameFacade> slotNamesOut;

    /**
     * A plain HashMap that is reached here only through the synchronized static getInstance and
     * deleteInstance.
     */
    private final static Map<VirtualDeviceFX, ProdigySlotsNamesFacade> facadeMap = new HashMap<>();

    private ProdigySlotsNamesFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        slotNamesIn = FXCollections.observableArrayList(facade -> new Observable[]{facade.nameProperty()});
        slotNamesOut = FXCollections.observableArrayList(facade -> new Observable[]{facade.nameProperty()});
        defaultNames = initDefaultNames();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> inSlotNameMap = valuesMap.get(INPUT_SLOT_NAME_CLASS);
        // Each class maps to a list indexed by slot, and the loop below reads the first sixteen
        // entries of both lists.
        List<Map<String, ValueFX>> outSlotNameMap = valuesMap.get(OUTPUT_SLOT_NAME_CLASS);

        String[] propertyStrings = getPropertyStrings();

        // propertyStrings, defaultNames and both value lists share the same slot order. The input
        // and output facades for slot i share one module property and one default name, so they
        // report the same module.
        for (int i = 0; i < 16; i++) {
            String propertyString = propertyStrings[i];
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(propertyString);
            slotNamesIn.add(new ProdigySlotNameFacade(virtualDeviceFX, i, defaultNames[i], inSlotNameMap.get(i), moduleProperty));
            slotNamesOut.add(new ProdigySlotNameFacade(virtualDeviceFX, i, defaultNames[i], outSlotNameMap.get(i), moduleProperty));
        }

    }


    private String[] getPropertyStrings() {
        return new String[]{
                "slot1Module", "slot2Module", "slot3Module", "slot4Module", "slot5Module", "slot6Module", "slot7Module", "slot8Module",
                "madi1Module", "madi2Module",
                "network1Module", "network2Module", "network3Module", "network4Module", "network5Module", "network6Module"
        };
    }

    private String[] initDefaultNames() {
        return new String[]{
                "Slot 1", "Slot 2", "Slot 3", "Slot 4", "Slot 5", "Slot 6", "Slot 7", "Slot 8",
                "Madi 1", "Madi 2",
                "Net 1", "Net 2", "Net 3", "Net 4", "Net 5", "Net 6"
        };
    }

    public ObservableList<ProdigySlotNameFacade> getSlotNamesIn() {
        return slotNamesIn;
    }

    public ObservableList<ProdigySlotNameFacade> getSlotNamesOut() {
        return slotNamesOut;
    }

    public String[] getDefaultNames() {
        return defaultNames;
    }

    /**
     * Builds one facade per device on demand. deleteInstance drops it, so the next call builds a
     * fresh set of slot facades.
     */
    public synchronized static ProdigySlotsNamesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            ProdigySlotsNamesFacade facade = new ProdigySlotsNamesFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, facade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public synchronized static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    /**
     * Returns null instead of throwing when the index has no slot for this device type.
     */
    public ProdigySlotNameFacade getSlotNameFacadeIn(int channelTypeIndex) {
        int i = computeChannelTypeIndex(channelTypeIndex);
        if (i == -1) return null;
        return slotNamesIn.get(i);
    }

    public ProdigySlotNameFacade getSlotNameFacadeOut(int channelTypeIndex) {
        int i = computeChannelTypeIndex(channelTypeIndex);
        if (i == -1) return null;
        return slotNamesOut.get(i);
    }

    public ObservableStringValue getObservableNameIn(int channelTypeIndex) {
        ProdigySlotNameFacade facade = getSlotNameFacadeIn(channelTypeIndex);
        if (facade == null) return null;
        return facade.nameProperty();
    }

    public ObservableStringValue getObservableNameOut(int channelTypeIndex) {
        ProdigySlotNameFacade facade = getSlotNameFacadeOut(channelTypeIndex);
        if (facade == null) return null;
        return facade.nameProperty();
    }

    // Maps a device-specific channel type index to a slot index, or -1 if there is none.
    protected int computeChannelTypeIndex(int index) {
        // The device type picks the table. A type other than MP, MC or MX gives -1, and so does an
        // index outside the chosen table.
        ProdigyType type = ProdigyType.from(virtualDeviceFX);
        switch (type) {
            case MP:
                return fromMPChannelTypeToSlotIndex(index);
            case MC:
                return fromMCChannelTypeToSlotIndex(index);
            case MX:
                return fromMXChannelTypeToSlotIndex(index);
        }
        return -1;
    }

    /**
     * On MP devices, indices 0–3 are the first four IO slots, 4–5 are the two MADI slots, and 6–7
     * are the first two network slots; for example, 5 gives 9, which defaults to "Madi 2".
     */
    private int fromMPChannelTypeToSlotIndex(int index) {
        switch (index) {
            case 0: case 1: case 2:  case 3: return index;
            case 4: return SLOT_NUMBER_MADI1;
            case 5: return SLOT_NUMBER_MADI2;
            case 6: return SLOT_NUMBER_NET1;
            case 7: return SLOT_NUMBER_NET2;
            default:
                return -1;
        }
    }

    /**
     * On MC devices, indices 0–10 map to themselves, so 8 and 9 are the MADI slots and 10 is the
     * first network slot.
     */
    private int fromMCChannelTypeToSlotIndex(int index) {
        switch (index) {
            case 0: case 1: case 2: case 3:
            case 4: case 5: case 6: case 7:
            case 8: case 9: case 10:
                return index;
            default:
                return -1;
        }
    }

    /**
     * MX lists network slots first: 0–5 give slots 10–15, and 6–7 give the MADI slots 8–9. For
     * example, 6 gives 8, which defaults to "Madi 1".
     */
    public static int fromMXChannelTypeToSlotIndex(int index) {
        switch (index) {
            case 0: return SLOT_NUMBER_NET1;
            case 1: return SLOT_NUMBER_NET2;
            case 2: return SLOT_NUMBER_NET3;
            case 3: return SLOT_NUMBER_NET4;
            case 4: return SLOT_NUMBER_NET5;
            case 5: return SLOT_NUMBER_NET6;
            case 6: return SLOT_NUMBER_MADI1;
            case 7: return SLOT_NUMBER_MADI2;
            default:
                return -1;
        }
    }

    /**
     * Inverse of fromMXChannelTypeToSlotIndex: slot 12 gives 2, and IO slots 0–7 give -1.
     */
    public static int fromSlotIndexToMXChannelType(int index) {
        switch (index) {
            case SLOT_NUMBER_MADI1: return 6;
            case SLOT_NUMBER_MADI2: return 7;
            case SLOT_NUMBER_NET1: return 0;
            case SLOT_NUMBER_NET2: return 1;
            case SLOT_NUMBER_NET3: return 2;
            case SLOT_NUMBER_NET4: return 3;
            case SLOT_NUMBER_NET5: return 4;
            case SLOT_NUMBER_NET6: return 5;
            default:
                return -1;
        }
    }

}
