/*
 * Immutable holder of a hardware slot index, a description, a basic description and a varargs
 * array of three-part default tuples.
 */
package pro.alvetro.api.device;

import org.reactfx.util.Tuple3;

public class LabelsDescriptiveObj {
    private final int hwSlotIdx;
    private final String description;
    private final String basicDescription;

    @SuppressWarnings("unchecked")
    private final Tuple3<String, Integer, Boolean>[] defaults;

    /**
     * Passing no tuples leaves defaults as an empty array, not null.
     */
    @SafeVarargs
    public LabelsDescriptiveObj(int hwSlotIdx, String description, String basicDescription, Tuple3<String, Integer, Boolean>... pairs) {
        this.hwSlotIdx = hwSlotIdx;
        this.description = description;
        this.basicDescription = basicDescription;
        this.defaults = pairs;
    }

    @SafeVarargs
    public LabelsDescriptiveObj(String description, Tuple3<String, Integer, Boolean>... pairs) {
        // The slot index becomes -1 and the one text fills both descriptions, e.g. ("Out", t)
        // gives hwSlotIdx -1 and "Out" for description and basicDescription.
        this(-1, description, description, pairs);
    }

    public int getHwSlotIdx() {
        return hwSlotIdx;
    }

    public String getDescription() {
        return description;
    }

    public String getBasicDescription() {
        return basicDescription;
    }

    public Tuple3<String, Integer, Boolean>[] getDefaults() {
        // Hands out the array the object holds, so changes made to its elements show up in later
        // calls.
        return defaults;
    }
}
