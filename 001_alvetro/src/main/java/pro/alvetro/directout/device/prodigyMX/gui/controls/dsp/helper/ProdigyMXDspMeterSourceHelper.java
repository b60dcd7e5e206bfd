/*
 * Picks the channel whose level meter a DSP channel's meter should show for a chosen tap point.
 * getMeterSource branches on channel style: output-style channels index their insert points
 * directly by sourceNumber, while the gain path counts them from the end. An unusable tap
 * (bypassed insert, no plugin reference, or a plugin type without meters) falls back recursively
 * to the next higher sourceNumber. When the channel or all DSP is muted, the result is wrapped so
 * its meter adds fader level and trim to an upstream meter.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspMeterSourceHelper {

    /**
     * get the Meter Source for the level metering
     *
     * @param channelFX the channel for which we need the source for the level metering
     * @param sourceNumber 0 - Gain.Out (or Standard)
     *                     1 - Insert[4].Out
     *                     2 - Insert[3].Out
     *                     3 - Insert[2].Out
     *                     4 - Routing.Out
     *                     5 - Routing.In
     *
     * @return ChannelFX which deliver the level metering
     */
    public static ChannelFX getMeterSource(ProdigyMXDspChannelFX channelFX, int sourceNumber) {
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        // The raw facade supplies the device-side tag, bus and plugin meter channels; the branches
        // below read from it by channel or plugin index.
        ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllDsp");
        // Global DSP mute is treated the same as the channel's own mute in each mute check below.
        boolean muteAll = muteAllProperty.getValue(Boolean.class);

        FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
        int channelNumber = channelFX.getNumber();

        //  Read meter from the Soundcard outputs or Bus outputs
        if (channelStyle.equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
            // Source 5 reads the raw tag input directly, with no plugin lookup and no mute check.
            if (sourceNumber == 5) {
                return rawFacade.getRawTagInputs().get(channelNumber);
            }
            else if (sourceNumber == 4) {
                // Matrix master and summing bus channels read their own raw output lists at source
                // 4 and ignore mute.
                if (channelFX instanceof ProdigyMXMatrixMasterChannelFX) {
                    return rawFacade.getRawMtxMasterOutputs().get(channelNumber);
                }
                else if (channelFX instanceof ProdigyMXSummingBusChannelFX) {
                    return rawFacade.getRawSummingBusOutputs().get(channelNumber);
                }
                else {
                    // When muted, the meter comes from the tag input (source 5) plus fader level
                    // and trim instead of from the tag output.
                    if (channelFX.isMute() || muteAll) {
                        // Sum of Channel fader and source
                        return new ChannelFXWithMeterManipulation(getMeterSource(channelFX, 5), channelFX);
                    }
                    else {
                        return rawFacade.getRawTagOutputs().get(channelNumber);
                    }
                }
            }
            else {
                // Any other source on a muted channel is redirected to source 4, so mute overrides
                // the insert taps.
                if (channelFX.isMute() || muteAll) {
                    return getMeterSource(channelFX, 4);
                }
                else {
                    // Here sourceNumber is the insert index itself, so source 2 reads insert point
                    // 2. Trace: source 2 is bypassed, so source 3 is tried; insert 3 has no
                    // reference, so source 4 answers with the tag output.
                    ProdigyMXInsertPointFacade insertPointFacade = channelFX.getPluginsUnmodifiable().get(sourceNumber);
                    ChannelFX source = getPluginOutputMeter(insertPointFacade);

                    if (source != null) {
                        return source;
                    }
                    else {
                        // no meter at this plugin, fall back to the next source
                        return getMeterSource(channelFX, sourceNumber + 1);
                    }
                }
            }
        }

        // For the Gain
        else {
            // Input Metering or previous source
            if (sourceNumber == 5) {
                // Scans inserts 0 to 3 and keeps the first one with a usable input meter; the loop
                // reaches index 3, so the channel is expected to have at least four insert points.
                int j = 0;
                ChannelFX source = null;
                while(source == null && j < 4) {
                    ProdigyMXInsertPointFacade insertPointFacade = channelFX.getPluginsUnmodifiable().get(j);
                    source = getPluginInputMeter(insertPointFacade);
                    j++;
                }
                if (source == null) {
                    return rawFacade.getRawTagInputs().get(channelNumber);
                }
                else {
                    return source;
                }
            }
            // Gain Out or Sum of Channel fader and source
            else if (sourceNumber == 0) {
                // When muted, the gain-out meter is replaced by source 1 (insert 3, or whatever it
                // falls back to) plus fader level and trim.
                if (channelFX.isMute() || muteAll) {
                    // Sum of Channel fader and source
                    return new ChannelFXWithMeterManipulation(getMeterSource(channelFX, 1), channelFX);
                }
                else {
                    // Gain Out
                    return rawFacade.getRawTagOutputs().get(channelNumber);
                }
            }
            else { // sourceNumber must be from 4 to 1
                // Sources count inserts from the end: source 1 is insert 3 and source 4 is insert
                // 0. Trace: source 3 reads insert 1; if it is bypassed, source 4 reads insert 0,
                // and failing that source 5 scans the input meters.
                int plugIdx = 4 - sourceNumber;
                ProdigyMXInsertPointFacade insertPointFacade = channelFX.getPluginsUnmodifiable().get(plugIdx);
                ChannelFX source = getPluginOutputMeter(insertPointFacade);

                if (source != null) {
                    return source;
                }
                else {
                    // no meter at this plugin, fall back to the next source
                    return getMeterSource(channelFX, sourceNumber + 1);
                }
            }
        }
    }


    /**
     * Returns null for a bypassed insert, a missing reference, or a plugin type without output
     * meters; callers treat null as the cue to fall back.
     */
    private static ChannelFX getPluginOutputMeter(ProdigyMXInsertPointFacade insertPointFacade) {
        if (insertPointFacade.isBypass()) {
            return null;
        }

        VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXRawFacade rawFacade = theFacade.getRawFacade();
        PluginReference reference = insertPointFacade.getReference();

        if (reference == null) {
            return null;
        }

        ProdigyMXPluginChannelFX channelFX;

        // The reference's type code selects the raw plugin list and its index selects the entry
        // within it.
        switch (ProdigyMXData.PluginType.getFromCode(reference.getType())) {
            case IIR_EQUALIZER ->       channelFX = rawFacade.getRawIirEqOutputs().get(reference.getIdx());
            case DYNAMIC ->             channelFX = rawFacade.getRawDynamicOutputs().get(reference.getIdx());
            case DELAY ->               channelFX = rawFacade.getRawDelayOutputs().get(reference.getIdx());
            default ->                  channelFX = null;
        }

        return channelFX;
    }


    /**
     * Mirror of getPluginOutputMeter that returns the plugin's input meter, with the same null
     * cases.
     */
    private static ChannelFX getPluginInputMeter(ProdigyMXInsertPointFacade insertPointFacade) {
        if (insertPointFacade.isBypass()) {
            return null;
        }

        VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXRawFacade rawFacade = theFacade.getRawFacade();
        PluginReference reference = insertPointFacade.getReference();

        if (reference == null) {
            return null;
        }

        ProdigyMXPluginChannelFX channelFX;

        switch (ProdigyMXData.PluginType.getFromCode(reference.getType())) {
            case IIR_EQUALIZER ->       channelFX = rawFacade.getRawIirEqInputs().get(reference.getIdx());
            case DYNAMIC ->             channelFX = rawFacade.getRawDynamicInputs().get(reference.getIdx());
            case DELAY ->               channelFX = rawFacade.getRawDelayInputs().get(reference.getIdx());
            default ->                  channelFX = null;
        }

        return channelFX;
    }


    /**
     * Synthetic channel that shows an upstream meter shifted by a channel's fader level and trim,
     * used for muted channels; for example a source peak of -12 with level -6 and trim 2 reads
     * -16.
     */
    private static class ChannelFXWithMeterManipulation extends FacadeChannelFX {
        private final ChannelFX sourceMeter;
        private final ChannelFX levelChannel;

        ChannelFXWithMeterManipulation(ChannelFX sourceMeter, ChannelFX levelChannel) {
            super(sourceMeter.getVirtualDeviceFX());
            this.sourceMeter = sourceMeter;
            this.levelChannel = levelChannel;

            // The max meter is bound, so it updates whenever the source peak, level or trim
            // property changes.
            internalMaxLevelMeterProperty().bind(
                    Bindings.createDoubleBinding(
                            () -> { return sourceMeter.getMaxLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim(); },
                            sourceMeter.maxLevelMeterProperty(), levelChannel.levelProperty(), levelChannel.trimProperty()
                    )
            );
        }

        /**
         * The current meter is not bound but recomputed with the same sum on each call.
         */
        @Override public double getLevelMeter() { return sourceMeter.getLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim(); }

        /**
         * Resetting forwards to the source, since this wrapper keeps no peak of its own.
         */
        @Override public void resetMaxLevelMeter() { sourceMeter.resetMaxLevelMeter(); }

        /**
         * The wrapper belongs to no channel category, so it reports null.
         */
        @Override public ChannelCategory getChannelCategory() { return null; }
    }

}
