/*
 * Holds the channel and module counts of one device model and translates its channel numbers
 * between alvetro and core numbering. The static limits are shared by all models. The instance
 * fields are package-private, so subclass constructors in this package assign them and the getters
 * read them back. Each conversion returns -1 when a channel has no counterpart.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public abstract class ProdigyConstants {

    public static final int MAX_MUTE_GROUPS = 5;
    public static final int MAX_INPUTS = 1664;
    public static final int MAX_OUTPUTS = 1664;
    public static final int MAX_SLOTS = 8;
    public static final int MAX_MADI = 2;
    public static final int MAX_AOIP = 6;
    public static final int MAX_WCK = 2;
    public static final int MAX_SRC_PER_SLOT = 4;
    public static final int MAX_AES_PER_SLOT = 4;
    public static final int MAX_CHANNELS_PER_SLOT = 8;

    public static final int MAX_LABEL_SIZE = 16;
    public static final int INTERNAL_ROUTING_SIZE = 512;
    public static final int NUM_GROUPS = 16;
    public static final int NUM_SLOTS_NAMES = 16;
    public static final int NUM_SUM_BUS = 32;
    public static final int NUM_MADI2_SLOTS = 2;

    public static final int NUM_CH_NETWORK_STD = 128;

    public static final String STATUS_PROP_SYSTEM_LICENSE = "systemLicense";

    /**
     * Fields without an initializer stay 0 until a subclass constructor sets them.
     */
    int outputs;
    int inputs;
    int aoips;
    /**
     * This default and those of channelsPerSlot, srcPerSlot and aesPerSlot equal MAX_MADI,
     * MAX_CHANNELS_PER_SLOT, MAX_SRC_PER_SLOT and MAX_AES_PER_SLOT; none of the three subclasses
     * here reassigns them.
     */
    int madis = 2;
    int slots;
    int channelsPerSlot = 8;
    int srcPerSlot = 4;
    int wcks;
    int aesPerSlot = 4;
    int madi2Modules;
    int syncSources;

    protected ProdigyConstants() {
    }

    public int OUTPUTs() {
        return outputs;
    }

    public int INPUTs() {
        return inputs;
    }

    public int AOIPs() {
        return aoips;
    }

    public int MADIs() {
        return madis;
    }

    public int SLOTs() {
        return slots;
    }

    public int CHANNELS_PER_SLOT() {
        return channelsPerSlot;
    }

    public int SRC_PER_SLOT() {
        return srcPerSlot;
    }

    public int WCKSs() {
        return wcks;
    }

    public int MADI2_MODULES() {
        return madi2Modules;
    }

    public int AES_PER_SLOT() {
        return aesPerSlot;
    }

    public int SYNC_SOURCES() {
        return syncSources;
    }

    // Channel index conversions between alvetro and core numbering; -1 means no mapping
    public abstract int alvetroToCoredOut(int chn);

    /**
     * In every subclass here, this reverses alvetroToCoredOut for each channel that has a mapping.
     */
    public abstract int coredToAlvetroOut(int chn);

    /**
     * Input-side counterpart of alvetroToCoredOut, with the same -1 convention.
     */
    public abstract int alvetroToCoredIn(int chn);

    public abstract int coredToAlvetroIn(int chn);
}
