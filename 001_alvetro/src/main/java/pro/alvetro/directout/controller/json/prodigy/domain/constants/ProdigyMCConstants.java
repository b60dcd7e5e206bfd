/*
 * Sets the counts for one model (321 inputs, 324 outputs, 8 slots, 1 AoIP, 1 word clock, 18 sync
 * sources) and converts channel numbers by fixed range shifts, giving -1 outside the mapped
 * ranges.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

public class ProdigyMCConstants extends ProdigyConstants {

    public static final int NUM_SYNC_SOURCES = 18;

    /**
     * MADIs, channels per slot, sources per slot and AES per slot keep the base-class defaults of
     * 2, 8, 4 and 4.
     */
    public ProdigyMCConstants() {
        inputs = 321;
        outputs = 324;
        aoips = 1;
        slots = 8;
        wcks = 1;
        madi2Modules = 1;
        syncSources = NUM_SYNC_SOURCES;
    }

    /**
     * Alvetro 0–63 go to core 384–447, 64–319 go to core 0–255 (e.g. 70 → 6), and 320–323 go to
     * 448–451. Everything else gives -1.
     */
    @Override
    public int alvetroToCoredOut(int chn) {
        if (chn < 0) return -1;
        else if (chn < 64) return chn + 384;
        else if (chn < 320) return chn - 64;
        else if (chn < 324) return chn + 128;
        else return -1;
    }

    /**
     * Exact reverse of alvetroToCoredOut. Core 256–383 and anything from 452 up give -1.
     */
    @Override
    public int coredToAlvetroOut(int chn) {
        if (chn < 0) return -1;
        else if (chn < 256) return chn + 64;
        else if (chn < 384) return -1; //Unused
        else if (chn < 448) return chn - 384;
        else if (chn < 452) return chn - 128;
        else return -1;
    }

    /**
     * Alvetro 0–63 go to core 384–447, 64–319 to 0–255, 320–329 to 448–457, 512–543 to 256–287
     * (e.g. 520 → 264) and 544–575 to 480–511; 330–511, 576 and up, and negatives give -1.
     */
    @Override
    public int alvetroToCoredIn(int chn) {
        if (chn < 0) return -1;
        else if (chn < 64) return chn + 384;
        else if (chn < 320) return chn - 64;
        else if (chn < 330) return 448 + (chn - 320);
        else if (chn >= 512 && chn < 544) return 256 + (chn - 512);
        else if (chn >= 544 && chn < 576) return 480 + (chn - 544);
        else return -1;
    }

    /**
     * Reverse of alvetroToCoredIn. Core 288–383 and 458–479 give -1.
     */
    @Override
    public int coredToAlvetroIn(int chn) {
        // For example, core 264 gives 264 − 256 + 512 = 520, which undoes the 512–543 branch of
        // alvetroToCoredIn.
        if (chn < 0) return -1;
        else if (chn < 256) return chn + 64;
        else if (chn < 288) return chn - 256 + 512;
        else if (chn < 448 && chn >= 384) return chn - 384;
        else if (chn >= 448 && chn < 458) return 320 + (chn - 448);
        else if (chn >= 480 && chn < 512) return 544 + (chn - 480);
        else return -1;
    }
}
