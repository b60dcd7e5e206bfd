/*
 * Declares the tab keys for this device's patch tabs as static TabKey constants, split into an
 * Input group and an Output group under the root name given by @TabKeyRoot. The groups reuse many
 * key strings, such as "SLOT1" and "NETWORK". Input.SLOT1 and Output.SLOT1 are therefore separate
 * objects built from the same string. Output adds keys that Input lacks, and Input has two keys
 * that Output does not.
 */
package pro.alvetro.directout.gui.prodigy;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("PRODIGY")
public class ProdigyPatchNames extends PatchNames {

    /**
     * Input keys: eight slots, two MADI ports, a plain NETWORK key plus six numbered ones,
     * GENERATOR, INPUT_MANAGER, FLEX_CHANNELS, two matrix keys and SUMMING_BUS.
     */
    public static class Input implements TabNamesEnum {
        public final static TabKey SLOT1 = new TabKey("SLOT1");
        public final static TabKey SLOT2 = new TabKey("SLOT2");
        public final static TabKey SLOT3 = new TabKey("SLOT3");
        public final static TabKey SLOT4 = new TabKey("SLOT4");
        public final static TabKey SLOT5 = new TabKey("SLOT5");
        public final static TabKey SLOT6 = new TabKey("SLOT6");
        public final static TabKey SLOT7 = new TabKey("SLOT7");
        public final static TabKey SLOT8 = new TabKey("SLOT8");
        public final static TabKey MADI1 = new TabKey("MADI1");
        public final static TabKey MADI2 = new TabKey("MADI2");
        /**
         * NETWORK is its own key, separate from NETWORK1 to NETWORK6.
         */
        public final static TabKey NETWORK = new TabKey("NETWORK");
        public final static TabKey NETWORK1 = new TabKey("NETWORK1");
        public final static TabKey NETWORK2 = new TabKey("NETWORK2");
        public final static TabKey NETWORK3 = new TabKey("NETWORK3");
        public final static TabKey NETWORK4 = new TabKey("NETWORK4");
        public final static TabKey NETWORK5 = new TabKey("NETWORK5");
        public final static TabKey NETWORK6 = new TabKey("NETWORK6");

        /**
         * GENERATOR and INPUT_MANAGER exist only on the input side.
         */
        public final static TabKey GENERATOR = new TabKey("GENERATOR");

        public final static TabKey INPUT_MANAGER = new TabKey("INPUT_MANAGER");

        public final static TabKey FLEX_CHANNELS = new TabKey("FLEX_CHANNELS");

        /**
         * The input side has one key per matrix size, while Output has eight numbered keys for
         * each size.
         */
        public final static TabKey MATMIX_16x4 = new TabKey("MATMIX_16x4");
        public final static TabKey MATMIX_8x8 = new TabKey("MATMIX_8x8");

        public final static TabKey SUMMING_BUS = new TabKey("SUMMING_BUS");

    }

    /**
     * Output repeats the slot, MADI, network, FLEX_CHANNELS and SUMMING_BUS keys. It adds PHONES1,
     * PHONES2, SIDE_CHAIN and numbered matrix keys, and has no GENERATOR or INPUT_MANAGER.
     */
    public static class Output implements TabNamesEnum {
        public final static TabKey SLOT1 = new TabKey("SLOT1");

        public final static TabKey SLOT2 = new TabKey("SLOT2");

        public final static TabKey SLOT3 = new TabKey("SLOT3");
        public final static TabKey SLOT4 = new TabKey("SLOT4");
        public final static TabKey SLOT5 = new TabKey("SLOT5");
        public final static TabKey SLOT6 = new TabKey("SLOT6");
        public final static TabKey SLOT7 = new TabKey("SLOT7");
        public final static TabKey SLOT8 = new TabKey("SLOT8");
        public final static TabKey MADI1 = new TabKey("MADI1");
        public final static TabKey MADI2 = new TabKey("MADI2");
        public final static TabKey NETWORK = new TabKey("NETWORK");
        public final static TabKey NETWORK1 = new TabKey("NETWORK1");
        public final static TabKey NETWORK2 = new TabKey("NETWORK2");
        public final static TabKey NETWORK3 = new TabKey("NETWORK3");
        public final static TabKey NETWORK4 = new TabKey("NETWORK4");
        public final static TabKey NETWORK5 = new TabKey("NETWORK5");
        public final static TabKey NETWORK6 = new TabKey("NETWORK6");

        /**
         * Two PHONES keys, which exist only on the output side.
         */
        public final static TabKey PHONES1 = new TabKey("PHONES1");
        public final static TabKey PHONES2 = new TabKey("PHONES2");

        public final static TabKey FLEX_CHANNELS = new TabKey("FLEX_CHANNELS");

        /**
         * Eight MATMIX_16x4 keys, suffixed _1 to _8. The input side has just one MATMIX_16x4 key.
         */
        public final static TabKey MATMIX_16x4_1 = new TabKey("MATMIX_16x4_1");
        public final static TabKey MATMIX_16x4_2 = new TabKey("MATMIX_16x4_2");
        public final static TabKey MATMIX_16x4_3 = new TabKey("MATMIX_16x4_3");
        public final static TabKey MATMIX_16x4_4 = new TabKey("MATMIX_16x4_4");
        public final static TabKey MATMIX_16x4_5 = new TabKey("MATMIX_16x4_5");
        public final static TabKey MATMIX_16x4_6 = new TabKey("MATMIX_16x4_6");
        public final static TabKey MATMIX_16x4_7 = new TabKey("MATMIX_16x4_7");
        public final static TabKey MATMIX_16x4_8 = new TabKey("MATMIX_16x4_8");

        /**
         * Eight MATMIX_8x8 keys, suffixed _1 to _8, following the same pattern as the 16x4 group.
         */
        public final static TabKey MATMIX_8x8_1 = new TabKey("MATMIX_8x8_1");
        public final static TabKey MATMIX_8x8_2 = new TabKey("MATMIX_8x8_2");
        public final static TabKey MATMIX_8x8_3 = new TabKey("MATMIX_8x8_3");
        public final static TabKey MATMIX_8x8_4 = new TabKey("MATMIX_8x8_4");
        public final static TabKey MATMIX_8x8_5 = new TabKey("MATMIX_8x8_5");
        public final static TabKey MATMIX_8x8_6 = new TabKey("MATMIX_8x8_6");
        public final static TabKey MATMIX_8x8_7 = new TabKey("MATMIX_8x8_7");
        public final static TabKey MATMIX_8x8_8 = new TabKey("MATMIX_8x8_8");

        /**
         * SIDE_CHAIN appears only in Output.
         */
        public final static TabKey SIDE_CHAIN = new TabKey("SIDE_CHAIN");

        /**
         * SUMMING_BUS uses the same string as the input-side key, so it is told apart only by its
         * enclosing class.
         */
        public final static TabKey SUMMING_BUS = new TabKey("SUMMING_BUS");
    }
}
