/*
 * Sets the counts for another model (449 inputs, 452 outputs, 4 slots, 18 sync sources taken from
 * NUM_AUTOCLOCK_ENTRIES) and converts channel numbers by fixed range shifts. On the input side it
 * also has one single-value case and passes values from 512 up through unchanged. The remaining
 * constants are fixed sizes kept with this model and are not used by its methods.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public class ProdigyMPConstants extends ProdigyConstants {

    /**
     * Both are 512, the same value as INTERNAL_ROUTING_SIZE in the base class.
     */
    public static final int MAX_INTERNAL_INPUT = 512;
    public static final int MAX_INTERNAL_OUTPUT = 512;

    public static final int NUM_MIXER_SOURCES = 8;
    public static final int NUM_MIXER_DESTINATIONS = 8;
    public static final int NUM_DSP_CHANNEL_PLUGIN = 4;
    public static final int NUM_EQ_LAYERS = 3;
    public static final int NUM_FIR_EQ_FILTERS = 32;
    public static final int NUM_IIR_EQ_FILTERS = 6;
    public static final int NUM_FIR_EQ = 32;
    public static final int NUM_IIR_EQ = 32;
    public static final int NUM_DELAY = 32;
    public static final int NUM_DYNAMIC = 32;
    public static final int NUM_INSERT = 128;
    public static final int NUM_MIXER = 32;
    public static final int NUM_DSP_CHANNEL = 32;
    public static final int NUM_INPUT_MANAGER = 32;
    public static final int NUM_INPUT_MANAGER_SOURCES = 6;
    public static final int NUM_AUTOCLOCK_ENTRIES = 18;

    public static final int GROUP_DSP_ASSIGNEMNT = 320;

    public static final int NUM_AUTOMIX_GROUPS = 16;

    /**
     * Unlike ProdigyMCConstants, aoips, wcks and madi2Modules are 2 here; the per-slot counts keep
     * the base-class defaults.
     */
    public ProdigyMPConstants() {
        inputs = 449;
        outputs = 452;
        aoips = 2;
        slots = 4;
        wcks = 2;
        madi2Modules = 2;
        syncSources = NUM_AUTOCLOCK_ENTRIES;
    }

    /**
     * Alvetro 0–31 go to core 384–415, 32–415 shift down by 32 (e.g. 40 → 8), and 416–419 go to
     * 448–451. Everything else gives -1.
     */
    @Override
    public int alvetroToCoredOut(int chn) {
        if (chn < 0) return -1;
        else if (chn < 32) return chn + 384;
        else if (chn < 416) return chn - 32;
        else if (chn < 420) return chn + 32;
        else return -1;
    }

    /**
     * Reverse of alvetroToCoredOut. Core 416–447 and anything from 452 up give -1.
     */
    @Override
    public int coredToAlvetroOut(int chn) {
        if (chn < 0) return -1;
        else if (chn < 384) return chn + 32;
        else if (chn < 416) return chn - 384;
        else if (chn < 448) return -1; //Unused
        else if (chn < 452) return chn - 32;
        else return -1;
    }

    /**
     * Alvetro 0–31 go to core 384–415 and 32–415 shift down by 32. 416–423 go to 448–455 (e.g. 420
     * → 452), 432 goes to 510, and 512 and up pass through unchanged. 424–431, 433–511 and
     * negatives give -1.
     */
    @Override
    public int alvetroToCoredIn(int chn) {
        if (chn < 0) return -1;
        else if (chn < 32) return chn + 384;
        else if (chn < 416) return chn - 32;
        else if (chn == 432) return 510;
        else if (chn < 424) return 448 + (chn - 416);
        else if (chn >= 512) return chn;
        else return -1;
    }

    /**
     * Core 448–457 give alvetro 416–425 and core 510 gives 432. Values from 512 up are unchanged.
     * Core 416–447 and the other values below 512 give -1.
     */
    @Override
    public int coredToAlvetroIn(int chn) {
        // For example, core 453 gives 416 + 5 = 421 and core 20 gives 52; 458–509 and 511 reach
        // the final -1.
        if (chn < 0) return -1;
        else if (chn < 384) return chn + 32;
        else if (chn < 416) return chn - 384;
        else if (chn < 448) return -1;
        else if (chn == 510) return 432;
        else if (chn < 458) return 416 + (chn - 448);
        else if (chn >= 512) return chn;
        else return -1;
    }
}
