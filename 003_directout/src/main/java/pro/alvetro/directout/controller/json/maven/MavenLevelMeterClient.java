/*
 * Distributes each frame of raw meter values, a flat float array, onto the device's channel models
 * and derives slower averaged readings from parts of it. Hardware inputs are read from indices 0
 * to 2047 and hardware outputs from 2048, each through the device constants' index mapping. The
 * DSP output block starts at 4096 and the DSP input block at 5120, and positions in them line up
 * with the combined internal lists built in the constructor. EQ levels and dynamics gain reduction
 * also feed rolling statistics, which are published to properties on every fifth frame. Whether
 * meters decay follows the device's meter stream speed property.
 */
package pro.alvetro.directout.controller.json.maven;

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
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFXFixedLabel;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLevelMeterClient extends LevelMeterClient {

    private static final int SIZE_MTX_SOURCES = 64;
    private static final int OFFSET_EQ = 320;
    private static final int OFFSET_DYNAMIC_GR = 512;
    private static final int OFFSET_AUTOMIX_GR = 512;
    private static final int OFFSET_DYNAMIC_SIDE_CHAIN = 384;
    /**
     * Equals 192, the offset of the dynamics slots inside a DSP block; gate levels are read from
     * here.
     */
    private static final int OFFSET_DYNAMIC_DSP = 3* SIZE_MTX_SOURCES;
    /**
     * Also scales the statistics windows: EQ windows hold 4 * 45 = 180 samples and gain-reduction
     * windows hold 16.
     */
    private static final int PROPERTY_REFRESH = 4;
    private final VirtualDeviceFX virtualDeviceFX;
    private final BasicMavenConstants constants;
    private final List<DoubleProperty> eqDifferencesList;
    private final List<DoubleProperty> dynamicMaxGRList;
    private final List<MavenInputChannelFX> inputChannels;
    private final List<MavenOutputChannelFX> outputChannels;
    private final List<MavenPluginChannelFX> gainReductionsList;
    private final List<MavenPluginChannelFXFixedLabel> rawDynamicKeysList;
    /**
     * One statistics window per EQ slot (16 of them); in and out are kept apart so their means can
     * be subtracted.
     */
    private final List<DescriptiveStatistics> eqInDescriptiveStatisticsList = new ArrayList<>();
    private final List<DescriptiveStatistics> eqOutDescriptiveStatisticsList = new ArrayList<>();
    private final List<DescriptiveStatistics> dynamicMaxGRStatisticsList = new ArrayList<>();
    /**
     * Position i in this list is metered from values[5120 + i], and position i in the output list
     * from values[4096 + i], so the order of the addAll calls below fixes which channel reads
     * which slot.
     */
    private final List<ChannelFX> internalDspInList = new ArrayList<>();
    private final List<ChannelFX> internalDspOutList = new ArrayList<>();
    private final List<MavenPluginChannelFX> rawAutomixReduction;
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;
    private final InvalidationListener speedInvalidationListener;
    /**
     * Counts frames since the last publish of the averaged properties; see the check at the end of
     * internalComputeNewValue.
     */
    private double meterCount;

    public MavenLevelMeterClient(DeviceFX deviceFX) {
        super(deviceFX.getVirtualDeviceFX());
        VirtualDeviceFX virtualDeviceFX = deviceFX.getVirtualDeviceFX();
        this.virtualDeviceFX = virtualDeviceFX;
        this.constants = MavenType.getConstants(virtualDeviceFX);
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        this.inputChannels = new ArrayList<>();
        // Generators come after inputs and phones after outputs, so the indices returned by
        // coredToAlvetroIn/Out point into these combined lists.
        this.inputChannels.addAll(facade.getInputChannels());
        this.inputChannels.addAll(facade.getGeneratorsChannels());
        this.outputChannels = new ArrayList<>();
        this.outputChannels.addAll(facade.getOutputChannels());
        this.outputChannels.addAll(facade.getPhonesChannels());

        MavenRawFacade rawFacade = facade.getRawFacade();
        this.rawAutomixReduction = rawFacade.getRawAutomixReduction();
        this.rawGateInput = rawFacade.getRawGateInput();
        this.rawGateOutput = rawFacade.getRawGateOutput();

        // Each DSP stage adds its inputs and outputs in the same order, so both lists grow stage
        // by stage in step.
        this.internalDspInList.addAll(rawFacade.getRawMtxSourcesInputs());
        this.internalDspOutList.addAll(rawFacade.getRawMtxMasterOutputs());
        this.internalDspInList.addAll(rawFacade.getRawDelayInputs());
        this.internalDspOutList.addAll(rawFacade.getRawDelayOutputs());
        this.internalDspInList.addAll(rawFacade.getRawIirEqInputs());
        this.internalDspOutList.addAll(rawFacade.getRawIirEqOutputs());
        this.internalDspInList.addAll(rawFacade.getRawDynamicInputs());
        this.internalDspOutList.addAll(rawFacade.getRawDynamicOutputs());
        this.internalDspInList.addAll(rawFacade.getRawTagInputs());
        this.internalDspOutList.addAll(rawFacade.getRawTagOutputs());
        this.internalDspInList.addAll(rawFacade.getRawFirEqInputs());
        this.internalDspOutList.addAll(rawFacade.getRawFirEqOutputs());

        // null placeholders keep the meter slots aligned; they are skipped when updating
        this.internalDspOutList.addAll(Arrays.stream(new ChannelFX[16]).toList());
        this.internalDspInList.addAll(Arrays.stream(new ChannelFX[32]).toList());
        this.internalDspOutList.addAll(Arrays.stream(new ChannelFX[32]).toList());
        this.internalDspOutList.addAll(rawFacade.getRawSummingBusOutputs());
        this.internalDspInList.addAll(rawFacade.getRawSelInputs());
        this.internalDspOutList.addAll(rawFacade.getRawSelOutputs());

        this.gainReductionsList = rawFacade.getRawDynamicGainReductions();
        this.rawDynamicKeysList = rawFacade.getRawDynamicKeys();
        this.dynamicMaxGRList = rawFacade.getRawDynamicGainReductionMax();
        this.eqDifferencesList = rawFacade.getRawFirEqDifferences();

        for (int idx = 0; idx < 16; idx++) {
            DescriptiveStatistics inDescriptiveStatistics = new DescriptiveStatistics();
            DescriptiveStatistics outDescriptiveStatistics = new DescriptiveStatistics();
            this.eqInDescriptiveStatisticsList.add(inDescriptiveStatistics);
            this.eqOutDescriptiveStatisticsList.add(outDescriptiveStatistics);

            // Each window holds 180 samples, so the published EQ difference averages roughly the
            // last 180 frames.
            inDescriptiveStatistics.setWindowSize(MavenLevelMeterClient.PROPERTY_REFRESH * 45);
            outDescriptiveStatistics.setWindowSize(MavenLevelMeterClient.PROPERTY_REFRESH * 45);
        }

        for (int idx = 0; idx < SIZE_MTX_SOURCES; idx++) {
            var descriptiveStatistics = new DescriptiveStatistics();
            this.dynamicMaxGRStatisticsList.add(descriptiveStatistics);
            // A 16-sample window, so the published maximum gain reduction covers about the last 16
            // frames.
            descriptiveStatistics.setWindowSize(MavenLevelMeterClient.PROPERTY_REFRESH * 4);

        }

        PropertyFX pf = virtualDeviceFX.getProperty("meterStreamSpeed");
        // Reads the property as an Integer code, maps it to a speed, and switches decay on or off
        // for that speed.
        this.speedInvalidationListener = o -> {
            Integer code = (Integer) pf.getValue(Integer.class);
            ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode(code);
            boolean computeDecay1 = computeDecayForSpeed(fromCode);
            setComputeDecay(computeDecay1);
        };
        // The weak wrapper stops the property from keeping this client reachable, while the field
        // keeps the listener alive for as long as the client lives.
        pf.valueProperty().addListener(new WeakInvalidationListener(this.speedInvalidationListener));
        // The starting decay mode comes from the stored preference, because the listener only runs
        // once the property is invalidated.
        ASMData.MeterStreamSpeed initSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
        boolean computeDecay = this.computeDecayForSpeed(initSpeed);
        this.setComputeDecay(computeDecay);
    }

    protected boolean computeDecayForSpeed(ASMData.MeterStreamSpeed currentSpeed) {
        // Decay is on for any speed whose code is at least that of HZ_4, and off for lower codes.
        return currentSpeed.getCode() >= ASMData.MeterStreamSpeed.HZ_4.getCode();
    }

    /**
     * values must reach at least index 5695, the last dynamics gain-reduction slot, or further
     * when the internal input list has more than 576 entries; every raw list read below must hold
     * at least 64 entries.
     */
    protected void internalComputeNewValue(float[] values) {
        int START_HW_OUTPUT = 256 * 8;
        int START_DSP_OUTPUT = START_HW_OUTPUT*2;
        int START_DSP_INPUT = START_DSP_OUTPUT+1024;

        // Every position in the first block is offered to the mapping, and only results that are
        // indices into inputChannels get a meter value; for example, a negative result is skipped.
        for (int i = 0; i < 2048; i++) {
            int alvetroIdx = this.constants.coredToAlvetroIn(i);

            if ((alvetroIdx >= 0) && (alvetroIdx < this.inputChannels.size())) {
                MavenInputChannelFX channelFX = inputChannels.get(alvetroIdx);
                float value = values[i];
                channelFX.setLevelMeter(value);
            }

        }

        for (int i = 0; i < 2048; i++) {
            int alvetroIdx = this.constants.coredToAlvetroOut(i);

            if ((alvetroIdx >= 0) && (alvetroIdx < this.outputChannels.size())) {
                MavenOutputChannelFX channelFX = this.outputChannels.get(alvetroIdx);
                // The output mapping uses block-relative positions, so the value is read from 2048
                // + i.
                float value = values[START_HW_OUTPUT + i];
                channelFX.setLevelMeter(value);
            }
        }

        // Entries past position 1023 in the list are never metered, and null placeholders leave
        // their slot unread.
        for (int i = 0; i < 1024 && i < this.internalDspOutList.size(); i++) {
            ChannelFX channelFX = this.internalDspOutList.get(i);

            if (channelFX != null) {

                float value = values[START_DSP_OUTPUT + i];

                channelFX.setLevelMeter(value);
            }
        }

        for (int i = 0; i < SIZE_MTX_SOURCES; i++) {
            // Automix gain reduction lives at offset 512 of the DSP output block, i.e.
            // values[4608] to values[4671].
            float value = values[START_DSP_OUTPUT + OFFSET_AUTOMIX_GR + i];
            MavenPluginChannelFX channelFX = this.rawAutomixReduction.get(i);
            channelFX.setLevelMeter(value);
        }

        for (int i = 0; i < 1024 && i < this.internalDspInList.size(); i++) {
            ChannelFX channelFX = this.internalDspInList.get(i);

            if (channelFX != null) {
                float value = values[START_DSP_INPUT + i];
                channelFX.setLevelMeter(value);
            }
        }

        for (int i = 0; i < 16; i++) {
            // EQ slots sit at offset 320 in both DSP blocks, so slot 0 reads output 4416 and input
            // 5440.
            float eqOut = values[START_DSP_OUTPUT + OFFSET_EQ + i];

            float eqIn = values[START_DSP_INPUT + OFFSET_EQ + i];
            this.eqInDescriptiveStatisticsList.get(i).addValue(eqIn);
            this.eqOutDescriptiveStatisticsList.get(i).addValue(eqOut);
        }

        for (int i = 0; i < SIZE_MTX_SOURCES; i++) {
            // Gain reduction is read from the DSP input block at 5632 + i and is floored at -64,
            // so a reading of -80 is stored as -64.
            float value = values[START_DSP_INPUT + OFFSET_DYNAMIC_GR + i];
            value = Math.max(value, -64.0f);

            MavenPluginChannelFX channelFX = this.gainReductionsList.get(i);
            channelFX.setLevelMeter(value);
            DescriptiveStatistics descriptiveStatistics = this.dynamicMaxGRStatisticsList.get(i);
            // The statistics record what the channel reports after setLevelMeter, not the raw
            // sample.
            double levelMeter = channelFX.getLevelMeter();
            descriptiveStatistics.addValue(levelMeter);
        }

        // Equals 5120, the start of the DSP input block, so side-chain keys are read from 5504 to
        // 5567.
        int lastDspBlockIndex = 2048 * 2 + 1024;
        int dynamicKeyStartIndex = lastDspBlockIndex + OFFSET_DYNAMIC_SIDE_CHAIN;

        for (int i = 0; i < SIZE_MTX_SOURCES; i++) {
            float value = values[dynamicKeyStartIndex + i];
            MavenPluginChannelFXFixedLabel channelFX = this.rawDynamicKeysList.get(i);
            channelFX.setLevelMeter(value);
        }

        // gate levels share the dynamics slots of the DSP output and input blocks
        int gateStartIndex = 2048 * 2 + OFFSET_DYNAMIC_DSP;
        for (int i = 0; i < 64; i++) {
            // Gate input i is read at 4288 + 1024 + i = 5312 + i in the input block, and gate
            // output i at 4288 + i in the output block.
            float input = values[gateStartIndex + (256 * 4) + i];
            this.rawGateInput.set(i, input);
            float output = values[gateStartIndex + i];
            this.rawGateOutput.set(i, output);
        }

        // The counter starts at 0 and is incremented on each frame where it is below 4, so the
        // properties are published on every fifth frame and the counter then goes back to 0.
        if (this.meterCount >= PROPERTY_REFRESH) {
            this.meterCount = 0.0D;

            for (int i = 0; i < 16; i++) {
                DoubleProperty doubleProperty = this.eqDifferencesList.get(i);
                DescriptiveStatistics outDescriptiveStatistics = this.eqOutDescriptiveStatisticsList.get(i);
                DescriptiveStatistics inDescriptiveStatistics = this.eqInDescriptiveStatisticsList.get(i);
                // Difference of the window means, output minus input; for example, an output mean
                // of -12 and an input mean of -15 give 3.
                double toSet = outDescriptiveStatistics.getMean() - inDescriptiveStatistics.getMean();
                doubleProperty.set(toSet);
            }

            for (int i = 0; i < SIZE_MTX_SOURCES; i++) {
                DoubleProperty doubleProperty = this.dynamicMaxGRList.get(i);
                DescriptiveStatistics statistics = this.dynamicMaxGRStatisticsList.get(i);
                // Publishes the smallest of the last 16 clamped gain-reduction readings, which is
                // never below -64.
                doubleProperty.set(statistics.getMin());
            }
        } else {
            this.meterCount += 1.0D;
        }

        // Sent once per frame after every meter and list above is updated, including frames that
        // publish no properties.
        RealtimeManager.getInstance().addVirtualDeviceChanged(this.virtualDeviceFX);
    }

    @Override
    protected void prepareDecayValues(long now) { super.prepareDecayValues(now); }

}
