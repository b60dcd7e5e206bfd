/*
 * Turns raw per-channel meter readings from the device into displayed level meters for three
 * stereo output pairs (phones, line, AES) and for every input channel. The constructor takes the
 * left and right output channels by position in the virtual device's output type list. It then
 * listens to the channel-select property, the three source properties and the raw-routing
 * property. Any change re-runs evalChannels, which maps each output's source setting to left/right
 * indices into the meter array. internalComputeNewValue reads those six indices, adds an output
 * level, clamps at -255.0, writes all input meters and reports the virtual device as changed.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

import java.util.List;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxLevelMeterClient extends LevelMeterClient {

    /**
     * Left/right output channel pairs, set in the constructor from entries 0 and 1 of an output
     * type's channel list; their mute and level settings feed the meter math.
     */
    private final ChannelOutFX phonesPCO;
    private final ChannelOutFX linePCO;
    private final ChannelOutFX aesPCO;

    private final ChannelOutFX phonesPCOR;
    private final ChannelOutFX linePCOR;
    private final ChannelOutFX aesPCOR;

    /**
     * Meter array indices for each output's left and right side, recomputed by evalChannels; -1,
     * or any value outside 0..195, makes internalComputeNewValue show -255.0 for that meter.
     */
    private int phonesSelectedChannel = -1;
    private int phonesSelectedChannelRight = -1;
    private int lineSelectedChannel = -1;
    private int lineSelectedChannelRight = -1;
    private int aesSelectedChannel = -1;
    private int aesSelectedChannelRight = -1;

    /**
     * Read on every meter update: a value of 0 makes the line or AES meters add the phones level
     * instead of their own, and lets a phones mute silence them.
     */
    private final PropertyFX lineOutputLevelProperty;
    private final PropertyFX aesOutputLevelProperty;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * List.get throws IndexOutOfBoundsException if the output type list has fewer than six entries
     * or a used type has fewer than two channels.
     */
    public Ma2chBoxLevelMeterClient(DeviceFX deviceFX) throws Exception {
        super(deviceFX.getVirtualDeviceFX());
        virtualDeviceFX = deviceFX.getVirtualDeviceFX();

        // Output types 4, 5 and 3 are assigned to the phones, line and AES fields; in each pair,
        // channel 0 is the left side and channel 1 the right.
        phonesPCO = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(4))
                .getChannelOutList().get(0);
        phonesPCOR = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(4))
                .getChannelOutList().get(1);

        linePCO = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(5))
                .getChannelOutList().get(0);
        linePCOR = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(5))
                .getChannelOutList().get(1);

        aesPCO = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(3))
                .getChannelOutList().get(0);
        aesPCOR = (ChannelOutFX) ((ChannelTypeOutFX) deviceFX.getVirtualDeviceFX().getChannelTypeOutList().get(3))
                .getChannelOutList().get(1);

        final PropertyFX selectedChannelProperty = deviceFX.getVirtualDeviceFX().getProperty("cChannel");

        final PropertyFX phonesSourceProperty = deviceFX.getVirtualDeviceFX().getProperty("cPhonesSource");
        final PropertyFX lineSourceProperty = deviceFX.getVirtualDeviceFX().getProperty("cLineSource");
        final PropertyFX aesSourceProperty = deviceFX.getVirtualDeviceFX().getProperty("cAESSource");
        final PropertyFX rawRoutingProperty = deviceFX.getVirtualDeviceFX().getProperty("rawRouting");
        lineOutputLevelProperty = deviceFX.getVirtualDeviceFX().getProperty("lineOutputLevel");
        aesOutputLevelProperty = deviceFX.getVirtualDeviceFX().getProperty("AESOutputLevel");

        // Each of the five listeners re-runs the full evaluation, so a change to any one property
        // refreshes all six indices, not just the output it belongs to.
        selectedChannelProperty.valueProperty().addListener((observable, oldValue, newValue) -> {
            evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                    aesSourceProperty, rawRoutingProperty );
        });
        phonesSourceProperty.valueProperty().addListener((observable, oldValue, newValue) -> {
            evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                    aesSourceProperty, rawRoutingProperty );
        });
        lineSourceProperty.valueProperty().addListener((observable, oldValue, newValue) -> {
            evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                    aesSourceProperty, rawRoutingProperty );

        });
        aesSourceProperty.valueProperty().addListener((observable, oldValue, newValue) -> {
            evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                    aesSourceProperty, rawRoutingProperty );
        });
        rawRoutingProperty.valueProperty().addListener((observable, oldValue, newValue) -> {
            evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                    aesSourceProperty, rawRoutingProperty );
        });

        // Initial evaluation so the indices match the current property values before the first
        // meter update; without it they stay -1 until some property changes.
        evalChannels(selectedChannelProperty, phonesSourceProperty, lineSourceProperty,
                aesSourceProperty, rawRoutingProperty);
    }



    /**
     * Recomputes all three outputs; each helper reads the shared channel selection and raw routing
     * plus its own source setting.
     */
    private void evalChannels(PropertyFX selectedChannelProperty, PropertyFX phonesSourceProperty,
                              PropertyFX lineSourceProperty, PropertyFX aesSourceProperty,
                              PropertyFX rawRoutingProperty) {
        evalChannelPhones(phonesSourceProperty, selectedChannelProperty, rawRoutingProperty);
        evalChannelLine(lineSourceProperty, selectedChannelProperty, rawRoutingProperty);
        evalChannelAes(aesSourceProperty, selectedChannelProperty, rawRoutingProperty);
    }

    @Override
    protected void internalComputeNewValue(float[] values) {

        // Both phones sides depend on the left channel's mute flag and add the left channel's
        // level.
        if(!phonesPCO.isMute() && phonesSelectedChannel >= 0 && phonesSelectedChannel < 196) {
            double max = Math.max(values[phonesSelectedChannel] + phonesPCO.getLevel(), -255.0);
            phonesPCO.setLevelMeter(max);
        }
        else {
            phonesPCO.setLevelMeter(-255.0);
        }

        if(!phonesPCO.isMute() && phonesSelectedChannelRight >= 0 && phonesSelectedChannelRight < 196) {
            double max = Math.max(values[phonesSelectedChannelRight] + phonesPCO.getLevel(), -255.0);
            phonesPCOR.setLevelMeter(max);
        }
        else {
            phonesPCOR.setLevelMeter(-255.0);
        }

        // Line and AES meters do not check their own mute here; when their output level property
        // is 0, they add the phones level instead of their own.
        if(lineSelectedChannel >= 0 && lineSelectedChannel < 196) {
            double max;
            if(0==(int)lineOutputLevelProperty.getValue()) {
                max = Math.max(values[lineSelectedChannel] + phonesPCO.getLevel(), -255.0);
            } else {
                max = Math.max(values[lineSelectedChannel] + linePCO.getLevel(), -255.0);
            }
            linePCO.setLevelMeter(max);
        }
        else {
            linePCO.setLevelMeter(-255.0);
        }

        if(lineSelectedChannelRight >= 0 && lineSelectedChannelRight < 196) {
            double max;
            if(0==(int)lineOutputLevelProperty.getValue()) {
                max = Math.max(values[lineSelectedChannelRight] + phonesPCO.getLevel(), -255.0);
            } else {
                max = Math.max(values[lineSelectedChannelRight] + linePCO.getLevel(), -255.0);
            }
            linePCOR.setLevelMeter(max);
        }
        else {
            linePCOR.setLevelMeter(-255.0);
        }

        if(aesSelectedChannel >= 0 && aesSelectedChannel < 196) {
            double max;
            if(0==(int)aesOutputLevelProperty.getValue()) {
                max = Math.max(values[aesSelectedChannel] + phonesPCO.getLevel(), -255.0);
            } else {
                max = Math.max(values[aesSelectedChannel] + aesPCO.getLevel(), -255.0);
            }
            aesPCO.setLevelMeter(max);
        }
        else {
            aesPCO.setLevelMeter(-255.0);
        }

        if(aesSelectedChannelRight >= 0 && aesSelectedChannelRight < 196) {
            double max;
            if(0==(int)aesOutputLevelProperty.getValue()) {
                max = Math.max(values[aesSelectedChannelRight] + phonesPCO.getLevel(), -255.0);
            } else {
                max = Math.max(values[aesSelectedChannelRight] + aesPCO.getLevel(), -255.0);
            }
            aesPCOR.setLevelMeter(max);
        }
        else {
            aesPCOR.setLevelMeter(-255.0);
        }


        // Runs after the per-output values, so it overrides them: with phones muted, any line or
        // AES pair whose level property equals Integer 0 drops to -255.0.
        if(phonesPCO.isMute()) {
            if(lineOutputLevelProperty.getValue().equals(0)) {
                linePCO.setLevelMeter(-255.0);
                linePCOR.setLevelMeter(-255.0);
            }
            if(aesOutputLevelProperty.getValue().equals(0)) {
                aesPCO.setLevelMeter(-255.0);
                aesPCOR.setLevelMeter(-255.0);
            }
        }

        // Copies every reading to the matching input channel in flattened order; the list must
        // hold at least values.length entries or get throws.
        List<ChannelInFX> allMadis = virtualDeviceFX.getFlattenChannelInList();
        for(int i = 0; i < values.length; i++) {
            allMadis.get(i).setLevelMeter(values[i]);
        }

        // Reports the virtual device as changed only after all output and input meters have been
        // written.
        RealtimeManager.getInstance().addVirtualDeviceChanged( virtualDeviceFX );
    }


    /**
     * Maps the phones source setting to left/right meter indices. Values 0 to 2 pick a consecutive
     * pair that starts at the selected channel minus one, so selected channel 3 gives offset+2 and
     * offset+3. Value 3 keeps both sides inside a two-wide block via %2. Value 4 reads two
     * consecutive raw routing entries. Any other value leaves the indices unchanged, and a null
     * source value throws on unboxing.
     */
    private void evalChannelPhones(PropertyFX phoneSource, PropertyFX selectedChannelProperty,
                                   PropertyFX rawRoutingProperty) {

        switch((Integer)phoneSource.getValue()) {
            case 0: //SC
                phonesSelectedChannel = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                phonesSelectedChannelRight = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 1: //BNC
                phonesSelectedChannel = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                phonesSelectedChannelRight = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 2: //SFP
                phonesSelectedChannel = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                phonesSelectedChannelRight = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 3: //AES
                // The AES source folds the selection into two slots: selected 1 gives left
                // offset+0 and right offset+1; selected 2 gives left offset+1 and right offset+0.
                phonesSelectedChannel = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()-1)%2;
                phonesSelectedChannelRight = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue())%2;
                break;
            case 4: //CUST
                // Entries are used directly as meter indices with no range check; out-of-range
                // values are filtered later in internalComputeNewValue.
                List<Integer> routing = (List<Integer>)rawRoutingProperty.getValue();
                if(routing != null) {
                    phonesSelectedChannel = routing.get(Ma2chBoxController.PHONES_DEST_ROUTING_OFFSET).intValue();
                    phonesSelectedChannelRight = routing.get(Ma2chBoxController.PHONES_DEST_ROUTING_OFFSET + 1).intValue();
                }
                else {
                    // Without a routing list, both phones meters show -255.0.
                    phonesSelectedChannel = -1;
                    phonesSelectedChannelRight =-1;
                }
                break;
        }
    }


    /**
     * Same mapping as evalChannelPhones, applied to the line source and reading the raw routing at
     * the line destination offset.
     */
    private void evalChannelLine( PropertyFX lineSource, PropertyFX selectedChannelProperty,
                                 PropertyFX rawRoutingProperty) {

        switch((Integer)lineSource.getValue()) {
            case 0: //SC
                lineSelectedChannel = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                lineSelectedChannelRight = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 1: //BNC
                lineSelectedChannel = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                lineSelectedChannelRight = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 2: //SFP
                lineSelectedChannel = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                lineSelectedChannelRight = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 3: //AES
                lineSelectedChannel = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()-1)%2;
                lineSelectedChannelRight = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue())%2;
                break;
            case 4: //CUST
                List<Integer> routing = (List<Integer>)rawRoutingProperty.getValue();
                if(routing != null) {
                    lineSelectedChannel = routing.get(Ma2chBoxController.LINE_DEST_ROUTING_OFFSET).intValue();
                    lineSelectedChannelRight = routing.get(Ma2chBoxController.LINE_DEST_ROUTING_OFFSET + 1).intValue();
                }
                else {
                    // Without a routing list, both line meters show -255.0.
                    lineSelectedChannel= -1;
                    lineSelectedChannelRight = -1;
                }
                break;
        }
    }


    /**
     * Same mapping again for the AES output, reading custom routing at the AES destination offset.
     */
    private void evalChannelAes(PropertyFX aesSource, PropertyFX selectedChannelProperty,
                                   PropertyFX rawRoutingProperty) {

        switch((Integer)aesSource.getValue()) {
            case 0: //SC
                aesSelectedChannel = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                aesSelectedChannelRight = Ma2chBoxController.SC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 1: //BNC
                aesSelectedChannel = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                aesSelectedChannelRight = Ma2chBoxController.BNC_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 2: //SFP
                aesSelectedChannel = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()) - 1;
                aesSelectedChannelRight = Ma2chBoxController.SFP_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue());
                break;
            case 3: //AES
                aesSelectedChannel = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue()-1)%2;
                aesSelectedChannelRight = Ma2chBoxController.AES_SOUR_ROUTING_OFFSET + ((Integer) selectedChannelProperty.getValue())%2;
                break;
            case 4: //CUST
                List<Integer> routing = (List<Integer>)rawRoutingProperty.getValue();
                if(routing != null) {
                    aesSelectedChannel = routing.get(Ma2chBoxController.AES_DEST_ROUTING_OFFSET).intValue();
                    aesSelectedChannelRight = routing.get(Ma2chBoxController.AES_DEST_ROUTING_OFFSET + 1).intValue();
                }
                else {
                    // Without a routing list, both AES meters show -255.0.
                    aesSelectedChannel= -1;
                    aesSelectedChannelRight = -1;
                }
                break;
        }
    }

}
