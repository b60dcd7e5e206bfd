/*
 * Spreads each frame of meter readings, a flat float array, onto the channel objects of one
 * virtual device. The constructor collects the channel lists from the facade once. It builds two
 * lists of internal DSP channels by position, with null gaps, and ties the decay switch to the
 * meterStreamSpeed property. internalComputeNewValue reads fixed offsets for main inputs,
 * generators, outputs, phones, DSP outputs and inputs, gain reductions and gate levels. It also
 * keeps a rolling window of gain reductions for each dynamic, publishes each window's minimum
 * every fifth frame, then reports the device as changed.
 */
package pro.alvetro.directout.device.prodigyMX;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLevelMeterClient extends LevelMeterClient {

    /**
     * meterCount climbs 0,1,2,3,4 and is reset on the call that finds 4, so the max-GR properties
     * are written on every fifth frame.
     */
    private static final int PROPERTY_REFRESH = 4;
    /**
     * Bounds the gain-reduction and publishing loops; the statistics list is built with a literal
     * 64, so the two must stay equal.
     */
    private static final int NUM_DYNAMIC = 64;

    private final List<ProdigyMXInputChannelFX> inputChannels;
    private final List<ProdigyMXInputChannelFX> generatorsChannels;
    private final List<ProdigyMXOutputChannelFX> outputChannels;
    private final List<ProdigyMXOutputChannelFX> phonesChannels;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Position i receives the value at offset 5120 + i; null entries are placeholders whose values
     * are dropped.
     */
    private final List<ChannelFX> internalDspInList = new ArrayList<>();
    /**
     * Position i receives the value at offset 4096 + i; null entries are skipped in the same way.
     */
    private final List<ChannelFX> internalDspOutList = new ArrayList<>();
    private final List<ProdigyMXPluginChannelFX> gainReductionsList;
    private final List<DoubleProperty> dynamicMaxGRList;
    /**
     * One rolling window of the last 16 gain-reduction values for each dynamic, indexed like
     * gainReductionsList.
     */
    private final List<DescriptiveStatistics> dynamicMaxGRStatisticsList;
    private final List<Float> rawGateOutput;
    private final List<Float> rawGateInput;

    private double meterCount;
    /**
     * Kept in a field because only a weak wrapper is registered; without this strong reference the
     * listener could be garbage collected and stop reacting to speed changes.
     */
    private final InvalidationListener speedInvalidationListener;


    public ProdigyMXLevelMeterClient(DeviceFX deviceFX) {
        super(deviceFX.getVirtualDeviceFX());
        this.virtualDeviceFX = deviceFX.getVirtualDeviceFX();

        PropertyFX speedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");


        // On every change, reads the current speed code and switches decay on or off for that
        // speed.
        this.speedInvalidationListener = observable -> {
            Integer code = (Integer) speedProperty.getValue(Integer.class);
            ASMData.MeterStreamSpeed currentSpeed = ASMData.MeterStreamSpeed.getFromCode(code);
            boolean shouldComputePeaks = computeDecayForSpeed(currentSpeed);
            setComputeDecay(shouldComputePeaks);
        };

        // The weak wrapper keeps the property from holding this client in memory.
        speedProperty.valueProperty().addListener(new WeakInvalidationListener(speedInvalidationListener));


        // initial speed comes from the preferences
        ASMData.MeterStreamSpeed initSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
        // Until the property first changes, the decay setting follows the stored preference, not
        // the property's current value.
        boolean computeDecay = computeDecayForSpeed(initSpeed);
        setComputeDecay(computeDecay);

        ProdigyMXFacade prodigyMXFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        inputChannels = prodigyMXFacade.getInputChannels();
        generatorsChannels = prodigyMXFacade.getGeneratorsChannels();
        outputChannels = prodigyMXFacade.getOutputChannels();
        phonesChannels = prodigyMXFacade.getPhonesChannels();

        ProdigyMXRawFacade rawFacade = prodigyMXFacade.getRawFacade();

        // The order of these addAll calls fixes each channel's position, and so its offset in the
        // frame; inserting or reordering shifts every later meter.
        internalDspInList.addAll(rawFacade.getRawDelayInputs());
        internalDspOutList.addAll(rawFacade.getRawDelayOutputs());
        internalDspOutList.addAll(rawFacade.getRawSelOutputs());

        // empty slots: meters at these positions are skipped
        internalDspInList.addAll(Arrays.stream(new ChannelFX[192]).toList());
        internalDspOutList.addAll(Arrays.stream(new ChannelFX[128]).toList());

        internalDspInList.addAll(rawFacade.getRawMtxSourcesInputs());
        internalDspOutList.addAll(rawFacade.getRawMtxMasterOutputs());

        internalDspInList.addAll(rawFacade.getRawIirEqInputs());
        internalDspOutList.addAll(rawFacade.getRawIirEqOutputs());

        internalDspInList.addAll(rawFacade.getRawDynamicInputs());
        internalDspOutList.addAll(rawFacade.getRawDynamicOutputs());

        internalDspInList.addAll(rawFacade.getRawTagInputs());
        internalDspOutList.addAll(rawFacade.getRawTagOutputs());

        internalDspInList.addAll(rawFacade.getRawDynamicKeys());

        internalDspOutList.addAll(rawFacade.getRawSummingBusOutputs());
        internalDspOutList.addAll(rawFacade.getRawAutomixReduction());


        // Indexed 0..63 below, so the facade must supply at least NUM_DYNAMIC entries; the same
        // holds for the gate lists and dynamicMaxGRList.
        gainReductionsList = rawFacade.getRawDynamicGainReductions();

        rawGateInput = rawFacade.getRawGateInput();
        rawGateOutput = rawFacade.getRawGateOutput();

        dynamicMaxGRList = rawFacade.getRawDynamicGainReductionMax();

        this.dynamicMaxGRStatisticsList = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();
            dynamicMaxGRStatisticsList.add(descriptiveStatistics);
            descriptiveStatistics.setWindowSize(16);
        }

    }

    /**
     * True for any speed whose code is at least HZ_4's code, false for lower codes.
     */
    protected boolean computeDecayForSpeed(ASMData.MeterStreamSpeed currentSpeed) {
        return currentSpeed.getCode() >= ASMData.MeterStreamSpeed.HZ_4.getCode();
    }


    @Override
    protected void internalComputeNewValue(float[] values) {

        // Frame layout: inputs 0..1663, generators 1664..1671, outputs 2048..3711, phones
        // 3712..3715, DSP outputs from 4096, DSP inputs from 5120.
        for (int i = 0; i < 1664; i++) {
            final ProdigyMXInputChannelFX channelInFX = inputChannels.get(i);
            channelInFX.setLevelMeter(values[i]);
        }

        for (int i = 0; i < 8; i++) {
            final ProdigyMXInputChannelFX channelFX = generatorsChannels.get(i);
            channelFX.setLevelMeter(values[i + 1664]);
        }

        for (int i = 0; i < 1664; i++) {
            final ProdigyMXOutputChannelFX channelOutFX = outputChannels.get(i);
            channelOutFX.setLevelMeter(values[i + 2048]);
        }

        for (int i = 0; i < 4; i++) {
            final ProdigyMXOutputChannelFX channelOutFX = phonesChannels.get(i);
            channelOutFX.setLevelMeter(values[i + 3712]);
        }

        // Each value is read before the size check, so the frame must reach offset 4096 +
        // internalDspOutList.size() whenever the list is shorter than 1024.
        for (int i = 0; i < 1024; i++) {
            final float value = values[i + 4096];

            if (i >= internalDspOutList.size()) break;

            final ChannelFX channelFX = internalDspOutList.get(i);
            if (channelFX != null) {
                channelFX.setLevelMeter(value);
            }

        }

        // Same walk over the input list; the value at 5120 + i is read before the list size is
        // checked.
        for (int i = 0; i < 1024; i++) {
            final float value = values[i + 5120];

            if (i >= internalDspInList.size()) break;

            final ChannelFX channelFX = internalDspInList.get(i);
            if (channelFX != null) {
                channelFX.setLevelMeter(value);
            }

        }

        // dynamic gain reductions, clamped to -64
        for (int i = 0; i < NUM_DYNAMIC; i++) {

            // Offsets 5696..5759 also lie inside the DSP input block, at positions 576..639. The
            // clamp turns, for example, -80 into -64, while -12 passes through unchanged.
            float gr = values[5696 + i];
            gr = Math.max(gr, -64.00f);

            ProdigyMXPluginChannelFX prodigyMPPluginChannelFX = gainReductionsList.get(i);
            prodigyMPPluginChannelFX.setLevelMeter(gr);
            // The window receives the value read back from the channel, not gr itself.
            dynamicMaxGRStatisticsList.get(i).addValue(prodigyMPPluginChannelFX.getLevelMeter());

        }


        // Gate inputs come from 5504..5567 and gate outputs from 4480..4543, positions 384..447 of
        // the DSP input and output blocks; set() replaces values in place, so both lists need 64
        // elements.
        for (int i = 0; i < 64; i++) {
            float input = values[5504 + i];
            rawGateInput.set(i, input);
            float output = values[4480 + i];
            rawGateOutput.set(i, output);
        }

        if (meterCount >= PROPERTY_REFRESH) {
            meterCount = 0;
            for (int i = 0; i < NUM_DYNAMIC; i++) {
                DoubleProperty doubleProperty = dynamicMaxGRList.get(i);
                DescriptiveStatistics grStatistics = dynamicMaxGRStatisticsList.get(i);
                // getMin gives the deepest (most negative) reduction among the last 16 frames,
                // which becomes the held maximum.
                doubleProperty.set(grStatistics.getMin());
            }
        } else {
            meterCount += 1;
        }

        // Called once, after every meter of the frame has been written.
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void prepareDecayValues(long now) {
        super.prepareDecayValues(now);
    }

}
