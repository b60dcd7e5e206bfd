/*
 * Declares the tab keys of the device GUI as constant TabKey fields, grouped in nested
 * TabNamesEnum classes and added to the shared ProdigyTabNames keys under the root value "MP". The
 * groups cover input managers, the DSP sections, automix groups, matrix mixers and their busses,
 * plugins and external plugin blocks, and DSP settings. Most keys carry readable labels, but the
 * Managers and Busses groups carry zero-based index strings instead.
 */
package pro.alvetro.directout.device.prodigyMP.gui;

import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * The root value "MP" is attached to the whole class through the TabKeyRoot annotation.
 */
@TabKeyRoot("MP")
public class ProdigyMPTabNames extends ProdigyTabNames {

    public static class InputManager implements TabNamesEnum {
        /**
         * Each constant is named after the upper bound of its range (INPUT_MANAGER_8 covers 1-8);
         * four blocks of eight cover 32 managers.
         */
        public static final TabKey INPUT_MANAGER_8 = new TabKey("Input Manager 1-8");
        public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
        public static final TabKey INPUT_MANAGER_24 = new TabKey("Input Manager 17-24");
        public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");

        public static class Managers implements TabNamesEnum {
            /**
             * Keys are zero-based index strings: IN_MNG_n carries n-1, so IN_MNG_1 is "0" and
             * IN_MNG_8 is "7".
             */
            public static final TabKey IN_MNG_1 = new TabKey("0");
            public static final TabKey IN_MNG_2 = new TabKey("1");
            public static final TabKey IN_MNG_3 = new TabKey("2");
            public static final TabKey IN_MNG_4 = new TabKey("3");
            public static final TabKey IN_MNG_5 = new TabKey("4");
            public static final TabKey IN_MNG_6 = new TabKey("5");
            public static final TabKey IN_MNG_7 = new TabKey("6");
            public static final TabKey IN_MNG_8 = new TabKey("7");
        }
    }

    /**
     * Top-level DSP section keys; the nested classes below subdivide some of these sections.
     */
    public static class Dsp implements TabNamesEnum {
        public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
        public static final TabKey AUTOMIX = new TabKey("AutoMix");
        /**
         * Each constant takes the first dimension of its label: MATMIX_16 is "MatMix 16x4" and
         * MATMIX_8 is "MatMix 8x8".
         */
        public static final TabKey MATMIX_16 = new TabKey("MatMix 16x4");
        public static final TabKey MATMIX_8 = new TabKey("MatMix 8x8");
        public static final TabKey PLUGINS = new TabKey("Plugins");
        public static final TabKey DSP_ROUTING = new TabKey("DSP Routing");
        public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");

        /**
         * Sixteen automix keys "A 1" to "A 16", one-based to match the constant suffix, unlike the
         * zero-based Managers keys.
         */
        public static final class Automix implements TabNamesEnum {
            public static final TabKey AUTOMIX_1 = new TabKey("A 1");
            public static final TabKey AUTOMIX_2 = new TabKey("A 2");
            public static final TabKey AUTOMIX_3 = new TabKey("A 3");
            public static final TabKey AUTOMIX_4 = new TabKey("A 4");
            public static final TabKey AUTOMIX_5 = new TabKey("A 5");
            public static final TabKey AUTOMIX_6 = new TabKey("A 6");
            public static final TabKey AUTOMIX_7 = new TabKey("A 7");
            public static final TabKey AUTOMIX_8 = new TabKey("A 8");
            public static final TabKey AUTOMIX_9 = new TabKey("A 9");
            public static final TabKey AUTOMIX_10 = new TabKey("A 10");
            public static final TabKey AUTOMIX_11 = new TabKey("A 11");
            public static final TabKey AUTOMIX_12 = new TabKey("A 12");
            public static final TabKey AUTOMIX_13 = new TabKey("A 13");
            public static final TabKey AUTOMIX_14 = new TabKey("A 14");
            public static final TabKey AUTOMIX_15 = new TabKey("A 15");
            public static final TabKey AUTOMIX_16 = new TabKey("A 16");
        }

