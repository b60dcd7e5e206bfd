/*
 * Named key constants for the device's input and output groups; each is a TabKey whose string
 * equals its field name. Input has 26 keys and Output has 41. Both classes declare the SLOT, MADI,
 * NETWORK, FLEX_CHANNELS and SUMMING_BUS keys with the same strings but as separate TabKey
 * objects. As a result, the string alone does not tell an input key from an output key.
 */
package pro.alvetro.directout.gui.prodigy;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("PRODIGY")
public class ProdigyPatchNames extends PatchNames {

    /**
     * Input keys are eight SLOT keys, four MADI keys, a plain NETWORK plus six numbered ones,
     * GENERATOR, INPUT_MANAGER, FLEX_CHANNELS, one MATMIX key per size (16x4, 8x8 and 64x64) and
     * SUMMING_BUS.
     */
    public static class Input implements TabNamesEnum {

        public static final TabKey SLOT1 = new TabKey("SLOT1");
        public static final TabKey SLOT2 = new TabKey("SLOT2");
        public static final TabKey SLOT3 = new TabKey("SLOT3");
        public static final TabKey SLOT4 = new TabKey("SLOT4");
        public static final TabKey SLOT5 = new TabKey("SLOT5");
        public static final TabKey SLOT6 = new TabKey("SLOT6");
        public static final TabKey SLOT7 = new TabKey("SLOT7");
        public static final TabKey SLOT8 = new TabKey("SLOT8");

        public static final TabKey MADI1 = new TabKey("MADI1");
        public static final TabKey MADI2 = new TabKey("MADI2");
        public static final TabKey MADI3 = new TabKey("MADI3");
        public static final TabKey MADI4 = new TabKey("MADI4");

        /**
         * NETWORK stands apart from NETWORK1 to NETWORK6, giving seven network keys rather than
         * six.
         */
        public static final TabKey NETWORK = new TabKey("NETWORK");
        public static final TabKey NETWORK1 = new TabKey("NETWORK1");
        public static final TabKey NETWORK2 = new TabKey("NETWORK2");
        public static final TabKey NETWORK3 = new TabKey("NETWORK3");
        public static final TabKey NETWORK4 = new TabKey("NETWORK4");
        public static final TabKey NETWORK5 = new TabKey("NETWORK5");
        public static final TabKey NETWORK6 = new TabKey("NETWORK6");

        /**
         * GENERATOR and INPUT_MANAGER exist only in Input.
         */
        public static final TabKey GENERATOR = new TabKey("GENERATOR");
        public static final TabKey INPUT_MANAGER = new TabKey("INPUT_MANAGER");
        public static final TabKey FLEX_CHANNELS = new TabKey("FLEX_CHANNELS");

        /**
         * Input has a single key per MATMIX size, whereas Output numbers its 16x4 and 8x8 keys
         * from 1 to 8.
         */
        public static final TabKey MATMIX_16x4 = new TabKey("MATMIX_16x4");
        public static final TabKey MATMIX_8x8 = new TabKey("MATMIX_8x8");
        public static final TabKey MATMIX_64x64 = new TabKey("MATMIX_64x64");

        public static final TabKey SUMMING_BUS = new TabKey("SUMMING_BUS");

    }



    /**
     * Output repeats Input's SLOT, MADI and NETWORK keys and adds two PHONES keys, FLEX_CHANNELS,
     * eight numbered MATMIX keys each for 16x4 and 8x8, one MATMIX_64x64, SIDE_CHAIN and
     * SUMMING_BUS.
     */
    public static class Output implements TabNamesEnum {

        /**
         * These strings match Input's SLOT keys exactly, so a lookup by string alone cannot tell
         * the two apart.
         */
        public static final TabKey SLOT1 = new TabKey("SLOT1");
        public static final TabKey SLOT2 = new TabKey("SLOT2");
        public static final TabKey SLOT3 = new TabKey("SLOT3");
        public static final TabKey SLOT4 = new TabKey("SLOT4");
        public static final TabKey SLOT5 = new TabKey("SLOT5");
        public static final TabKey SLOT6 = new TabKey("SLOT6");
        public static final TabKey SLOT7 = new TabKey("SLOT7");
        public static final TabKey SLOT8 = new TabKey("SLOT8");

        public static final TabKey MADI1 = new TabKey("MADI1");
        public static final TabKey MADI2 = new TabKey("MADI2");
        public static final TabKey MADI3 = new TabKey("MADI3");
        public static final TabKey MADI4 = new TabKey("MADI4");

        public static final TabKey NETWORK = new TabKey("NETWORK");
        public static final TabKey NETWORK1 = new TabKey("NETWORK1");
        public static final TabKey NETWORK2 = new TabKey("NETWORK2");
        public static final TabKey NETWORK3 = new TabKey("NETWORK3");
        public static final TabKey NETWORK4 = new TabKey("NETWORK4");
        public static final TabKey NETWORK5 = new TabKey("NETWORK5");
        public static final TabKey NETWORK6 = new TabKey("NETWORK6");

        /**
         * PHONES1 and PHONES2 exist only in Output.
         */
        public static final TabKey PHONES1 = new TabKey("PHONES1");
        public static final TabKey PHONES2 = new TabKey("PHONES2");
        public static final TabKey FLEX_CHANNELS = new TabKey("FLEX_CHANNELS");

        /**
         * The suffixes _1 to _8 number the 16x4 keys; for example, MATMIX_16x4_3 is the third of
         * eight.
         */
        public static final TabKey MATMIX_16x4_1 = new TabKey("MATMIX_16x4_1");
        public static final TabKey MATMIX_16x4_2 = new TabKey("MATMIX_16x4_2");
        public static final TabKey MATMIX_16x4_3 = new TabKey("MATMIX_16x4_3");
        public static final TabKey MATMIX_16x4_4 = new TabKey("MATMIX_16x4_4");
        public static final TabKey MATMIX_16x4_5 = new TabKey("MATMIX_16x4_5");
        public static final TabKey MATMIX_16x4_6 = new TabKey("MATMIX_16x4_6");
        public static final TabKey MATMIX_16x4_7 = new TabKey("MATMIX_16x4_7");
        public static final TabKey MATMIX_16x4_8 = new TabKey("MATMIX_16x4_8");

        /**
         * The 8x8 keys use the same _1 to _8 numbering as the 16x4 keys above.
         */
        public static final TabKey MATMIX_8x8_1 = new TabKey("MATMIX_8x8_1");
        public static final TabKey MATMIX_8x8_2 = new TabKey("MATMIX_8x8_2");
        public static final TabKey MATMIX_8x8_3 = new TabKey("MATMIX_8x8_3");
        public static final TabKey MATMIX_8x8_4 = new TabKey("MATMIX_8x8_4");
        public static final TabKey MATMIX_8x8_5 = new TabKey("MATMIX_8x8_5");
        public static final TabKey MATMIX_8x8_6 = new TabKey("MATMIX_8x8_6");
        public static final TabKey MATMIX_8x8_7 = new TabKey("MATMIX_8x8_7");
        public static final TabKey MATMIX_8x8_8 = new TabKey("MATMIX_8x8_8");

        /**
         * Unlike the 16x4 and 8x8 keys, the 64x64 key has no number suffix, just as in Input.
         * SIDE_CHAIN has no Input counterpart.
         */
        public static final TabKey MATMIX_64x64 = new TabKey("MATMIX_64x64");
        public static final TabKey SIDE_CHAIN = new TabKey("SIDE_CHAIN");
        public static final TabKey SUMMING_BUS = new TabKey("SUMMING_BUS");

    }

}
