/*
 * Mirrors a device's PA tuning settings as JavaFX read-only properties and writes chosen group
 * configurations into its DSP values. The constructor binds each wrapper to a ValueFX from the
 * device's values map. Setters write to that ValueFX, and the wrapper follows through its binding;
 * some wrappers also push changes into the routing and bus-assign facades. A license listener
 * counts the valid DSP licenses on the FX thread and sets the OFF, PA4 or PA8 status, which drives
 * the channel counts, the offered configurations, the busy destinations and the phones flags. The
 * static methods apply labels, links, levels and assignments, and dispose detaches the listener.
 */
package pro.alvetro.directout.facade.ace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.delay.AcePATuningSoloBusDelayFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The constructor has package access, so instances come from this package. Inside the constructor
 * the status wrapper is created before anything else, because the two group configuration bindings
 * list it as a dependency and read it when they evaluate.
 */
public class AcePATuningFacade {

    /**
     * Every master output has four destinations and there are at most eight master outputs, so the
     * "pa_master_output" list is read as 8 x 4 = 32 routing entries. PA4 uses master outputs 0 to
     * 3 and PA8 uses 0 to 7 (see collectBusyDestinations).
     */
    public static final int NUM_MASTER_OUT_PER_CONSOLE = 4;
    public static final int NUM_MASTER_OUT_DESTINATIONS = NUM_MASTER_OUT_PER_CONSOLE;
    public static final int NUM_MASTER_OUT_MAX = 8;

    /**
     * Number of DSP input slots in each mode. The value for PA8 also sizes the input stereo flags
     * and the count of input DSP assignments written by applyGroupConfiguration.
     */
    public static final int NUM_INPUT_PA4_MODE = 8;
    public static final int NUM_INPUT_PA8_MODE = 12;

    /**
     * Number of DSP output slots in each mode. The status setter copies one of these values into
     * dspOutNum.
     */
    public static final int NUM_OUTPUT_PA4_MODE = 4;
    public static final int NUM_OUTPUT_PA8_MODE = 8;

    public static final int NUM_AUX_CHANNELS = 4;
    /**
     * Aux input n (0-based) routes flex channel OFFSET_FLEX_AUX + n, so auxIn1 to auxIn4 land on
     * flex channels 4 to 7, the same indexes as INDEXES_DSP_AUX.
     */
    public static final int OFFSET_FLEX_AUX = 4;
    /**
     * The main Smaart mic uses sum bus 2. Extra mic i uses bus OFFSET_SUM_BUS_SMAART_MIC + 1 + i,
     * so the three extra mics use buses 3, 4 and 5.
     */
    public static final int OFFSET_SUM_BUS_SMAART_MIC = 2;

    /**
     * The lower, upper and aux index groups are joined into dspInIndexes. PA4 uses lower and aux,
     * which gives 8 entries and matches NUM_INPUT_PA4_MODE. PA8 uses all three, which gives 12
     * entries and matches NUM_INPUT_PA8_MODE.
     */
    public static final int[] INDEXES_DSP_LOWER = new int[] {
            0, 1, 2, 3
    };

    public static final int[] INDEXES_DSP_UPPER = new int[] {
            8, 9, 10, 11
    };

    /**
     * Aux indexes are left out of the input plugin link mask and out of input manager stereo,
     * because INDEXES_IN_MNG_ON_FLEX does not contain them.
     */
    public static final int[] INDEXES_DSP_AUX = new int[] {
            4, 5, 6, 7
    };

    public static final int[] INDEXES_MATRIX_SOURCES = new int[] {
            2048, 2053, 2058, 2063,
            2068, 2073, 2078, 2083,
            2692,
            2088, 2093, 2098, 2103
    };