        /**
         * Sixteen matrix mixer keys, one-based, with each label number equal to the constant's
         * suffix.
         */
        public static class MatMix implements TabNamesEnum {
            public static final TabKey MATMIX_1 = new TabKey("MatMix 1");
            public static final TabKey MATMIX_2 = new TabKey("MatMix 2");
            public static final TabKey MATMIX_3 = new TabKey("MatMix 3");
            public static final TabKey MATMIX_4 = new TabKey("MatMix 4");
            public static final TabKey MATMIX_5 = new TabKey("MatMix 5");
            public static final TabKey MATMIX_6 = new TabKey("MatMix 6");
            public static final TabKey MATMIX_7 = new TabKey("MatMix 7");
            public static final TabKey MATMIX_8 = new TabKey("MatMix 8");
            public static final TabKey MATMIX_9 = new TabKey("MatMix 9");
            public static final TabKey MATMIX_10 = new TabKey("MatMix 10");
            public static final TabKey MATMIX_11 = new TabKey("MatMix 11");
            public static final TabKey MATMIX_12 = new TabKey("MatMix 12");
            public static final TabKey MATMIX_13 = new TabKey("MatMix 13");
            public static final TabKey MATMIX_14 = new TabKey("MatMix 14");
            public static final TabKey MATMIX_15 = new TabKey("MatMix 15");
            public static final TabKey MATMIX_16 = new TabKey("MatMix 16");

            /**
             * Bus letters map to zero-based index strings by position: BUS_A is "0" and BUS_H is
             * "7".
             */
            public static class Busses implements TabNamesEnum {
                public static final TabKey BUS_A = new TabKey("0");
                public static final TabKey BUS_B = new TabKey("1");
                public static final TabKey BUS_C = new TabKey("2");
                public static final TabKey BUS_D = new TabKey("3");
                public static final TabKey BUS_E = new TabKey("4");
                public static final TabKey BUS_F = new TabKey("5");
                public static final TabKey BUS_G = new TabKey("6");
                public static final TabKey BUS_H = new TabKey("7");
            }
        }

        /**
         * EXTERNAL is further split into numbered blocks by the nested External class.
         */
        public static class Plugins implements TabNamesEnum {
            public static final TabKey FIR_EQUALIZER = new TabKey("FIR Equalizer");
            public static final TabKey IIR_EQUALIZER = new TabKey("IIR Equalizer");
            public static final TabKey DELAY = new TabKey("Delay");
            public static final TabKey DYNAMIC = new TabKey("Dynamic");
            public static final TabKey EXTERNAL = new TabKey("External");

            /**
             * Eight blocks of sixteen, each named after its upper bound (EXTERNAL_48 covers
             * 33-48), giving 128 external slots in all.
             */
            public static class External implements TabNamesEnum {
                public static final TabKey EXTERNAL_16 = new TabKey("External 1-16");
                public static final TabKey EXTERNAL_32 = new TabKey("External 17-32");
                public static final TabKey EXTERNAL_48 = new TabKey("External 33-48");
                public static final TabKey EXTERNAL_64 = new TabKey("External 49-64");
                public static final TabKey EXTERNAL_80 = new TabKey("External 65-80");
                public static final TabKey EXTERNAL_96 = new TabKey("External 81-96");
                public static final TabKey EXTERNAL_112 = new TabKey("External 97-112");
                public static final TabKey EXTERNAL_128 = new TabKey("External 113-128");
            }
        }

        /**
         * Repeats the labels "Flex Channels", "MatMix 16x4", "MatMix 8x8" and "AutoMix" already
         * used in Dsp, as separate TabKey instances in their own group.
         */
        public static class DspSettings implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
            public static final TabKey MATMIX_16 = new TabKey("MatMix 16x4");
            public static final TabKey MATMIX_8 = new TabKey("MatMix 8x8");
            public static final TabKey AUTOMIX_SETTINGS = new TabKey("AutoMix");

        }

    }

}
