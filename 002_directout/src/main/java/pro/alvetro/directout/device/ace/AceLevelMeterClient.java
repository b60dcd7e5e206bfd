/*
 * Turns each frame of meter values into level readings on the device's channel models and into
 * derived statistics. The constructor collects channel lists from the facade and builds two DSP
 * lists whose positions line up with meter slots. It also ties meter decay to the stream speed.
 * Each frame, internalComputeNewValue reads fixed regions of the float array for hardware inputs,
 * hardware outputs, DSP outputs and DSP inputs, and feeds rolling windows for EQ levels and gain
 * reduction. On every fifth frame those windows are published to properties, and every frame the
 * device is flagged as changed with the realtime manager.
 */
package pro.alvetro.directout.device.ace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.DoubleProperty;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFXFixedLabel;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLevelMeterClient extends LevelMeterClient {

    private static final int SIZE_MTX_SOURCES = 64;
    /**
     * Offsets inside a DSP block of 1024 meter values. The EQ offset is applied to both the DSP
     * output block and the DSP input block for the 16 EQ pairs.
     */
    private static final int OFFSET_EQ = 320;
    /**
     * Both gain-reduction offsets are 512, but automix reduction is read from the DSP output block
     * and dynamic gain reduction from the DSP input block, so they don't overlap.
     */
    private static final int OFFSET_DYNAMIC_GR = 512;
    private static final int OFFSET_AUTOMIX_GR = 512;

    /**
     * Side-chain keys are read from this offset in the DSP input block, that is from meter 5120 +
     * 384 = 5504 onward.
     */
    private static final int OFFSET_DYNAMIC_SIDE_CHAIN = 384;
    private static final int OFFSET_DYNAMIC_DSP = 192;
    /**
     * Statistic properties are published when meterCount reaches this value.
     */
    private static final int PROPERTY_REFRESH = 4;

    private final VirtualDeviceFX virtualDeviceFX;
    private final AceConstants constants;
    private final List<DoubleProperty> eqDifferencesList;
    private final List<DoubleProperty> dynamicMaxGRList;
    private final List<AceInputChannelFX> inputChannels;
    private final List<AceOutputChannelFX> outputChannels;
    private final List<AcePluginChannelFX> gainReductionsList;
    private final List<AcePluginChannelFXFixedLabel> rawDynamicKeysList;
    /**
     * Rolling windows, one per EQ (16 each for in and out) and one per dynamics channel (64). They
     * are filled every frame and read when the properties refresh.
     */
    private final List<DescriptiveStatistics> eqInDescriptiveStatisticsList = new ArrayList<>();
    private final List<DescriptiveStatistics> eqOutDescriptiveStatisticsList = new ArrayList<>();
    private final List<DescriptiveStatistics> dynamicMaxGRStatisticsList = new ArrayList<>();
    /**
     * Index i in these lists is meter i of the DSP input or output block, so the order of the
     * addAll calls below decides which channel reads which meter. Null entries are skipped.
     */
    private final List<ChannelFX> internalDspInList = new ArrayList<>();
    private final List<ChannelFX> internalDspOutList = new ArrayList<>();
    private final List<AcePluginChannelFX> rawAutomixReduction;
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;
    /**
     * Kept in a field because the property only holds a weak listener. Without this strong
     * reference the listener could be garbage collected, and speed changes would stop reaching
     * setComputeDecay.
     */
    private final InvalidationListener speedInvalidationListener;
    /**
     * Frame counter for the property refresh; it cycles from 0 to PROPERTY_REFRESH.
     */
    private double meterCount;

    public AceLevelMeterClient(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        this.virtualDeviceFX = virtualDeviceFX;
        constants = AceType.getConstants(virtualDeviceFX);
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        inputChannels = new ArrayList<>();
        // Generators follow the inputs in the same list, so model indexes past the inputs reach
        // the generators.
        inputChannels.addAll(facade.getInputChannels());
        inputChannels.addAll(facade.getGeneratorsChannels());
        outputChannels = new ArrayList<>();
        outputChannels.addAll(facade.getOutputChannels());
        // Phones follow the outputs in the same list.
        outputChannels.addAll(facade.getPhonesChannels());
        AceRawFacade rawFacade = facade.getRawFacade();
        rawAutomixReduction = rawFacade.getRawAutomixReduction();
        rawGateInput = rawFacade.getRawGateInput();
        rawGateOutput = rawFacade.getRawGateOutput();
        internalDspInList.addAll(rawFacade.getRawMtxSourcesInputs());
        internalDspOutList.addAll(rawFacade.getRawMtxMasterOutputs());
        internalDspInList.addAll(rawFacade.getRawDelayInputs());
        internalDspOutList.addAll(rawFacade.getRawDelayOutputs());
        internalDspInList.addAll(rawFacade.getRawIirEqInputs());
        internalDspOutList.addAll(rawFacade.getRawIirEqOutputs());
        internalDspInList.addAll(rawFacade.getRawDynamicInputs());
        internalDspOutList.addAll(rawFacade.getRawDynamicOutputs());
        internalDspInList.addAll(rawFacade.getRawTagInputs());
        internalDspOutList.addAll(rawFacade.getRawTagOutputs());
        internalDspInList.addAll(rawFacade.getRawFirEqInputs());
        internalDspOutList.addAll(rawFacade.getRawFirEqOutputs());
        // Empty placeholders keep the following blocks at their meter positions
        internalDspOutList.addAll(Arrays.stream(new ChannelFX[16]).toList());
        internalDspInList.addAll(Arrays.stream(new ChannelFX[32]).toList());
        internalDspOutList.addAll(Arrays.stream(new ChannelFX[32]).toList());
        internalDspOutList.addAll(rawFacade.getRawSummingBusOutputs());
        internalDspInList.addAll(rawFacade.getRawSelInputs());
        internalDspOutList.addAll(rawFacade.getRawSelOutputs());
        // The frame update indexes these lists with fixed sizes: 64 entries for gain reductions,
        // keys, max gain reduction and automix, and 16 for EQ differences. A shorter list makes
        // the update throw.
        gainReductionsList = rawFacade.getRawDynamicGainReductions();
        rawDynamicKeysList = rawFacade.getRawDynamicKeys();
        dynamicMaxGRList = rawFacade.getRawDynamicGainReductionMax();
        eqDifferencesList = rawFacade.getRawFirEqDifferences();
        // A 180-frame window for the EQ means, so the published difference follows the recent
        // average rather than single frames.
        for (int idx = 0; idx < 16; idx++) {
            DescriptiveStatistics inDescriptiveStatistics = new DescriptiveStatistics();
            DescriptiveStatistics outDescriptiveStatistics = new DescriptiveStatistics();
            eqInDescriptiveStatisticsList.add(inDescriptiveStatistics);
            eqOutDescriptiveStatisticsList.add(outDescriptiveStatistics);
            inDescriptiveStatistics.setWindowSize(180);
            outDescriptiveStatistics.setWindowSize(180);
        }

        // A 16-frame window for each of the 64 dynamics channels; the published maximum is the
        // lowest value in that window.
        for (int idx = 0; idx < 64; idx++) {
            DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();
            dynamicMaxGRStatisticsList.add(descriptiveStatistics);
            descriptiveStatistics.setWindowSize(16);
        }
        PropertyFX speedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");
        // Recomputes decay from the new speed code whenever the property changes.
        speedInvalidationListener = observable -> {
            Integer code = speedProperty.getValue(Integer.class);
            ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode(code);
            boolean computeDecay1 = computeDecayForSpeed(fromCode);
            setComputeDecay(computeDecay1);
        };
        speedProperty.valueProperty().addListener(new WeakInvalidationListener(speedInvalidationListener));
        // The initial decay setting comes from the stored preference, not from the property, and
        // holds until the property next changes.
        ASMData.MeterStreamSpeed initSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
        boolean computeDecay = computeDecayForSpeed(initSpeed);
        setComputeDecay(computeDecay);
    }

    protected boolean computeDecayForSpeed(ASMData.MeterStreamSpeed currentSpeed) {
        // Decay is on for HZ_4 and for every speed whose code is at least HZ_4's code.
        return currentSpeed.getCode() >= ASMData.MeterStreamSpeed.HZ_4.getCode();
    }

    protected void internalComputeNewValue(float[] values) {
        // Level meters
        int START_HW_OUTPUT = 2 * 1024;
        int START_DSP_OUTPUT = START_HW_OUTPUT * 2;
        int START_DSP_INPUT = START_DSP_OUTPUT + 1024;
        for (int i = 0; i < 2048; i++) {
            // Maps a meter position to a model index. A negative or too-large result means there
            // is no channel for that meter, so it is skipped.
            int alvetroIdx = constants.coredToAlvetroIn(i);
            if (alvetroIdx >= 0 && alvetroIdx < inputChannels.size()) {
                AceInputChannelFX channelFX = inputChannels.get(alvetroIdx);
                float value = values[i];
                channelFX.setLevelMeter(value);
            }
        }
        for (int i = 0; i < 2048; i++) {
            int alvetroIdx = constants.coredToAlvetroOut(i);
            if (alvetroIdx >= 0 && alvetroIdx < outputChannels.size()) {
                AceOutputChannelFX channelFX = outputChannels.get(alvetroIdx);
                // From this model index on, the meter is not read at position i. The index is
                // moved back by 8 and mapped back through alvetroToCoredOut; for example 790
                // becomes 782, and the reading comes from 2048 plus the mapped value of 782. The
                // channel was fetched before the shift, so it still receives that reading.
                int OFFSET_PHONES_3_L = 784;
                int meterIndex;
                if (alvetroIdx >= OFFSET_PHONES_3_L) {
                    alvetroIdx = alvetroIdx - 8;
                    int out = constants.alvetroToCoredOut(alvetroIdx);
                    meterIndex = START_HW_OUTPUT + out;
                } else {
                    meterIndex = START_HW_OUTPUT + i;
                }
                float value = values[meterIndex];
                channelFX.setLevelMeter(value);
            }
        }
        // Bounded by both 1024 and the list size, so DSP output readings never run into the DSP
        // input block.
        for (int i = 0; i < 1024 && i < internalDspOutList.size(); i++) {
            ChannelFX channelFX = internalDspOutList.get(i);
            if (channelFX != null) {
                float value = values[START_DSP_OUTPUT + i];
                channelFX.setLevelMeter(value);
            }
        }
        for (int i = 0; i < 64; i++) {
            // Automix reduction sits at 4096 + 512 = 4608 through 4671.
            float value = values[START_DSP_OUTPUT + OFFSET_AUTOMIX_GR + i];
            AcePluginChannelFX channelFX = rawAutomixReduction.get(i);
            channelFX.setLevelMeter(value);
        }

        for (int i = 0; i < 1024 && i < internalDspInList.size(); i++) {
            ChannelFX channelFX = internalDspInList.get(i);
            if (channelFX != null) {
                float value = values[START_DSP_INPUT + i];
                channelFX.setLevelMeter(value);
            }
        }
        for (int i = 0; i < 16; i++) {
            // The same EQ offset is used in both blocks: output at 4416 + i and input at 5440 + i.
            float eqOut = values[START_DSP_OUTPUT + OFFSET_EQ + i];
            float eqIn = values[START_DSP_INPUT + OFFSET_EQ + i];
            eqInDescriptiveStatisticsList.get(i).addValue(eqIn);
            eqOutDescriptiveStatisticsList.get(i).addValue(eqOut);
        }
        for (int i = 0; i < 64; i++) {
            // Dynamic gain reduction is at 5632 + i and is clamped to -64, so a very low reading
            // can't pull the window minimum below that floor. The value added to the window is
            // read back from the channel, not taken from value.
            float value = values[START_DSP_INPUT + OFFSET_DYNAMIC_GR + i];
            if(value < -64){
                value = -64;
            }
            AcePluginChannelFX channelFX = gainReductionsList.get(i);
            channelFX.setLevelMeter(value);
            DescriptiveStatistics descriptiveStatistics = dynamicMaxGRStatisticsList.get(i);
            double levelMeter = channelFX.getLevelMeter();
            descriptiveStatistics.addValue(levelMeter);
        }

        int lastDspBlockIndex = START_DSP_INPUT;
        int dynamicKeyStartIndex = lastDspBlockIndex + OFFSET_DYNAMIC_SIDE_CHAIN;
        for (int i = 0; i < 64; i++) {
            float value = values[dynamicKeyStartIndex + i];
            AcePluginChannelFXFixedLabel channelFX = rawDynamicKeysList.get(i);
            channelFX.setLevelMeter(value);
        }
        // Gate output meters start at 4096 + 192 = 4288 in the DSP output block, and gate inputs
        // start 1024 later at 5312 in the DSP input block. rawGateInput and rawGateOutput are
        // updated in place, so they must support set.
        int gateStartIndex = 4 * 1024 + 192;
        for (int i = 0; i < 64; i++) {
            float input = values[gateStartIndex + 1024 + i];
            rawGateInput.set(i, input);

            float output = values[gateStartIndex + i];
            rawGateOutput.set(i, output);
        }

        // Starting from 0, the counter reaches 4 after four frames, so the fifth frame publishes
        // and resets the counter, and the next four frames only count.
        if (meterCount >= PROPERTY_REFRESH) {
            meterCount = 0;
            for (int i = 0; i < 16; i++) {
                DoubleProperty doubleProperty = eqDifferencesList.get(i);

                DescriptiveStatistics outDescriptiveStatistics = eqOutDescriptiveStatisticsList.get(i);
                DescriptiveStatistics inDescriptiveStatistics = eqInDescriptiveStatisticsList.get(i);
                // The EQ difference is the mean output minus the mean input over the window; for
                // example, means of -12 and -18 give 6.
                double toSet = outDescriptiveStatistics.getMean() - inDescriptiveStatistics.getMean();
                doubleProperty.set(toSet);
            }
            for (int i = 0; i < 64; i++) {
                DoubleProperty doubleProperty = dynamicMaxGRList.get(i);
                DescriptiveStatistics statistics = dynamicMaxGRStatisticsList.get(i);
                // The published maximum gain reduction is the smallest value in the last 16
                // frames; with readings -3, -10 and -6 it is -10.
                doubleProperty.set(statistics.getMin());
            }
        } else {
            meterCount++;
        }
        // Flagged on every frame, including frames that don't refresh the properties.
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }

    @Override
    protected void prepareDecayValues(long now) {
        super.prepareDecayValues(now);
    }
}