    /**
     * Maps a flex channel index to its matrix source on bus 0. The value 8 is skipped, so flex 7
     * maps to 7 and flex 8 maps to 9. This is the same skip as the source + 1 step that
     * applyGroupConfiguration uses for sources above 7.
     */
    public static final int[] INDEXES_FLEX_ON_MATRIX = new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12
    };

    /**
     * Entry i is the flex channel handled by input manager i. Flex 4 to 7 have no input manager,
     * so looking them up with ArrayUtils.indexOf returns -1.
     */
    public static final int[] INDEXES_IN_MNG_ON_FLEX = new int[] {
            0, 1, 2, 3, 8, 9, 10, 11
    };

    /**
     * Indexed by master output 0 to 7 in applyGroupConfiguration. Entry m is the slot in the
     * flattened "group_assign_delay" list that receives assignment m.
     */
    public static final int[] INDEXES_DELAY_MATMIX = new int[] {
            0, 1, 2, 3, 8, 9, 10, 11
    };

    /**
     * Indexed by master output 0 to 7 when setting output dynamics stereo. The input loop in
     * applyGroupConfiguration uses the same list to skip these dynamics, so inputs only touch
     * dynamics 0 to 3 and 8 to 11.
     */
    public static final int[] INDEXES_DYNAMIC_MATMIX = new int[] {
            4, 5, 6, 7, 12, 13, 14, 15
    };

    public static final int[] INDEXES_IIR_MATMIX = new int[] {
            4, 5, 6, 7, 12, 13, 14, 15
    };

    /**
     * Entry m is the slot in the flattened "group_assign_eq" list that receives output assignment
     * m.
     */
    public static final int[] INDEXES_FIR_MATMIX = new int[] {
            0, 1, 2, 3, 4, 5, 6, 7
    };

    /**
     * Each row is a pair of destination values for one phones output. phonesAsOutput[ph] turns
     * true when any active master output destination equals either value in row ph.
     */
    public static final int[][] INDEXES_PHONES = new int[][] {
            new int[] {780, 781},
            new int[] {782, 783},
    };

    /**
     * The per-mode configuration arrays are filtered once when the class loads. The status setter
     * copies them into the available lists.
     */
    private static final InputGroupsConfiguration[] pa4ModeGroupsConfigurationsIn = InputGroupsConfiguration.valuesOf(Status.PA4);
    private static final InputGroupsConfiguration[] pa8ModeGroupsConfigurationsIn = InputGroupsConfiguration.valuesOf(Status.PA8);
    private static final OutputGroupsConfiguration[] pa4ModeGroupsConfigurationsOut = OutputGroupsConfiguration.valuesOf(Status.PA4);
    private static final OutputGroupsConfiguration[] pa8ModeGroupsConfigurationsOut = OutputGroupsConfiguration.valuesOf(Status.PA8);

    /**
     * This field is not final because dispose sets it to null. auxInputChanged checks for null
     * before it uses the field.
     */
    private AceRoutingFacade routingFacade;

    /**
     * Each of these ValueFX fields is null when its key is missing from the "pa_tuning_mode" map.
     * In that case the matching wrapper stays at -1, and the matching setter cannot be used.
     */
    private final ValueFX auxIn1Value;
    private final ValueFX auxIn2Value;
    private final ValueFX auxIn3Value;
    private final ValueFX auxIn4Value;
    private final ValueFX pinkNoiseInValue;
    private final ValueFX smaartMicInputValue;
    /**
     * Holds one ValueFX per entry of "extra_smaart_mic_inputs", taken from the "routing" key of
     * that entry.
     */
    private final ValueFX[] extraSmaartMicInputValues;
    private final ValueFX smaartReferenceOutputValue;
    private final ValueFX smaartMeasurementOutputValue;
    private final ValueFX[] extraSmaartMeasurementOutputValues;
    private final ValueFX groupsConfigurationInputValue;
    private final ValueFX groupsConfigurationOutputValue;

    // pa_tuning_mode
    private final ReadOnlyIntegerWrapper auxIn1; // FlexChannel
    /**
     * auxIn2 to auxIn4 work like auxIn1. Each starts at -1, is bound to its ValueFX, and pushes
     * its source into the flex routing of channel 4 + n on every invalidation.
     */
    private final ReadOnlyIntegerWrapper auxIn2;
    private final ReadOnlyIntegerWrapper auxIn3;
    private final ReadOnlyIntegerWrapper auxIn4;
    private final ReadOnlyIntegerWrapper pinkNoiseIn; // SumBus #1 & SumBus #2
    private final ReadOnlyIntegerWrapper smaartMicIn; // SumBus #3
    private final ReadOnlyIntegerWrapper[] extraSmaartMicInputs; // SumBus #4, #5, #6
    /**
     * These wrappers have no side effects. They only feed the busy destination list.
     */
    private final ReadOnlyIntegerWrapper[] extraSmaartMeasurementOutputs;
    private final ReadOnlyIntegerWrapper smaartReferenceOut;
    private final ReadOnlyIntegerWrapper smaartMeasurementOut;
    /**
     * Set by the status setter: 0 inputs and 0 outputs when OFF, 8 and 4 in PA4, 12 and 8 in PA8.
     */
    private final ReadOnlyIntegerWrapper dspInNum;
    private final ReadOnlyIntegerWrapper dspOutNum;
    /**
     * Resolved from the payload in the "groupConfigIn" or "groupConfigOut" value together with the
     * current status, through fromPayload.
     */
    private final ReadOnlyObjectWrapper<InputGroupsConfiguration> groupsConfigurationInput;
    private final ReadOnlyObjectWrapper<OutputGroupsConfiguration> groupsConfigurationOutput;
    /**
     * Empty while status is OFF. Otherwise they hold the constants of the current mode, in
     * declaration order.
     */
    private final ObservableList<InputGroupsConfiguration> availableGroupsConfigurationsIn;
    private final ObservableList<OutputGroupsConfiguration> availableGroupsConfigurationsOut;
    private final ReadOnlyListWrapper<Integer> dspInIndexes;

    // pa_master_output
    private final ReadOnlyIntegerWrapper[][] masterOutDestinationArray; // [8][4]
    /**
     * The flat routing list uses the same order as the wrapper array: entry m * 4 + d belongs to
     * master output m, destination d.
     */
    private final List<ValueFX> masterOutputValues; // 8 * 4

    /**
     * The writable backing list. busyDestinations is an unmodifiable view of it that callers
     * observe, and busyDestinationsBinding recomputes the contents.
     */
    private final ObservableList<Integer> internalBusyDestinations;
    private final ObservableList<Integer> busyDestinations;
    private final ObjectBinding<List<Integer>> busyDestinationsBinding;
    /**
     * A subclass of ReadOnlyObjectWrapper whose set method updates the dependent counts and lists
     * before it stores the new status.
     */
    private final ReadOnlyObjectWrapper<Status> status;
    private final AcePATuningSoloBusDelayFacade soloBusDelayFacade;

    private AceLicensesFacade licensesFacade;
    private final ReadOnlyObjectProperty<AceData.Mode> mode;
    /**
     * The strong reference keeps the listener lambda reachable while only the
     * WeakInvalidationListener is registered on the license list. Without it the lambda could be
     * collected, and status would stop following license changes.
     */
    private InvalidationListener licensesListenerStrong;
    private WeakInvalidationListener licenseListener;

    /**
     * The submitted runnable and the FX-thread task read this flag. volatile makes a write from
     * dispose visible to them on other threads.
     */
    private volatile boolean disposed;
    private final ReadOnlyBooleanWrapper[] phonesAsOutput;

    /**
     * Chosen from the number of valid DSP licenses: none gives OFF, one gives PA4, two or more
     * give PA8.
     */
    public enum Status {
        OFF,
        PA4,
        PA8
    }

    /**
     * The arrays line up by index. defaultGroupNames[i] labels group channel groupChannels[i].
     * sourcesNamesArray[g][s] labels channel sourcesArray[g][s]. getAssignments() gives one value
     * per DSP slot, in slot order.
     */
    public interface GroupsConfiguration {
        String getDescription();

        int[] getGroupChannels();

        String[] getDefaultGroupNames();

        int[][] getSourcesArray();

        String[][] getSourcesNamesArray();

        int[] getAssignments();

        int getPayload();

        ChannelCategory getChannelCategory();
    }

    /**
     * The status field filters these constants by mode. A payload is unique within one status but
     * repeats across statuses: 0 and 2 exist in both PA4 and PA8.
     */
    public enum InputGroupsConfiguration
            implements GroupsConfiguration {
        // PA4 Mode
        PA4_1_CONSOLE_LRSF(
                Status.PA4,
                "1 CONSOLE LRSF",
                new int[]{0, 4, 5},
                new String[]{"C1", "ST Aux 1", "ST Aux 2"},
                new int[][]{
                        new int[]{0, 1, 2, 3},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"C1 L", "C1 R", "C1 S", "C1 F"},
                        new String[]{"ST Aux 1 L", "ST Aux 1 R"},
                        new String[]{"ST Aux 2 L", "ST Aux 2 R"}},
                new double[][][] {
                        new double[][] {
                            new double[] {0.0, -144.0, -6.0, -6.0},
                            new double[] {-144.0, 0.0, -6.0, -6.0},
                            new double[] {-144.0, -144.0, 0.0, -144.0},
                            new double[] {-144.0, -144.0, -144.0, 0.0}
                        },
                        new double[][] {
                            new double[] {0.0, -144.0, -6.0, -6.0},
                            new double[] {-144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                            new double[] {0.0, -144.0, -6.0, -6.0},
                            new double[] {-144.0, 0.0, -6.0, -6.0}
                        }
                },
                new int[]{1, 1, 1, 1, 16, 16, 32, 32},
                0
        ),
        /**
         * Two stereo groups, C1 on flex 0 and 1 and C2 on flex 2 and 3. Payload 2 selects this
         * constant while status is PA4.
         */
        PA4_2_STEREO_CONSOLES(
                Status.PA4,
                "2 STEREO CONSOLES",
                new int[]{0, 1, 4, 5},
                new String[]{"C1", "C2", "ST Aux 1", "ST Aux 2"},
                new int[][]{
                        new int[]{0, 1},
                        new int[]{2, 3},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"C1 L", "C1 R"},
                        new String[]{"C2 L", "C2 R"},
                        new String[]{"ST Aux 1 L", "ST Aux 1 R"},
                        new String[]{"ST Aux 2 L", "ST Aux 2 R"}
                },
                new double[][][] {
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0}
                        }
                },
                new int[]{1, 1, 2, 2, 16, 16, 32, 32},
                2
        ),

        // PA8 Mode
        PA8_2_CONSOLES_LRSF(
                Status.PA8,
                "2 CONSOLES LRSF",
                new int[]{0, 1, 4, 5},
                new String[]{"C1", "C2", "ST Aux 1", "ST Aux 2"},
                new int[][]{
                        new int[]{0, 1, 2, 3},
                        new int[]{8, 9, 10, 11},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"C1 L", "C1 R", "C1 S", "C1 F"},
                        new String[]{"C2 L", "C2 R", "C2 S", "C2 F"},
                        new String[]{"ST Aux 1 L", "ST Aux 1 R"},
                        new String[]{"ST Aux 2 L", "ST Aux 2 R"}
                },
                new double[][][] {
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0},
                                new double[] {-144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0, -144.0},
                                new double[] {-144.0, -144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0},
                                new double[] {-144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0, -144.0},
                                new double[] {-144.0, -144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        }
                },
                new int[]{1, 1, 1, 1, 16, 16, 32, 32, 2, 2, 2, 2},
                0
        ),
        /**
         * C1 covers flex 0 to 3 as a four-channel group, C2 and C3 are stereo pairs on flex 8 and
         * 9 and flex 10 and 11, and each level row covers eight buses. Payload 1 exists only in
         * PA8.
         */
        PA8_1_CONSOLE_LRSF_2_STEREO_CONSOLES(
                Status.PA8,
                "1 CONSOLE LRSF + 2 STEREO CONSOLES",
                new int[]{0, 1, 2, 4, 5},
                new String[]{"C1", "C2", "C3", "ST Aux 1", "ST Aux 2"},
                new int[][]{
                        new int[]{0, 1, 2, 3},
                        new int[]{8, 9},
                        new int[]{10, 11},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"C1 L", "C1 R", "C1 S", "C1 F"},
                        new String[]{"C2 L", "C2 R"},
                        new String[]{"C3 L", "C3 R"},
                        new String[]{"ST Aux 1 L", "ST Aux 1 R"},
                        new String[]{"ST Aux 2 L", "ST Aux 2 R"}
                },
                new double[][][] {
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0},
                                new double[] {-144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0, -144.0},
                                new double[] {-144.0, -144.0, -144.0, 0.0, -144.0, -144.0, -144.0, -144.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        }
                },
                new int[]{1, 1, 1, 1, 16, 16, 32, 32, 2, 2, 4, 4},
                1
        ),
        /**
         * Every group holds exactly two sources, so applyGroupConfiguration links and marks as
         * stereo every non-aux source, and no level entry gets the four-channel mute.
         */
        PA8_4_STEREO_CONSOLES(
                Status.PA8,
                "4 STEREO CONSOLES",
                new int[]{0, 1, 2, 3, 4, 5},
                new String[]{"C1", "C2", "C3", "C4", "ST Aux 1", "ST Aux 2"},
                new int[][]{
                        new int[]{0, 1},
                        new int[]{2, 3},
                        new int[]{8, 9},
                        new int[]{10, 11},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"C1 L", "C1 R"},
                        new String[]{"C2 L", "C2 R"},
                        new String[]{"C3 L", "C3 R"},
                        new String[]{"C4 L", "C4 R"},
                        new String[]{"ST Aux 1 L", "ST Aux 1 R"},
                        new String[]{"ST Aux 2 L", "ST Aux 2 R"}
                },
                new double[][][] {
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        },
                        new double[][] {
                                new double[] {0.0, -144.0, -6.0, -6.0, 0.0, -144.0, -6.0, -6.0},
                                new double[] {-144.0, 0.0, -6.0, -6.0, -144.0, 0.0, -6.0, -6.0}
                        }
                },
                new int[]{1, 1, 2, 2, 16, 16, 32, 32, 4, 4, 8, 8},
                2
        );


        /**
         * Used only by valuesOf to filter the constants by mode.
         */
        private final Status status;
        private final String description;
        private final int[] groupChannels; // mapped
        private final String[] defaultGroupNames; // filler
        private final int[][] sourcesArray; // mapped
        private final String[][] sourcesNamesArray; // filler
        private final double[][][] sourcesLevelsArray; // per group and source: levels on the matrix buses
        /**
         * One value per DSP input slot: 8 in PA4 and 12 in PA8. applyGroupConfiguration writes
         * them into "group_assign_dsp" starting at position 64.
         */
        private final int[] assignments; // filler
        /**
         * The number stored in the "groupConfigIn" value. fromPayload uses it to turn that number
         * back into a constant.
         */
        private final int payload;

        InputGroupsConfiguration(
                Status status,
                String description,
                int[] groupChannels,
                String[] defaultGroupNames,
                int[][] sourcesArray,
                String[][] sourcesNamesArray,
                double[][][] sourcesLevelsArray,
                int[] assignments,
                int payload) {
            this.status = status;
            this.description = description;
            this.groupChannels = groupChannels;
            this.defaultGroupNames = defaultGroupNames;
            this.sourcesArray = sourcesArray;
            this.sourcesNamesArray = sourcesNamesArray;
            this.sourcesLevelsArray = sourcesLevelsArray;
            this.assignments = assignments;
            this.payload = payload;
        }

        /**
         * Filters values() by status, so the result keeps declaration order. For OFF the result is
         * empty, because no constant has that status.
         */
        public static InputGroupsConfiguration[] valuesOf(Status status) {
            return Arrays.stream(InputGroupsConfiguration.values())
                    .filter(c -> c.status == status)
                    .toArray(InputGroupsConfiguration[]::new);
        }

        /**
         * Returns the first constant of the mode in declaration order: PA4_1_CONSOLE_LRSF or
         * PA8_2_CONSOLES_LRSF. For OFF the array is empty, so reading index 0 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static InputGroupsConfiguration defaultOf(Status status) {
            return InputGroupsConfiguration.valuesOf(status)[0];
        }

        /**
         * Searches only the constants of the given status. When no payload matches, the result is
         * the PA8 default even if status is PA4. Example: PA4 with payload 2 gives
         * PA4_2_STEREO_CONSOLES; PA4 with payload 1 gives PA8_2_CONSOLES_LRSF; OFF with any
         * payload also gives PA8_2_CONSOLES_LRSF.
         */
        public static InputGroupsConfiguration fromPayload(Status status, int payload) {
            return Arrays.stream(InputGroupsConfiguration.valuesOf(status))
                    .filter(c -> c.payload == payload)
                    .findFirst()
                    .orElse(InputGroupsConfiguration.defaultOf(Status.PA8));
        }


        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int[] getGroupChannels() {
            return groupChannels;
        }

        @Override
        public String[] getDefaultGroupNames() {
            return defaultGroupNames;
        }

        @Override
        public int[][] getSourcesArray() {
            return sourcesArray;
        }

        @Override
        public String[][] getSourcesNamesArray() {
            return sourcesNamesArray;
        }

        /**
         * Not part of GroupsConfiguration, so applyGroupConfiguration casts the configuration to
         * this enum to read the levels.
         */
        public double[][][] getSourcesLevelsArray() { return sourcesLevelsArray; }

        @Override
        public int[] getAssignments() {
            return assignments;
        }

        @Override
        public int getPayload() {
            return payload;
        }

        /**
         * String conversion returns the description, for example "2 STEREO CONSOLES", not the
         * constant name.
         */
        @Override
        public String toString() {
            return description;
        }

        /**
         * The IN category sends applyGroupConfiguration and applyGroupConfigLabels down their
         * input branches, which use flex channels, input links and matrix levels.
         */
        @Override
        public ChannelCategory getChannelCategory() {
            return ChannelCategory.IN;
        }
    }

    /**
     * There is one constant per mode and both use payload 0. Any other payload therefore resolves
     * to PA8_OUT through fromPayload.
     */
    public enum OutputGroupsConfiguration
            implements GroupsConfiguration {
        // PA4 Mode
        PA4_OUT(
                Status.PA4,
                "OUT",
                new int[]{6},
                new String[]{"PA"},
                new int[][]{
                        new int[]{0, 1, 2, 3}
                },
                new String[][]{new String[]{"Main L", "Main R", "Sub", "Fills"}},
                new int[]{64, 64, 64, 64},
                0
        ),

        // PA8 Mode
        PA8_OUT(
                Status.PA8,
                "OUT",
                new int[]{6, 7, 8, 9},
                new String[]{"PA", "MAIN", "PA AUX STEREO", "PA AUX MONO"},
                new int[][]{
                        new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                        new int[]{0, 1, 2, 3},
                        new int[]{4, 5},
                        new int[]{6, 7}
                },
                new String[][]{
                        new String[]{"Main L", "Main R", "Sub", "Fills", "PA Aux 1 L", "PA Aux 1 R", "PA Aux 3", "PA Aux 4"},
                        new String[]{"Main L", "Main R", "Sub", "Fills"},
                        new String[]{"PA Aux 1 L", "PA Aux 1 R"},
                        new String[]{"PA Aux 3", "PA Aux 4"}
                },
                new int[]{192, 192, 192, 192, 320, 320, 576, 576},
                0
        );

        private final Status status;
        private final String description;
        private final int[] groupChannels; // mapped
        private final String[] defaultGroupNames; // filler
        private final int[][] sourcesArray; // mapped
        private final String[][] sourcesNamesArray; // filler
        /**
         * Holds the per-output DSP assignments: four values of 64 in PA4 and eight values in PA8.
         * They are also written into the delay and EQ assignment slots.
         */
        private final int[] assignments; // filler
        private final int payload;

        OutputGroupsConfiguration(
                Status status,
                String description,
                int[] groupChannels,
                String[] defaultGroupNames,
                int[][] sourcesArray,
                String[][] sourcesNamesArray,
                int[] assignments,
                int payload) {
            this.status = status;
            this.description = description;
            this.groupChannels = groupChannels;
            this.defaultGroupNames = defaultGroupNames;
            this.sourcesArray = sourcesArray;
            this.sourcesNamesArray = sourcesNamesArray;
            this.assignments = assignments;
            this.payload = payload;
        }

        public static OutputGroupsConfiguration[] valuesOf(Status status) {
            return Arrays.stream(OutputGroupsConfiguration.values())
                    .filter(c -> c.status == status)
                    .toArray(OutputGroupsConfiguration[]::new);
        }

        public static OutputGroupsConfiguration defaultOf(Status status) {
            return OutputGroupsConfiguration.valuesOf(status)[0];
        }

        /**
         * Same lookup as the input version. No match, or status OFF, falls back to PA8_OUT.
         */
        public static OutputGroupsConfiguration fromPayload(Status status, int payload) {
            return Arrays.stream(OutputGroupsConfiguration.valuesOf(status))
                    .filter(c -> c.payload == payload)
                    .findFirst()
                    .orElse(OutputGroupsConfiguration.defaultOf(Status.PA8));
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int[] getGroupChannels() {
            return groupChannels;
        }

        @Override
        public String[] getDefaultGroupNames() {
            return defaultGroupNames;
        }

        @Override
        public int[][] getSourcesArray() {
            return sourcesArray;
        }

        @Override
        public String[][] getSourcesNamesArray() {
            return sourcesNamesArray;
        }

        @Override
        public int[] getAssignments() {
            return assignments;
        }

        @Override
        public int getPayload() {
            return payload;
        }

        @Override
        public String toString() {
            return description;
        }

        @Override
        public ChannelCategory getChannelCategory() {
            return ChannelCategory.OUT;
        }
    }

    /**
     * The device's values map must contain "pa_tuning_mode" with at least one entry,
     * "extra_smaart_mic_inputs", "extra_smaart_measurement_outputs", and "pa_master_output" with
     * at least 32 entries. licensesFacade must not be null. routingFacade and busAssignFacade may
     * be null; the handlers that use them then do nothing.
     */
    AcePATuningFacade(VirtualDeviceFX virtualDeviceFX,
                      AceRoutingFacade routingFacade,
                      AceBusAssignFacade busAssignFacade,
                      AceLicensesFacade licensesFacade,
                      ReadOnlyObjectProperty<AceData.Mode> mode
                      ) {
        this.routingFacade = routingFacade;
        this.licensesFacade = licensesFacade;
        this.mode = mode;
        // Side effects run before super.set, so listeners on status already see the new counts,
        // indexes and lists. They run on every call even when the value has not changed, because
        // the license task calls set on each evaluation. super.set itself notifies only when the
        // value changes.
        this.status = new ReadOnlyObjectWrapper<Status>(Status.OFF) {
            @Override
            public void set(Status newValue) {
                switch(newValue) {
                    case OFF: {
                        dspInNum.set(0);
                        dspOutNum.set(0);
                        dspInIndexes.clear();
                        availableGroupsConfigurationsIn.clear();
                        availableGroupsConfigurationsOut.clear();

                        // Only a device in the VIRTUAL state with identifier -1 has its stored
                        // configuration payloads written from this setter. For any other device
                        // the stored payloads are left as they are.
                        final VirtualDevice.State state = virtualDeviceFX.getState();
                        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                        final boolean isActuallyVirtual = (state == VirtualDevice.State.VIRTUAL) && (deviceIdentifier == -1);

                        // For OFF, both payloads are set to -1. The bound configuration properties
                        // then fall back to the PA8 defaults.
                        if (isActuallyVirtual) {
                            setGroupsConfigurationInput(null);
                            setGroupsConfigurationOutput(null);
                        }
                    } break;
                    case PA4: {
                        dspInNum.set(AcePATuningFacade.NUM_INPUT_PA4_MODE);
                        dspOutNum.set(AcePATuningFacade.NUM_OUTPUT_PA4_MODE);
                        dspInIndexes.setAll(ArraysUtils.arraysToList(new int[][] {
                                INDEXES_DSP_LOWER,
                                INDEXES_DSP_AUX
                        }));

                        // Uses setAll, so each switch between modes replaces the list instead of
                        // adding to it.
                        availableGroupsConfigurationsIn.setAll(pa4ModeGroupsConfigurationsIn);
                        availableGroupsConfigurationsOut.setAll(pa4ModeGroupsConfigurationsOut);

                        final VirtualDevice.State state = virtualDeviceFX.getState();
                        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                        final boolean isActuallyVirtual = (state == VirtualDevice.State.VIRTUAL) && (deviceIdentifier == -1);

                        if (isActuallyVirtual) {
                            // The input payload is written while status still holds the old mode.
                            // The configuration binding first resolves against the old mode and
                            // resolves again once super.set changes status.
                            setGroupsConfigurationInput(AcePATuningFacade.InputGroupsConfiguration.defaultOf(Status.PA4));
                            setGroupsConfigurationOutput(AcePATuningFacade.OutputGroupsConfiguration.defaultOf(Status.PA4));
                        }
                    } break;
                    case PA8: {
                        dspInNum.set(AcePATuningFacade.NUM_INPUT_PA8_MODE);
                        dspOutNum.set(AcePATuningFacade.NUM_OUTPUT_PA8_MODE);
                        dspInIndexes.setAll(ArraysUtils.arraysToList(new int[][] {
                                INDEXES_DSP_LOWER,
                                INDEXES_DSP_UPPER,
                                INDEXES_DSP_AUX
                        }));

                        availableGroupsConfigurationsIn.setAll(pa8ModeGroupsConfigurationsIn);
                        availableGroupsConfigurationsOut.setAll(pa8ModeGroupsConfigurationsOut);

                        final VirtualDevice.State state = virtualDeviceFX.getState();
                        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                        final boolean isActuallyVirtual = (state == VirtualDevice.State.VIRTUAL) && (deviceIdentifier == -1);

                        if (isActuallyVirtual) {
                            setGroupsConfigurationInput(AcePATuningFacade.InputGroupsConfiguration.defaultOf(Status.PA8));
                            setGroupsConfigurationOutput(AcePATuningFacade.OutputGroupsConfiguration.defaultOf(Status.PA8));
                        }
                    } break;
                }

                // Stores the new value last, after all the per-mode updates above.
                super.set(newValue);
            }
        };

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> paTuningModeValueList = valuesMap.get("pa_tuning_mode");
        // The first map holds every single-valued PA tuning key read below, such as "auxIn1",
        // "pinkNoiseIn" and "groupConfigIn".
        final Map<String, ValueFX> paTuningModeValues = paTuningModeValueList.get(0);

        // The solo bus delay facade gets the same "pa_tuning_mode" map and reads its own keys from
        // it.
        soloBusDelayFacade = new AcePATuningSoloBusDelayFacade(virtualDeviceFX, paTuningModeValues);

        auxIn1Value = paTuningModeValues.get("auxIn1");
        // Calling get() inside invalidated() revalidates the property, so the next change of the
        // ValueFX fires again. Binding also invalidates once, so the current aux source is written
        // into the flex routing during construction.
        auxIn1 = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                final int newSource = get();
                auxInputChanged(0, newSource);
            }
        };
        // The integer binding depends only on valueProperty(). It unboxes getValue(Integer.class)
        // each time the wrapper reads it.
        if (auxIn1Value != null) {
            auxIn1.bind(Bindings.createIntegerBinding(
                    () -> auxIn1Value.getValue(Integer.class),
                    auxIn1Value.valueProperty()
            ));
        }

        // Same pattern as auxIn1, with index 1, so this input drives flex channel 5.
        auxIn2Value = paTuningModeValues.get("auxIn2");
        auxIn2 = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                final int newSource = get();
                auxInputChanged(1, newSource);
            }
        };
        if (auxIn2Value != null) {
            auxIn2.bind(Bindings.createIntegerBinding(
                    () -> auxIn2Value.getValue(Integer.class),
                    auxIn2Value.valueProperty()
            ));
        }

        auxIn3Value = paTuningModeValues.get("auxIn3");
        auxIn3 = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                final int newValue = get();
                auxInputChanged(2, newValue);
            }
        };
        if (auxIn3Value != null) {
            auxIn3.bind(Bindings.createIntegerBinding(
                    () -> auxIn3Value.getValue(Integer.class),
                    auxIn3Value.valueProperty()
            ));
        }

        auxIn4Value = paTuningModeValues.get("auxIn4");
        auxIn4 = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                final int newSource = get();
                auxInputChanged(3, newSource);
            }
        };
        if (auxIn4Value != null) {
            auxIn4.bind(Bindings.createIntegerBinding(
                    () -> auxIn4Value.getValue(Integer.class),
                    auxIn4Value.valueProperty()
            ));
        }

        pinkNoiseInValue = paTuningModeValues.get("pinkNoiseIn");
        // Clears sum buses 0 and 1 before assigning, so the previous source is not kept. A
        // negative value leaves both buses empty. Example: a value of 5 assigns source 5 to bus 0
        // and to bus 1.
        pinkNoiseIn = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                if (busAssignFacade == null)
                    return;

                final int newSource = get();

                busAssignFacade.clearAssignments(0);
                busAssignFacade.clearAssignments(1);

                if (newSource < 0)
                    return;

                busAssignFacade.assign(0, newSource);
                busAssignFacade.assign(1, newSource);
            }
        };
        if (pinkNoiseInValue != null) {
            pinkNoiseIn.bind(Bindings.createIntegerBinding(
                    () -> pinkNoiseInValue.getValue(Integer.class),
                    pinkNoiseInValue.valueProperty()
            ));
        }

        smaartMicInputValue = paTuningModeValues.get("smaartMicIn");
        // Drives sum bus 2 alone. A negative value clears the bus and assigns nothing.
        smaartMicIn = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();

                if (busAssignFacade == null)
                    return;

                final int newSource = get();

                busAssignFacade.clearAssignments(2);

                if (newSource < 0)
                    return;

                busAssignFacade.assign(2, newSource);
            }
        };
        if (smaartMicInputValue != null) {
            smaartMicIn.bind(Bindings.createIntegerBinding(
                    () -> smaartMicInputValue.getValue(Integer.class),
                    smaartMicInputValue.valueProperty()
            ));
        }

        final List<Map<String, ValueFX>> extraSmaartMicsValueList = valuesMap.get("extra_smaart_mic_inputs");

        // Takes the "routing" value of each list entry. Unlike the single settings, each of these
        // is bound below without a null check, so every entry needs that key.
        extraSmaartMicInputValues = extraSmaartMicsValueList.stream()
                .map(stringValueFXMap -> stringValueFXMap.get("routing"))
                .toList()
                .toArray(new ValueFX[0]);

        // The array has room for three extra mics. The loop fills one slot per list entry, so the
        // list may hold at most three entries.
        extraSmaartMicInputs = new ReadOnlyIntegerWrapper[3];

        for (int i=0; i<extraSmaartMicInputValues.length; i++) {
            final int finalI = i;
            final ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper(-1) {
                @Override
                protected void invalidated() {
                    super.invalidated();

                    if (busAssignFacade == null)
                        return;

                    final int newSource = get();
                    // Example: i = 0 gives bus 2 + 1 + 0 = 3, and i = 2 gives bus 5.
                    final int busIdx = AcePATuningFacade.OFFSET_SUM_BUS_SMAART_MIC + 1 + finalI;

                    busAssignFacade.clearAssignments(busIdx);

                    if (newSource < 0)
                        return;

                    busAssignFacade.assign(busIdx, newSource);
                }
            };
            final ValueFX valueFX = extraSmaartMicInputValues[finalI];
            wrapper.bind(Bindings.createIntegerBinding(
                    () -> valueFX.getValue(Integer.class),
                    valueFX.valueProperty()
            ));

            extraSmaartMicInputs[i] = wrapper;
        }

        smaartReferenceOutputValue = paTuningModeValues.get("smaartRefOut");
        // This wrapper has no invalidated override. It only feeds collectBusyDestinations.
        smaartReferenceOut = new ReadOnlyIntegerWrapper(-1);
        if (smaartReferenceOutputValue != null) {
            smaartReferenceOut.bind(Bindings.createIntegerBinding(
                    () -> smaartReferenceOutputValue.getValue(Integer.class),
                    smaartReferenceOutputValue.valueProperty()
            ));
        }

        smaartMeasurementOutputValue = paTuningModeValues.get("smaartMeasurementOut");
        smaartMeasurementOut = new ReadOnlyIntegerWrapper(-1);
        if (smaartMeasurementOutputValue != null) {
            smaartMeasurementOut.bind(Bindings.createIntegerBinding(
                    () -> smaartMeasurementOutputValue.getValue(Integer.class),
                    smaartMeasurementOutputValue.valueProperty()
            ));
        }

        final List<Map<String, ValueFX>> extraSmaartMeasurementValueList = valuesMap.get("extra_smaart_measurement_outputs");

        extraSmaartMeasurementOutputValues = extraSmaartMeasurementValueList.stream()
                .map(stringValueFXMap -> stringValueFXMap.get("routing"))
                .toList()
                .toArray(new ValueFX[0]);

        // The array has room for three extra outputs. collectBusyDestinations streams all three
        // slots.
        extraSmaartMeasurementOutputs = new ReadOnlyIntegerWrapper[3];

        for (int i=0; i<extraSmaartMeasurementOutputValues.length; i++) {
            final ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper(-1);
            final ValueFX valueFX = extraSmaartMeasurementOutputValues[i];
            wrapper.bind(Bindings.createIntegerBinding(
                    () -> valueFX.getValue(Integer.class),
                    valueFX.valueProperty()
            ));

            extraSmaartMeasurementOutputs[i] = wrapper;
        }

        final List<Map<String, ValueFX>> masterOutputValueList = valuesMap.get("pa_master_output");
        // The flat list of routing values that setMasterOutDestination writes to. The wrappers
        // below read the same entries in groups of four.
        masterOutputValues = masterOutputValueList.stream()
                .map(stringValueFXMap -> stringValueFXMap.get("routing"))
                .toList();

        masterOutDestinationArray = new ReadOnlyIntegerWrapper[NUM_MASTER_OUT_MAX][NUM_MASTER_OUT_DESTINATIONS];

        // Each master output takes four consecutive entries. For example, m = 2 reads entries 8 to
        // 11 through subList(8, 12).
        for (int m = 0; m < NUM_MASTER_OUT_MAX; m++) {
            final int FROM = m * NUM_MASTER_OUT_PER_CONSOLE;
            final int TO = FROM + NUM_MASTER_OUT_PER_CONSOLE;

            final List<Map<String, ValueFX>> sublist = masterOutputValueList.subList(FROM, TO);
            final ReadOnlyIntegerWrapper[] arr = new ReadOnlyIntegerWrapper[NUM_MASTER_OUT_DESTINATIONS];

            for (int d=0; d<NUM_MASTER_OUT_DESTINATIONS; d++) {
                final Map<String, ValueFX> valueMap = sublist.get(d);
                final ValueFX routingValue = valueMap.get("routing");

                final ReadOnlyIntegerWrapper routingWrapper = new ReadOnlyIntegerWrapper(-1);
                if (routingValue != null) {
                    routingWrapper.bind(Bindings.createIntegerBinding(
                            () -> routingValue.getValue(Integer.class),
                            routingValue.valueProperty()
                    ));
                }

                arr[d] = routingWrapper;
            }

            masterOutDestinationArray[m] = arr;
        }

        groupsConfigurationInputValue = paTuningModeValues.get("groupConfigIn");
        // Starts as the PA8 default. When the value exists, the binding re-resolves on every
        // payload or status change, so while status is OFF, or for an unknown payload, the result
        // is PA8_2_CONSOLES_LRSF.
        groupsConfigurationInput = new ReadOnlyObjectWrapper(InputGroupsConfiguration.defaultOf(Status.PA8));
        if (groupsConfigurationInputValue != null) {
            groupsConfigurationInput.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer payload = groupsConfigurationInputValue.getValue(Integer.class);
                        Status currentStatus = status.get();

                        return InputGroupsConfiguration.fromPayload(currentStatus, payload);
                    },
                    groupsConfigurationInputValue.valueProperty(),
                    status
            ));
        }

        groupsConfigurationOutputValue = paTuningModeValues.get("groupConfigOut");
        // Mirrors the input configuration binding. Any payload other than 0 resolves to PA8_OUT.
        groupsConfigurationOutput = new ReadOnlyObjectWrapper(OutputGroupsConfiguration.defaultOf(Status.PA8));
        if (groupsConfigurationOutputValue != null) {
            groupsConfigurationOutput.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer payload = groupsConfigurationOutputValue.getValue(Integer.class);
                        Status currentStatus = status.get();

                        return OutputGroupsConfiguration.fromPayload(currentStatus, payload);
                    },
                    groupsConfigurationOutputValue.valueProperty(),
                    status
            ));
        }

        // These fields are assigned after the status wrapper, but its set method only runs from
        // the license task, which first runs after the constructor has passed this point.
        dspInNum = new ReadOnlyIntegerWrapper(0);
        dspOutNum = new ReadOnlyIntegerWrapper(0);

        availableGroupsConfigurationsIn = FXCollections.observableArrayList();
        availableGroupsConfigurationsOut = FXCollections.observableArrayList();

        dspInIndexes = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());

        ObservableList<ReadOnlyBooleanProperty> dspLicenses = licensesFacade.getDspLicensesUnmodifiable();
        // Checks the disposed flag before submitting, before moving to the FX thread, and again on
        // the FX thread. A dispose at any step therefore stops the status update.
        licensesListenerStrong = observable -> {
            if (disposed)
                return;
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    // Objects.hash over this facade gives the same id for every submission from
                    // one instance and a different id for each instance.
                    return Objects.hash(AcePATuningFacade.this);
                }

                @Override
                public void run() {
                    if (disposed)
                        return;
                    // Moves to the FX thread so that status, and everything bound to it, changes
                    // there.
                    ThreadHelper.moveToFXThread(() -> {
                        if (disposed)
                            return;

                        // Counts the license flags that are true. For example, flags {true, false,
                        // true} give a count of 2, which selects PA8.
                        final long validCount = dspLicenses.stream()
                                .filter(ObservableBooleanValue::get)
                                .count();
                        if (validCount == 0)
                            status.set(AcePATuningFacade.Status.OFF);
                        else if (validCount == 1)
                            status.set(AcePATuningFacade.Status.PA4);
                        else
                            status.set(AcePATuningFacade.Status.PA8);
                    });
                }
            }, 150);
        };
        licenseListener = new WeakInvalidationListener(licensesListenerStrong);
        dspLicenses.addListener(licenseListener);
        // Runs the first evaluation right away. The lambda ignores its observable argument, so
        // passing null is accepted.
        licenseListener.invalidated(null);

        internalBusyDestinations = FXCollections.observableArrayList();
        busyDestinations = FXCollections.unmodifiableObservableList(internalBusyDestinations);

        // The 32 master output wrappers in master-then-destination order. These are the
        // dependencies of the busy destinations binding.
        final Observable[] allMasterOutDestinationProperties = Arrays.stream(masterOutDestinationArray)
                .flatMap(Arrays::stream)
                .toArray(Observable[]::new);
        final Observable[] allMasterOutDestinationPropertiesSmaart = Stream.concat(
                        Arrays.stream(allMasterOutDestinationProperties),
                        Stream.concat(
                                Stream.of(smaartReferenceOut, smaartMeasurementOut),
                                Arrays.stream(extraSmaartMeasurementOutputs)
                        ))
                .toArray(Observable[]::new);

        // status is a dependency as well, so switching between PA4 and PA8 changes which master
        // outputs count.
        busyDestinationsBinding = Bindings.createObjectBinding(
                this::collectBusyDestinations,
                ArraysUtils.append(allMasterOutDestinationPropertiesSmaart, new Observable[]{status})
        );
        // The list is filled once up front. After that, the change listener copies each new value;
        // it compares the lists with equals, so the backing list is replaced only when the
        // contents or their order differ.
        internalBusyDestinations.setAll(busyDestinationsBinding.get());
        busyDestinationsBinding.addListener((observable, oldValue, newValue) -> {
            internalBusyDestinations.setAll(newValue);
        });


        // One boolean per row of INDEXES_PHONES. Each one depends on all master output wrappers,
        // status and mode, and it recomputes when any of them changes.
        final List<ReadOnlyBooleanWrapper> phonesAsOutputTmp = new ArrayList<>();
        for (int ph = 0; ph < INDEXES_PHONES.length; ph++) {
            final int finalPh = ph;
            final ReadOnlyBooleanWrapper wrapper = new ReadOnlyBooleanWrapper(false);
            wrapper.bind(Bindings.createBooleanBinding(() -> {
                final int[] phInd = INDEXES_PHONES[finalPh];
                return computePhonesAsOutput(phInd);
            }, ArraysUtils.append(
                    Arrays.stream(masterOutDestinationArray)
                            .flatMap(Arrays::stream)
                            .toArray(Observable[]::new),
                    new Observable[]{status, mode}
            )));
            phonesAsOutputTmp.add(wrapper);
        }
        phonesAsOutput = phonesAsOutputTmp.toArray(new ReadOnlyBooleanWrapper[0]);
    }

    /**
     * Returns an empty list when OFF. Otherwise it collects the destinations of master outputs 0
     * to 3 (PA4) or 0 to 7 (PA8), then the reference, measurement and extra measurement outputs.
     * It drops negative values and duplicates and keeps the order of first appearance. Example:
     * PA4, master 0 routed to {10, -1, -1, -1}, reference 10, measurement 12 gives [10, 12].
     */
    private List<Integer> collectBusyDestinations() {
        if (status.get() == Status.OFF)
            return List.of();

        final Stream<Integer> masterDestinations = IntStream.range(0,
                        status.get() == Status.PA4 ? AcePATuningFacade.NUM_MASTER_OUT_DESTINATIONS : AcePATuningFacade.NUM_MASTER_OUT_MAX)
                .boxed()
                .flatMap(i -> Arrays.stream(masterOutDestinationArray[i]))
                .map(ObservableIntegerValue::get);

        final Stream<Integer> smaartDestinations = Stream.concat(
                Stream.of(smaartReferenceOut, smaartMeasurementOut),
                            Arrays.stream(extraSmaartMeasurementOutputs)
                    )
                .map(ObservableIntegerValue::get);

        return Stream.concat(masterDestinations, smaartDestinations)
                .filter(i -> i >= 0)
                .distinct()
                .toList();
    }

    /**
     * False unless mode is PA_TUNING and status is not OFF. It then checks the destinations of the
     * active master outputs for either index of the pair. Smaart outputs are not considered.
     * Example: PA8 with master 5 routed to 782 makes phones row 1 true.
     */
    private boolean computePhonesAsOutput(final int[] phonesIndexes) {
        if (mode.get() != AceData.Mode.PA_TUNING)
            return false;
        if (status.get() == Status.OFF)
            return false;

        return IntStream.range(0,
                status.get() == Status.PA4 ? AcePATuningFacade.NUM_MASTER_OUT_DESTINATIONS : AcePATuningFacade.NUM_MASTER_OUT_MAX)
                .boxed()
                .flatMap(i -> Arrays.stream(masterOutDestinationArray[i]))
                .map(ObservableIntegerValue::get)
                .anyMatch(integer -> {
                    for (int idx: phonesIndexes) {
                        if (idx == integer)
                            return true;
                    }
                    return false;
                });
    }

    public AcePATuningSoloBusDelayFacade getSoloBusDelayFacade() {
        return soloBusDelayFacade;
    }

    /**
     * Writes the source into the routing of flex channel 4 + idx. Example: idx 2 with source 17
     * sets flex 6 to 17. After dispose, routingFacade is null and nothing is written.
     */
    private void auxInputChanged(final int idx, final int source) {
        if (this.routingFacade == null)
            return;

        final List<ValueFX> routingValues = this.routingFacade.getFlexChannelRoutingValues();
        final ValueFX routingValue = routingValues.get(AcePATuningFacade.OFFSET_FLEX_AUX + idx);

        routingValue.setValue(source);
    }

    public ReadOnlyIntegerProperty auxIn1Property() {
        return auxIn1.getReadOnlyProperty();
    }

    public int getAuxIn1() {
        return auxIn1.get();
    }

    /**
     * Writes to the device value rather than to the wrapper, which is bound; auxIn1 changes when
     * the binding updates. The key "auxIn1" must have been present when the facade was built.
     */
    public void setAuxIn1(final int auxIn1) {
        auxIn1Value.setValue(auxIn1);
    }

    public ReadOnlyIntegerProperty auxIn2Property() {
        return auxIn2.getReadOnlyProperty();
    }

    public int getAuxIn2() {
        return auxIn2.get();
    }

    public void setAuxIn2(final int auxIn2) {
        this.auxIn2Value.setValue(auxIn2);
    }

    public ReadOnlyIntegerProperty auxIn3Property() {
        return auxIn3.getReadOnlyProperty();
    }

    public int getAuxIn3() {
        return auxIn3.get();
    }

    public void setAuxIn3(final int auxIn3) {
        this.auxIn3Value.setValue(auxIn3);
    }

    public ReadOnlyIntegerProperty auxIn4Property() {
        return auxIn4.getReadOnlyProperty();
    }

    public int getAuxIn4() {
        return auxIn4.get();
    }

    public void setAuxIn4(final int auxIn4) {
        this.auxIn4Value.setValue(auxIn4);
    }

    public ReadOnlyIntegerProperty pinkNoiseInProperty() {
        return pinkNoiseIn.getReadOnlyProperty();
    }

    public int getPinkNoiseIn() {
        return pinkNoiseIn.get();
    }

    public void setPinkNoiseIn(int pinkNoiseIn) {
        pinkNoiseInValue.setValue(pinkNoiseIn);
    }

    public ReadOnlyIntegerProperty smaartMicInProperty() {
        return smaartMicIn.getReadOnlyProperty();
    }

    public int getSmaartMicIn() {
        return smaartMicIn.get();
    }

    public void setSmaartMicIn(int smaartMicIn) {
        smaartMicInputValue.setValue(smaartMicIn);
    }

    /**
     * idx selects an extra mic from 0 to 2, the order of "extra_smaart_mic_inputs".
     */
    public ReadOnlyIntegerProperty extraSmaartMicInputProperty(final int idx) {
        final ReadOnlyIntegerWrapper wrapper = extraSmaartMicInputs[idx];

        return wrapper.getReadOnlyProperty();
    }

    public int getExtraSmaartMicInput(final int idx) {
        final ReadOnlyIntegerWrapper wrapper = extraSmaartMicInputs[idx];

        return wrapper.get();
    }

    /**
     * Writing the device value makes the bound wrapper reassign sum bus 3 + idx.
     */
    public void setExtraSmaartMicInput(final int idx, final int toSet) {
        final ValueFX valueFX = extraSmaartMicInputValues[idx];

        valueFX.setValue(toSet);
    }

    public ReadOnlyIntegerProperty smaartReferenceOutProperty() {
        return smaartReferenceOut.getReadOnlyProperty();
    }

    public int getSmaartReferenceOut() {
        return smaartReferenceOut.get();
    }

    /**
     * The setters from here down write the device value. The wrappers, and through them the busy
     * destinations, update through their bindings.
     */
    public void setSmaartReferenceOut(int smaartReferenceOut) {
        smaartReferenceOutputValue.setValue(smaartReferenceOut);
    }

    public ReadOnlyIntegerProperty smaartMeasurementOutProperty() {
        return smaartMeasurementOut.getReadOnlyProperty();
    }

    public int getSmaartMeasurementOut() {
        return smaartMeasurementOut.get();
    }

    public void setSmaartMeasurementOut(int smaartMeasurementOut) {
        smaartMeasurementOutputValue.setValue(smaartMeasurementOut);
    }

    public ReadOnlyIntegerProperty extraSmaartMeasurementOutputProperty(final int idx) {
        final ReadOnlyIntegerWrapper wrapper = extraSmaartMeasurementOutputs[idx];

        return wrapper.getReadOnlyProperty();
    }

    public int getExtraSmaartMeasurementOutput(final int idx) {
        final ReadOnlyIntegerWrapper wrapper = extraSmaartMeasurementOutputs[idx];

        return wrapper.get();
    }

    public void setExtraSmaartMeasurementOutput(final int idx, final int toSet) {
        final ValueFX valueFX = extraSmaartMeasurementOutputValues[idx];

        valueFX.setValue(toSet);
    }

    /**
     * Returns the internal array of bound wrappers. Calling set on any of them throws, because
     * bound JavaFX properties reject direct writes, so changes go through setMasterOutDestination.
     */
    public ReadOnlyIntegerWrapper[] getMasterOutDestinations(final int masterOut) {
        return masterOutDestinationArray[masterOut];
    }

    public ReadOnlyIntegerProperty getMasterOutDestinationProperty(final int masterOut, final int destination) {
        return getMasterOutDestinations(masterOut)[destination].getReadOnlyProperty();
    }

    public int getMasterOutDestination(final int masterOut, final int destination) {
        final ReadOnlyIntegerProperty property = getMasterOutDestinationProperty(masterOut, destination);

        return property.get();
    }

    /**
     * Converts the pair to a position in the flat list. Example: master output 2, destination 3
     * gives 2 * 4 + 3 = 11.
     */
    public void setMasterOutDestination(final int masterOut, final int destination, final int toSet) {
        final int absDestination = masterOut * NUM_MASTER_OUT_DESTINATIONS + destination;
        final ValueFX value = masterOutputValues.get(absDestination);

        value.setValue(toSet);
    }

    public ReadOnlyObjectProperty<Status> statusProperty() {
        return status.getReadOnlyProperty();
    }

    public Status getStatus() {
        return status.get();
    }

    public ReadOnlyIntegerProperty dspInNumProperty() {
        return dspInNum.getReadOnlyProperty();
    }

    public int getDspInNum() {
        return dspInNum.get();
    }

    public ReadOnlyListProperty<Integer> dspInIndexesProperty() {
        return dspInIndexes.getReadOnlyProperty();
    }

    public ObservableList<Integer> getDspInIndexes() {
        return dspInIndexes.get();
    }

    public ReadOnlyIntegerProperty dspOutNumProperty() {
        return dspOutNum.getReadOnlyProperty();
    }

    public int getDspOutNum() {
        return dspOutNum.get();
    }

    public ReadOnlyObjectProperty<InputGroupsConfiguration> groupsConfigurationInputProperty() {
        return groupsConfigurationInput.getReadOnlyProperty();
    }

    public InputGroupsConfiguration getGroupsConfigurationInput() {
        return groupsConfigurationInput.get();
    }

    /**
     * A null configuration writes payload -1. No constant has that payload, so the bound property
     * then resolves to the PA8 default.
     */
    public void setGroupsConfigurationInput(final InputGroupsConfiguration groupsConfigurationInput) {
        int toSet = -1;
        if (!Objects.isNull(groupsConfigurationInput))
            toSet = groupsConfigurationInput.getPayload();

        groupsConfigurationInputValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<OutputGroupsConfiguration> groupsConfigurationOutputProperty() {
        return groupsConfigurationOutput.getReadOnlyProperty();
    }

    public OutputGroupsConfiguration getGroupsConfigurationOutput() {
        return groupsConfigurationOutput.get();
    }

    public void setGroupsConfigurationOutput(final OutputGroupsConfiguration groupsConfigurationOutput) {
        int toSet = -1;
        if (!Objects.isNull(groupsConfigurationOutput))
            toSet = groupsConfigurationOutput.getPayload();

        // Same rule as the input setter: a null configuration stores -1, which resolves to
        // PA8_OUT.
        groupsConfigurationOutputValue.setValue(toSet);
    }

    public ObservableList<InputGroupsConfiguration> getAvailableGroupsConfigurationsIn() {
        return availableGroupsConfigurationsIn;
    }

    public ObservableList<OutputGroupsConfiguration> getAvailableGroupsConfigurationsOut() {
        return availableGroupsConfigurationsOut;
    }

    /**
     * An unmodifiable view. Callers can observe it, while only busyDestinationsBinding changes its
     * contents.
     */
    public ObservableList<Integer> getBusyDestinations() {
        return busyDestinations;
    }

    public ReadOnlyBooleanProperty phonesAsOutputProperty(final int ph) {
        final ReadOnlyBooleanWrapper wrapper = phonesAsOutput[ph];

        return wrapper.getReadOnlyProperty();
    }

    public boolean isPhonesAsOutput(final int ph) {
        final ReadOnlyBooleanProperty wrapper = phonesAsOutputProperty(ph);

        return wrapper.get();
    }

    /**
     * Returns the internal bound wrappers. They follow the phones bindings and reject direct
     * writes.
     */
    public ReadOnlyBooleanWrapper[] getPhonesAsOutput() {
        return phonesAsOutput;
    }

    /**
     * A second call returns at once. The license listener is removed and the references are set to
     * null, so pending license tasks exit and aux changes no longer reach the routing facade.
     */
    public void dispose() {
        if (disposed)
            return;
        disposed = true;
        if (licensesFacade != null) {
            if (licenseListener != null) {
                ObservableList<ReadOnlyBooleanProperty> dspLicenses = licensesFacade.getDspLicensesUnmodifiable();
                dspLicenses.removeListener(licenseListener);
            }
        }
        licenseListener = null;
        licensesListenerStrong = null;

        licensesFacade = null;
        routingFacade = null;
    }

    /**
     * static synchronized takes the class lock. applyGroupConfiguration holds the same lock when
     * it calls this method, which works because Java monitors are reentrant.
     */
    public static synchronized void applyGroupConfigLabels(
            final VirtualDeviceFX virtualDeviceFX,
            final GroupsConfiguration configuration
    ) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();

        final ChannelCategory channelCategory = configuration.getChannelCategory();

        final int[] gChannels = configuration.getGroupChannels();

        final List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

        // group labels
        final String[] defaultGroupNames = configuration.getDefaultGroupNames();

        // Labels are matched by position. Example: PA4_2_STEREO_CONSOLES labels group channels 0,
        // 1, 4 and 5 as C1, C2, ST Aux 1 and ST Aux 2. Both the label and the system label are
        // set.
        for (int i = 0; i < gChannels.length; i++) {
            final int groupIdx = gChannels[i];
            final AceGroupChannelFX channelFX = groupChannels.get(groupIdx);

            channelFX.setLabel(defaultGroupNames[i]);
            channelFX.setSystemLabel(defaultGroupNames[i]);
        }

        List<? extends AceDspChannelFX> dspChannels = null;
        final int[][] sourcesArray = configuration.getSourcesArray();
        // Inputs label every group on the flex channels. Outputs label only the first group on the
        // matrix masters; in PA8_OUT that first group already lists all eight outputs.
        int applyTo = sourcesArray.length;
        if (channelCategory == ChannelCategory.IN) {
            dspChannels = dspFacade.getFlexChannels();
        } else if (channelCategory == ChannelCategory.OUT) {
            dspChannels = dspFacade.getMatrixMasters();
            applyTo = 1;
        }

        if (dspChannels != null) {
            final String[][] sourcesNamesArray = configuration.getSourcesNamesArray();

            for (int g = 0; g < applyTo; g++) {
                final int[] sources = sourcesArray[g];
                final String[] sourcesNames = sourcesNamesArray[g];

                for (int s = 0; s < sources.length; s++) {
                    final int idx = sources[s];
                    final String name = sourcesNames[s];

                    final AceDspChannelFX channelFX = dspChannels.get(idx);

                    channelFX.setLabel(name);
                    channelFX.setSystemLabel(name);

                    if (channelCategory == ChannelCategory.IN) {
                        // Only the sources of matrix bus 0 are renamed. Example: flex 9 ("C2 R" in
                        // PA8_2_CONSOLES_LRSF) maps to matrix source 10.
                        final int sourceIdx = AcePATuningFacade.INDEXES_FLEX_ON_MATRIX[idx];
                        final AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
                        final AceMatrix64x64BusFacade bus = matrixFacade.getMatrixBusses().get(0);
                        final List<AceMatrixSourceChannelFX> matrixSources = bus.getSources();
                        final AceMatrixSourceChannelFX matrixSource = matrixSources.get(sourceIdx);

                        matrixSource.setLabel(name);
                        matrixSource.setSystemLabel(name);
                    }
                }
            }

            // Reads each flex label after the loop above has set it, so a flex channel in the
            // configuration yields a name like "IM #1: C1 L". Flex channels outside the
            // configuration keep their current label.
            if (channelCategory == ChannelCategory.IN) {
                final List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();

                for (int i = 0; i < AcePATuningFacade.INDEXES_IN_MNG_ON_FLEX.length; i++) {
                    final int flex = AcePATuningFacade.INDEXES_IN_MNG_ON_FLEX[i];

                    final AceDspChannelFX channelFX = dspChannels.get(flex);
                    final AceInputManagerFacade inMngFacade = inputManagers.get(i);

                    inMngFacade.setLabel("IM #" + (i + 1) + ": " + channelFX.getLabel());
                }
            }
        }
    }

    /**
     * Applies labels first, then the input or output branch (links, stereo flags, levels or delay
     * and EQ slots), and last the DSP assignments. It writes device values only; nothing is read
     * back.
     */
    public static synchronized void applyGroupConfiguration(
            final VirtualDeviceFX virtualDeviceFX,
            final GroupsConfiguration configuration
    ) {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        final ChannelCategory channelCategory = configuration.getChannelCategory();

        // apply labels
        applyGroupConfigLabels(virtualDeviceFX, configuration);

        // apply assignments
        int OFFSET = 0;
        // MAX_ASSIGNMENTS stays -1 for any category other than IN or OUT, so the final DSP loop
        // then writes nothing.
        int MAX_ASSIGNMENTS = -1;
        final int[][] sourcesArray = configuration.getSourcesArray();

        if (channelCategory == ChannelCategory.IN) {
            MAX_ASSIGNMENTS = AcePATuningFacade.NUM_INPUT_PA8_MODE;
            OFFSET = 64;

            // Marks which input dynamics become stereo. Only the first two non-aux sources of each
            // group are set.
            boolean[] stereos = new boolean[AcePATuningFacade.NUM_INPUT_PA8_MODE];
            Arrays.fill(stereos, false);

            // linker :: inputs
            final int linkIdx = 2;
            // Zeroes all seven link values of link 2 first, so bits from a previous configuration
            // do not remain. Plugin links 1 and 2 stay zero for inputs.
            resetLink(virtualDeviceFX, linkIdx);

            int link = 0x0000;
            int linkEnable = 0x0000;
            int linkPlugins = 0x0000;

            // Each group must have at least two sources. Example: PA4_1_CONSOLE_LRSF sets link
            // bits 0, 1, 4, 5, 6 and 7, enable bits 0, 4 and 6, and plugin bits 0 and 1. Sources 2
            // and 3 (S and F) stay unlinked.
            for (int[] sources : sourcesArray) {
                for (int i = 0; i < 2; i++) {
                    final int source = sources[i];

                    link = Bits.setBit(link, source, 1);
                    if (i == 0)
                        linkEnable = Bits.setBit(linkEnable, source, 1);

                    if (!ArrayUtils.contains(AcePATuningFacade.INDEXES_DSP_AUX, source)) {
                        linkPlugins = Bits.setBit(linkPlugins, source, 1);
                        stereos[source] = true;
                    }
                }
            }

            setInputLink(virtualDeviceFX, linkIdx, link, linkEnable, linkPlugins);

            // dynamic stereo
            for (int i=0; i<stereos.length; i++) {
                // Skips the indexes in INDEXES_DYNAMIC_MATMIX, so only dynamics 0 to 3 and 8 to 11
                // get a stereo flag; the output branch handles dynamics 4 to 7.
                final boolean isStereo = stereos[i];

                if (!ArrayUtils.contains(AcePATuningFacade.INDEXES_DYNAMIC_MATMIX, i)) {
                    final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    final AceDspFacade dspFacade = theFacade.getDspFacade();

                    final List<AceDynamicFacade> dynamics = dspFacade.getDynamics();
                    final AceDynamicFacade facade = dynamics.get(i);

                    facade.setStereo(isStereo);
                }
            }

            // Inputs > Matrix levels
            final List<Map<String, ValueFX>> list = valuesMap.get("matrix_source");
            // The IN branch requires an InputGroupsConfiguration, because only that enum carries
            // the level rows.
            final AcePATuningFacade.InputGroupsConfiguration inConfiguration = (AcePATuningFacade.InputGroupsConfiguration) configuration;
            final double[][][] sourcesLevelsArray = inConfiguration.getSourcesLevelsArray();

            for (int i = 0; i < sourcesArray.length; i++) {
                final int[] sources = sourcesArray[i];
                final double[][] sourcesLevels = sourcesLevelsArray[i];

                for (int j = 0; j < sources.length; j++) {
                    final int source = sources[j];
                    final double[] levels = sourcesLevels[j];

                    for (int k = 0; k < AcePATuningFacade.NUM_MASTER_OUT_MAX; k++) {
                        if (k < levels.length) {
                            // Each bus holds 64 entries. Example: source 9 on bus k = 2 gives 2 *
                            // 64 + 10 = 138. PA4 rows have four levels, so buses 4 to 7 are
                            // skipped for them.
                            final int FROM = k * 64 + (source <= 7 ? source : source + 1); // skip 8th index for aux
                            final Map<String, ValueFX> map = list.get(FROM);

                            final ValueFX valueFX = map.get("level");
                            valueFX.setValue(levels[k]);

                            // mute L/R of four-channel groups on buses 3 and 4
                            final boolean isMute = (k == 2 || k == 3) && (sources.length > 2) && ((source % 4) < 2);

                            // Written for every level entry, so mutes from an earlier
                            // configuration are cleared. Example: in C2 {8, 9, 10, 11}, source 8
                            // on bus 2 is muted (8 % 4 = 0), while source 10 is not.
                            final ValueFX valueFX1 = map.get("mute");
                            valueFX1.setValue(isMute);
                        }
                    }

                    // Only flex channels with an input manager are affected. The first two sources
                    // of a group are set to stereo. Example: source 2 in {0, 1, 2, 3} sits at
                    // position 2, so it is set to mono.
                    final int inMngIdx = ArrayUtils.indexOf(AcePATuningFacade.INDEXES_IN_MNG_ON_FLEX, source);
                    if (inMngIdx != -1) {
                        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                        final AceDspFacade dspFacade = theFacade.getDspFacade();

                        final List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
                        final AceInputManagerFacade facade = inputManagers.get(inMngIdx);

                        facade.setStereo(ArrayUtils.indexOf(sources, source) < 2);
                    }
                }
            }
        } else if (channelCategory == ChannelCategory.OUT) {
            // The output branch keeps OFFSET at 0, so output assignments start at the beginning of
            // "group_assign_dsp".
            MAX_ASSIGNMENTS = AcePATuningFacade.NUM_MASTER_OUT_MAX;

            // linker :: outputs
            final int linkIdx = 0;
            // Link 0 holds the output links, which are reset before the fixed masks are built.
            resetLink(virtualDeviceFX, linkIdx);

            int link = 0x0000;
            int linkEnable = 0x0000;

            // 1-2
            boolean[] stereos = new boolean[MAX_ASSIGNMENTS];
            Arrays.fill(stereos, false);

            // Always links outputs 1-2 and 5-6 as stereo pairs, whatever the configuration. This
            // gives link bits 0, 1, 4 and 5 and enable bits 0 and 4.
            for (int i = 0; i < 2; i++) {
                if (i == 0)
                    linkEnable = Bits.setBit(linkEnable, i, 1);

                link = Bits.setBit(link, i, 1);
                stereos[i] = true;
            }

            // 5-6
            for (int i = 4; i < 6; i++) {
                if (i == 4)
                    linkEnable = Bits.setBit(linkEnable, i, 1);

                link = Bits.setBit(link, i, 1);
                stereos[i] = true;
            }

            // setOutputLink does not write "link_mute", so that value stays at the zero written by
            // resetLink.
            setOutputLink(virtualDeviceFX, linkIdx, link, linkEnable);

            // dynamic stereo, delay and EQ assignments
            final List<ValueFX> groupAssignDelay = valuesMap.get("group_assign_delay").stream()
                    .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                    .toList();

            final List<ValueFX> groupAssignEq = valuesMap.get("group_assign_eq").stream()
                    .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                    .toList();

            final List<Map<String, ValueFX>> dynamicValues = valuesMap.get("dynamic");

            // Output dynamics 4, 5, 12 and 13 become stereo, matching the pairs above. Delay and
            // EQ slots are written only for m below the assignment count, so PA4_OUT writes slots
            // 0 to 3 only.
            for (int m = 0; m < AcePATuningFacade.NUM_MASTER_OUT_MAX; m++) {
                int idx = AcePATuningFacade.INDEXES_DYNAMIC_MATMIX[m];
                Map<String, ValueFX> map = dynamicValues.get(idx);

                ValueFX valueFX = map.get("stereo");
                valueFX.setValue(stereos[m]);

                if (m < configuration.getAssignments().length) {
                    idx = AcePATuningFacade.INDEXES_DELAY_MATMIX[m];
                    valueFX = groupAssignDelay.get(idx);
                    valueFX.setValue(configuration.getAssignments()[m]);
                }

                if (m < configuration.getAssignments().length) {
                    idx = AcePATuningFacade.INDEXES_FIR_MATMIX[m];
                    valueFX = groupAssignEq.get(idx);
                    valueFX.setValue(configuration.getAssignments()[m]);
                }
            }
        }

        // Inputs/Output > DSP
        final List<ValueFX> groupAssignDsp = valuesMap.get("group_assign_dsp").stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .toList();

        // Writes 0 into every slot beyond the configuration's assignments. Example: a PA4 input
        // configuration fills positions 64 to 71, and positions 72 to 75 get 0.
        for (int i = 0; i < MAX_ASSIGNMENTS; i++) {
            final ValueFX valueFX = groupAssignDsp.get(i + OFFSET);

            if (i >= configuration.getAssignments().length)
                valueFX.setValue(0);
            else
                valueFX.setValue(configuration.getAssignments()[i]);
        }
    }

    /**
     * The link mask goes into the level and mute links, the plugin mask into plugin links 3 and 4,
     * and the enable mask into link_enable. Each value is entry linkIdx of its list, under the key
     * "value".
     */
    private static void setInputLink(
            final VirtualDeviceFX virtualDeviceFX,
            final int linkIdx,
            final int linkValue,
            final int linkEnableValue,
            final int linkPluginsValue
    ) {
        // link_level
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        ValueFX linkLevel = valuesMap.get("link_level").get(linkIdx).get("value");
        linkLevel.setValue(linkValue);

        ValueFX linkMute = valuesMap.get("link_mute").get(linkIdx).get("value");
        linkMute.setValue(linkValue);

        ValueFX linkPlugin3 = valuesMap.get("link_plugin_3").get(linkIdx).get("value");
        linkPlugin3.setValue(linkPluginsValue);

        ValueFX linkPlugin4 = valuesMap.get("link_plugin_4").get(linkIdx).get("value");
        linkPlugin4.setValue(linkPluginsValue);

        ValueFX linkEnable = valuesMap.get("link_enable").get(linkIdx).get("value");
        linkEnable.setValue(linkEnableValue);
    }

    /**
     * The same mask goes into the level link and plugin links 1 to 4, then the enable mask is
     * written.
     */
    private static void setOutputLink(
            final VirtualDeviceFX virtualDeviceFX,
            final int linkIdx,
            final int linkValue,
            final int linkEnableValue
    ) {
        // link_level
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        ValueFX linkLevel = valuesMap.get("link_level").get(linkIdx).get("value");
        linkLevel.setValue(linkValue);

        ValueFX linkPlugin1 = valuesMap.get("link_plugin_1").get(linkIdx).get("value");
        linkPlugin1.setValue(linkValue);

        ValueFX linkPlugin2 = valuesMap.get("link_plugin_2").get(linkIdx).get("value");
        linkPlugin2.setValue(linkValue);

        ValueFX linkPlugin3 = valuesMap.get("link_plugin_3").get(linkIdx).get("value");
        linkPlugin3.setValue(linkValue);

        ValueFX linkPlugin4 = valuesMap.get("link_plugin_4").get(linkIdx).get("value");
        linkPlugin4.setValue(linkValue);

        ValueFX linkEnable = valuesMap.get("link_enable").get(linkIdx).get("value");
        linkEnable.setValue(linkEnableValue);
    }

    /**
     * Sets all seven link values at linkIdx to 0, covering every value the two set methods write.
     */
    private static void resetLink(final VirtualDeviceFX virtualDeviceFX, final int linkIdx) {
        // link_level
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        ValueFX linkLevel = valuesMap.get("link_level").get(linkIdx).get("value");
        linkLevel.setValue(0);

        // link_mute
        ValueFX linkMute = valuesMap.get("link_mute").get(linkIdx).get("value");
        linkMute.setValue(0);

        // link_plugin_1
        ValueFX linkPlugin1 = valuesMap.get("link_plugin_1").get(linkIdx).get("value");
        linkPlugin1.setValue(0);

        // link_plugin_2
        ValueFX linkPlugin2 = valuesMap.get("link_plugin_2").get(linkIdx).get("value");
        linkPlugin2.setValue(0);

        // link_plugin_3
        ValueFX linkPlugin3 = valuesMap.get("link_plugin_3").get(linkIdx).get("value");
        linkPlugin3.setValue(0);

        // link_plugin_4
        ValueFX linkPlugin4 = valuesMap.get("link_plugin_4").get(linkIdx).get("value");
        linkPlugin4.setValue(0);

        // link_enable
        ValueFX linkEnable = valuesMap.get("link_enable").get(linkIdx).get("value");
        linkEnable.setValue(0);
    }
}
