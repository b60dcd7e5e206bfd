/*
 * Takes one flat float array of meter readings per frame and spreads it over the device's channel,
 * DSP-block and plugin meters. The constructor builds the lookup lists from the raw facade, and
 * the order of those lists decides which array index feeds which meter. It also sets up rolling
 * statistics windows. Each call to internalComputeNewValue writes the instant levels and feeds the
 * windows. Every fifth call it publishes averaged EQ differences and window minima of gain
 * reduction, and every call ends by notifying RealtimeManager. Decay is switched from the meter
 * stream speed, first from preferences and then on each change of the speed property.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.DoubleProperty;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFXFixedLabel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLevelMeterClient extends LevelMeterClient {

    /**
     * Number of matrix source meters, read from values[1536] onward.
     */
    private static final int MTX_SOURCES_COUNT = 256;
    private static final int EQ_OFFSET = 256;
    private static final int DYNAMIC_OFFSET = 288;
    private static final int IIR_EQUALIZERS_OFFSET = 448;
    private static final int DYNAMIC_SIDE_CHAIN_OFFSET = 480;
    private static final int DYNAMIC_GR_OFFSET = 480;
    private static final int DYNAMIC_DSP_OFFSET = 288;
    /**
     * Each EQ window keeps only the last 180 samples, so the published means cover about 180
     * frames, although they are refreshed every fifth frame.
     */
    private static final int WINDOW_SIZE = 180;
    /**
     * Publish threshold for meterCount. It also sets the gain reduction windows to 4 * 4 = 16
     * samples.
     */
    private static final int PROPERTY_REFRESH = 4;
    private final List<DoubleProperty> eqDifferencesList;
    private final List<DoubleProperty> dynamicMaxGRList;
    private final List<DoubleProperty> agcMaxGRList;
    private final List<DescriptiveStatistics> eqInDescriptiveStatisticsList;
    private final List<DescriptiveStatistics> eqOutDescriptiveStatisticsList;
    private final List<DescriptiveStatistics> dynamicMaxGRStatisticsList;
    private final List<DescriptiveStatistics> agcMaxGRStatisticsList;
    private final ASMConstants prodigyMPConstants;
    private final List<ProdigyMPPluginChannelFX> gainReductionsList;
    private final List<ProdigyMPPluginChannelFXFixedLabel> rawDynamicKeysList;
    private final List<ChannelInFX> flattenChannelInList;
    private final List<ChannelOutFX> flattenChannelOutList;
    /**
     * Matrix source meters in facade order, indexed by position in values[1536..1791].
     */
    private final List<ChannelFX> matricesSourcesList = new ArrayList<>();
    private final List<ChannelFX> internalDspInList = new ArrayList<>();
    /**
     * Filled in constructor order: matrix master outputs, FIR EQ, dynamic, tag, delay, sel,
     * summing bus, then IIR EQ outputs. Index i reads values[1024 + i].
     */
    private final List<ChannelFX> internalDspOutList = new ArrayList<>();
    private final VirtualDeviceFX virtualDeviceFX;
    private final List<ProdigyMPPluginChannelFX> rawAutomixReduction;
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;
    private final List<ProdigyMPPluginChannelFX> agcReductionList;
    /**
     * Calls since the last publish. It runs 0 to 4 and is reset on publish.
     */
    private double meterCount;
    /**
     * Held in a field because only a WeakInvalidationListener is registered. Without this strong
     * reference the lambda could be garbage collected, and speed changes would stop updating
     * decay.
     */
    private final InvalidationListener speedInvalidationListener;

    public ProdigyMPLevelMeterClient(final DeviceFX deviceFX) {
        super(deviceFX.getVirtualDeviceFX());

        this.virtualDeviceFX = deviceFX.getVirtualDeviceFX();
        this.flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
        this.flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        this.prodigyMPConstants = new ProdigyMPConstants();

        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // Meters are matched to array slots by position, so reordering these addAll calls would
        // shift every later meter onto the wrong value.
        matricesSourcesList.addAll(rawFacade.getRawMtxSourcesInputs());
        internalDspOutList.addAll(rawFacade.getRawMtxMasterOutputs());

        internalDspInList.addAll(rawFacade.getRawFirEqInputs());
        internalDspOutList.addAll(rawFacade.getRawFirEqOutputs());

        internalDspInList.addAll(rawFacade.getRawDynamicInputs());
        internalDspOutList.addAll(rawFacade.getRawDynamicOutputs());

        internalDspInList.addAll(rawFacade.getRawTagInputs());
        internalDspOutList.addAll(rawFacade.getRawTagOutputs());

        internalDspInList.addAll(rawFacade.getRawDelayInputs());
        internalDspOutList.addAll(rawFacade.getRawDelayOutputs());

        internalDspInList.addAll(rawFacade.getRawSelInputs());
        internalDspOutList.addAll(rawFacade.getRawSelOutputs());

        internalDspOutList.addAll(rawFacade.getRawSummingBusOutputs());

        internalDspInList.addAll(rawFacade.getRawIirEqInputs());
        internalDspOutList.addAll(rawFacade.getRawIirEqOutputs());

        gainReductionsList = rawFacade.getRawDynamicGainReductions();
        agcReductionList = rawFacade.getRawDynamicAGCReductions();
        rawDynamicKeysList = rawFacade.getRawDynamicKeys();

        eqDifferencesList = rawFacade.getRawFirEqDifferences();
        // Sizes the EQ windows from the device constant. internalComputeNewValue calls get(i) for
        // i up to 31, so this must be at least 32.
        int FIR_EQUALIZERS_NUMBER = virtualDeviceFX.getConstant(pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants.FIR_EQUALIZERS_NUMBER.name());
        eqInDescriptiveStatisticsList = new ArrayList<>();
        eqOutDescriptiveStatisticsList = new ArrayList<>();
        for (int i = 0; i < FIR_EQUALIZERS_NUMBER; i++) {
            final DescriptiveStatistics inDescriptiveStatistics = new DescriptiveStatistics();
            final DescriptiveStatistics outDescriptiveStatistics = new DescriptiveStatistics();
            eqInDescriptiveStatisticsList.add(inDescriptiveStatistics);
            eqOutDescriptiveStatisticsList.add(outDescriptiveStatistics);
            inDescriptiveStatistics.setWindowSize(WINDOW_SIZE);
            outDescriptiveStatistics.setWindowSize(WINDOW_SIZE);
        }

        // Sizes both gain reduction window lists. They are also read for i up to 31 each frame, so
        // at least 32 entries are needed.
        int DYNAMIC_NUMBER = virtualDeviceFX.getConstant(pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants.LIMITERS_NUMBER.name());
        dynamicMaxGRList = rawFacade.getRawDynamicGainReductionMax();
        dynamicMaxGRStatisticsList = new ArrayList<>();
        for (int i = 0; i < DYNAMIC_NUMBER; i++) {
            final DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();
            dynamicMaxGRStatisticsList.add(descriptiveStatistics);
            // A 16-sample window: the published value is the deepest reduction over the last 16
            // frames.
            descriptiveStatistics.setWindowSize(PROPERTY_REFRESH * 4);
        }

        agcMaxGRList = rawFacade.getRawAGCGainReductionMax();
        agcMaxGRStatisticsList = new ArrayList<>();
        for (int i = 0; i < DYNAMIC_NUMBER; i++) {
            final DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();
            agcMaxGRStatisticsList.add(descriptiveStatistics);
            descriptiveStatistics.setWindowSize(PROPERTY_REFRESH * 4);
        }
        final PropertyFX speedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");

        // On each invalidation, reads the current integer code, maps it to a speed and recomputes
        // decay.
        speedInvalidationListener = observable -> {
            final Integer code = speedProperty.getValue(Integer.class);
            final ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode(code);
            final boolean decay = computeDecayForSpeed(fromCode);
            setComputeDecay(decay);
        };

        speedProperty.valueProperty().addListener(new WeakInvalidationListener(speedInvalidationListener));

        // The listener only fires on later changes, so the starting decay is taken from the stored
        // preference.
        final ASMData.MeterStreamSpeed initSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
        final boolean computeDecay = computeDecayForSpeed(initSpeed);
        setComputeDecay(computeDecay);

        rawAutomixReduction = rawFacade.getRawAutomixReduction();

        rawGateInput = rawFacade.getRawGateInput();
        rawGateOutput = rawFacade.getRawGateOutput();
    }

    /**
     * Decay is on for any speed whose code is at least that of HZ_4, and off for slower codes.
     */
    protected boolean computeDecayForSpeed(final ASMData.MeterStreamSpeed currentSpeed) {
        return currentSpeed.getCode() >= ASMData.MeterStreamSpeed.HZ_4.getCode();
    }

    /**
     * The array must hold at least 2176 values, because the output loop reads up to index 512 +
     * 1663 = 2175. The later loops reread sub-ranges of that same region for DSP blocks, matrix
     * sources, EQ, dynamics, keys and gates, so one reading can feed several meters.
     */
    protected void internalComputeNewValue(final float[] values) {

        //input
        for (int i = 0; i < 512; i++) {
            // Slots 480 to 511 carry automix reductions rather than input levels. For example, i =
            // 485 goes to automix ordinal 5.
            if (i >= DYNAMIC_SIDE_CHAIN_OFFSET) {
                final int automixChannelOrdinal = i - DYNAMIC_SIDE_CHAIN_OFFSET;
                final float automixReduction = values[i];
                rawAutomixReduction.get(automixChannelOrdinal).setLevelMeter(automixReduction);
                continue;
            }

            // A result of -1 means no device input sits at this index, so the value is ignored.
            final int alvetroIn = prodigyMPConstants.coredToAlvetroIn(i);
            if (alvetroIn == -1) {
                continue;
            }
            final ChannelInFX channelInFX = flattenChannelInList.get(alvetroIn);
            channelInFX.setLevelMeter(values[i]);


        }

        //output
        for (int i = 0; i < 1664; i++) {
            // Output index i reads values[512 + i]. Indices mapped to -1 are skipped.
            int alvetroOut = prodigyMPConstants.coredToAlvetroOut(i);
            if (alvetroOut == -1) {
                continue;
            }
            final float value = values[512 + i];
            flattenChannelOutList.get(alvetroOut).setLevelMeter(value);
        }

        for (int i = 0; i < 512; i++) {
            final float value = values[1024 + i];
            // Stops once the list is shorter than the 512-slot region. Null entries are skipped
            // without shifting later indices.
            if (i >= internalDspOutList.size()) {
                break;
            }
            final ChannelFX channelFX = internalDspOutList.get(i);
            if (channelFX == null) {
                continue;
            }
            channelFX.setLevelMeter(value);
        }

        for (int i = 0; i < MTX_SOURCES_COUNT; i++) {
            final float value = values[1536 + i];
            if (i >= matricesSourcesList.size()) {
                break;
            }
            final ChannelFX channelFX = matricesSourcesList.get(i);
            if (channelFX == null) {
                continue;
            }
            channelFX.setLevelMeter(value);
        }
        int n = 256;
        // The DSP input region, values[1792..2047], is read in the same position-matched way.
        for (int i = 0; i < n; i++) {
            final float value = values[1792 + i];
            if (i >= internalDspInList.size()) {
                break;
            }
            final ChannelFX channelFX = internalDspInList.get(i);
            if (channelFX == null) {
                continue;
            }
            channelFX.setLevelMeter(value);
        }

        //Eq & Dynamic subSampling
        for (int i = 0; i < 32; i++) {
            final float eqOut = values[1280 + i];
            final float eqIn = values[1792 + i];
            eqInDescriptiveStatisticsList.get(i).addValue(eqIn);
            eqOutDescriptiveStatisticsList.get(i).addValue(eqOut);
        }

        //Dynamic gr
        for (int i = 0; i < 32; i++) {
            // Gain reduction lives at 992 to 1023 and is floored at -64, so -80 is shown as -64.
            // The window records the value read back from the channel after setting it.
            float gr = values[992 + i];
            gr = Math.max(gr, -64.0F);
            final ProdigyMPPluginChannelFX prodigyMPPluginChannelFX = gainReductionsList.get(i);
            prodigyMPPluginChannelFX.setLevelMeter(gr);
            dynamicMaxGRStatisticsList.get(i).addValue(prodigyMPPluginChannelFX.getLevelMeter());
        }

        //compute AGC Reduction
        for (int i = 0; i < 32; i++) {
            float dynamicOut = values[1312 + i];
            float dynamicIn = values[1824 + i];
            float gr = values[992 + i];
            // Reduction is dynamic output minus (input minus gain reduction). For example, out
            // -20, in -10 and gr -5 give -20 - (-15) = -5 before the next line.
            float toSet = (dynamicOut) - ((dynamicIn) - gr);
            toSet = Math.min(toSet, -64.0F);
            // The AGC list may have fewer than 32 channels, and the guard skips the extra indices.
            if (i < agcReductionList.size()) {
                final ProdigyMPPluginChannelFX pluginChannel = agcReductionList.get(i);
                pluginChannel.setLevelMeter(toSet);
                agcMaxGRStatisticsList.get(i).addValue(pluginChannel.getLevelMeter());
            }
        }

        //raw dynamic key
        for (int i = 0; i < 32; i++) {
            // Key levels at 2016 to 2047 are also the last 32 slots of the DSP input region.
            float gr = values[2016 + i];
            rawDynamicKeysList.get(i).setLevelMeter(gr);
        }

        //gates
        for (int i = 0; i < 32; i++) {
            // Gate inputs at 2048 to 2079 and outputs at 2080 to 2111 are stored as plain floats
            // with set, so both lists must already hold 32 elements.
            final float input = values[2048 + i];
            rawGateInput.set(i, input);
            final float output = values[2048 + i + 32];
            rawGateOutput.set(i, output);
        }

        // With the threshold at 4, counts 0 to 3 only increment, and the fifth call publishes and
        // resets.
        if (meterCount >= PROPERTY_REFRESH) {
            meterCount = 0;
            for (int i = 0; i < 32; i++) {
                final DoubleProperty doubleProperty = eqDifferencesList.get(i);
                final DescriptiveStatistics outDescriptiveStatistics = eqOutDescriptiveStatisticsList.get(i);
                final DescriptiveStatistics inDescriptiveStatistics = eqInDescriptiveStatisticsList.get(i);
                // The published EQ value is the mean output minus the mean input over the window.
                // For example, means of -12 and -18 give 6.
                doubleProperty.set(outDescriptiveStatistics.getMean() - inDescriptiveStatistics.getMean());
            }
            for (int i = 0; i < 32; i++) {
                final DoubleProperty doubleProperty = dynamicMaxGRList.get(i);
                final DescriptiveStatistics grStatistics = dynamicMaxGRStatisticsList.get(i);
                // Reductions are negative, so the minimum is the deepest reduction in the last 16
                // samples.
                doubleProperty.set(grStatistics.getMin());

                final DoubleProperty doubleProperty1 = agcMaxGRList.get(i);
                final DescriptiveStatistics grStatistics1 = agcMaxGRStatisticsList.get(i);
                doubleProperty1.set(grStatistics1.getMin());
            }
        } else {
            meterCount++;
        }
        // Notified once, after every meter of the frame has been written.
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }

    @Override
    protected void prepareDecayValues(final long now) {
        // The base class fills the decayed values first. The copies below must come after it, or
        // they would be overwritten.
        super.prepareDecayValues(now);
        //These meters are rendered from the latest real values, without decay
        System.arraycopy(latestRealValues, 992, latestRenderedValues, 992, 32);
        System.arraycopy(latestRealValues, 1824, latestRenderedValues, 2048, 32);
        System.arraycopy(latestRealValues, 1312, latestRenderedValues, 2080, 32);
    }
}
