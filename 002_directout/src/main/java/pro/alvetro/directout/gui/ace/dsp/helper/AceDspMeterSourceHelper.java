/*
 * Resolves which meter a DSP channel strip shows for a numbered tap point from 0 to 5. The layout
 * depends on channel style. For output style, 0..3 are the plugin outputs, 4 the channel output
 * and 5 the tag input. For other styles, 0 is the tag output, 1..4 the plugin outputs in reverse
 * slot order and 5 the input. The two private lookups return null for a bypassed, unreferenced or
 * unsupported plugin, and getMeterSource then moves to the next tap number. The nested adapters
 * wrap insert meters, and muted channels' meters, as ChannelFX.
 */
package pro.alvetro.directout.gui.ace.dsp.helper;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspMeterSourceHelper {

    /**
     * sourceNumber is expected in 0..5, and the channel's plugin list must hold at least four
     * slots, because indices 0..3 are read directly. A channel counts as muted when its own mute
     * or the device-wide muteAllDsp property is set.
     */
    public static ChannelFX getMeterSource(AceDspChannelFX channelFX, int sourceNumber) {

        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRawFacade rawFacade = theFacade.getRawFacade();
        boolean muteAll = (Boolean) virtualDeviceFX.getProperty("muteAllDsp").getValue(Boolean.class);

        final FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
        int idx = channelFX.getNumber();
        switch (channelStyle) {
            // Output style: 0..3 are the plugin outputs in order, 4 the channel output, 5 the tag input
            case OUTPUT_STYLE:
                if (sourceNumber == 5) {
                    return rawFacade.getRawTagInputs().get(idx);
                } else if (sourceNumber == 4) {
                    // Matrix master and summing bus channels return their raw output at tap 4
                    // without the mute check below.
                    if (channelFX instanceof AceMatrixMasterChannelFX) {
                        return rawFacade.getRawMtxMasterOutputs().get(idx);
                    } else if (channelFX instanceof AceSummingBusChannelFX) {
                        return rawFacade.getRawSummingBusOutputs().get(idx);
                    }
                    if (channelFX.isMute() || muteAll) {
                        // A muted channel shows its input meter shifted by its own level and trim,
                        // instead of the tag output.
                        return new ChannelFXWithMeterManipulation(getMeterSource(channelFX, 5), channelFX);
                    } else {
                        return rawFacade.getRawTagOutputs().get(idx);
                    }
                } else {
                    // While muted, every plugin tap of an output-style channel collapses to tap 4.
                    if (channelFX.isMute() || muteAll) {
                        return getMeterSource(channelFX, 4);
                    } else {
                        final AceInsertPointFacade insertPointFacade = channelFX.getPluginsUnmodifiable().get(sourceNumber);
                        final ChannelFX source = getPluginOutputMeter(insertPointFacade);

                        // An inactive slot falls through to the next tap. For example, tap 2 with
                        // slot 2 bypassed and slot 3 a delay returns the delay output; if slot 3
                        // is also inactive, the chain ends at tap 4.
                        if (source == null) {
                            return getMeterSource(channelFX, sourceNumber + 1);
                        }

                        return source;
                    }
                }
            // Other styles: 0 is the tag output, 1..4 the plugin outputs in reverse order, 5 the input
            default:
                // The input tap scans slots 0..3 in order and takes the first plugin that yields
                // an input meter. If none does, it uses the raw tag input.
                if (sourceNumber == 5) {
                    int j = 0;
                    AceInsertPointFacade insertPointFacade;
                    ChannelFX source = null;
                    while (source == null && j < 4) {
                        insertPointFacade = channelFX.getPluginsUnmodifiable().get(j);
                        source = getPluginInputMeter(insertPointFacade);
                        j++;
                    }

                    if (source != null) {
                        return source;
                    }
                    return rawFacade.getRawTagInputs().get(idx);
                } else if (sourceNumber == 0) {
                    // Muted, tap 0 shows tap 1's meter, which is the last slot's output or a later
                    // fallback, offset by the channel's level and trim.
                    if (channelFX.isMute() || muteAll) {
                        final ChannelFX meterSource = getMeterSource(channelFX, 1);
                        return new ChannelFXWithMeterManipulation(meterSource, channelFX);
                    } else {
                        return rawFacade.getRawTagOutputs().get(idx);
                    }
                } else {
                    // Reverse mapping: tap 1 reads slot 3 and tap 4 reads slot 0. If slot 0 is
                    // inactive at tap 4, the recursion reaches tap 5, so the chain always ends at
                    // an input meter.
                    final int plugIdx = 4 - sourceNumber;
                    final AceInsertPointFacade insertPointFacade = channelFX.getPluginsUnmodifiable().get(plugIdx);

                    final ChannelFX source = getPluginOutputMeter(insertPointFacade);

                    if (source == null) {
                        return getMeterSource(channelFX, sourceNumber + 1);
                    }

                    return source;
                }
        }
    }

    /**
     * Returns null for a bypassed slot, a missing reference or any type other than the five
     * listed, which lets the caller fall back. The reference index selects the element in the
     * matching raw output list. External inserts are looked up in the DSP facade and wrapped
     * instead.
     */
    private static ChannelFX getPluginOutputMeter(AceInsertPointFacade insertPointFacade) {
        if (insertPointFacade.isBypass()) {
            return null;
        }

        final VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRawFacade rawFacade = theFacade.getRawFacade();

        final PluginReference reference = insertPointFacade.getReference();
        if (reference == null) {
            return null;
        }

        final int code = reference.getType();
        final AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
        switch (fromCode) {
            case EXTERNAL:
                final AceDspFacade dspFacade = theFacade.getDspFacade();
                int idx = reference.getIdx();
                final AceInsertFacade insertFacade = dspFacade.getInserts().get(idx);
                return new InsertOutputChannelFX(insertFacade);
            case IIR_EQUALIZER:
                return rawFacade.getRawIirEqOutputs().get(reference.getIdx());
            case FIR_EQUALIZER:
                return rawFacade.getRawFirEqOutputs().get(reference.getIdx());
            case DYNAMIC:
                return rawFacade.getRawDynamicOutputs().get(reference.getIdx());
            case DELAY:
                return rawFacade.getRawDelayOutputs().get(reference.getIdx());
            default:
                return null;
        }
    }

    /**
     * Mirrors the output lookup using input lists. An external insert whose send is -1 also yields
     * null, so the input scan moves on to the next slot.
     */
    private static ChannelFX getPluginInputMeter(AceInsertPointFacade insertPointFacade) {
        if (insertPointFacade.isBypass()) {
            return null;
        }

        final VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRawFacade rawFacade = theFacade.getRawFacade();

        final PluginReference reference = insertPointFacade.getReference();
        if (reference == null) {
            return null;
        }

        final int code = reference.getType();
        final AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
        switch (fromCode) {
            case EXTERNAL:
                final AceDspFacade dspFacade = theFacade.getDspFacade();
                int idx = reference.getIdx();
                final AceInsertFacade insertFacade = dspFacade.getInserts().get(idx);
                final int send = insertFacade.getSend();
                if (send == -1) {
                    return null;
                }
                return new InsertInputChannelFX(insertFacade);
            case IIR_EQUALIZER:
                return rawFacade.getRawIirEqInputs().get(reference.getIdx());
            case FIR_EQUALIZER:
                return rawFacade.getRawFirEqInputs().get(reference.getIdx());
            case DYNAMIC:
                return rawFacade.getRawDynamicInputs().get(reference.getIdx());
            case DELAY:
                return rawFacade.getRawDelayInputs().get(reference.getIdx());
            default:
                return null;
        }
    }

    /**
     * Presents an insert's input meter as a channel. The max meter follows the insert through a
     * binding, while the live level is read from the facade on each call.
     */
    private static class InsertInputChannelFX extends FacadeChannelFX {
        private final AceInsertFacade insertFacade;

        InsertInputChannelFX(AceInsertFacade insertFacade) {
            super(insertFacade.getVirtualDeviceFX());
            this.insertFacade = insertFacade;

            internalMaxLevelMeterProperty().bind(insertFacade.maxInputMeterProperty());
        }

        @Override
        public double getLevelMeter() {
            return insertFacade.getInputMeter();
        }

        @Override
        public ChannelCategory getChannelCategory() {
            return ChannelCategory.OUT;
        }
    }

    /**
     * Output-side counterpart of the input adapter, bound to the insert's output meters.
     */
    private static class InsertOutputChannelFX extends FacadeChannelFX {
        private final AceInsertFacade insertFacade;

        InsertOutputChannelFX(AceInsertFacade insertFacade) {
            super(insertFacade.getVirtualDeviceFX());
            this.insertFacade = insertFacade;

            internalMaxLevelMeterProperty().bind(insertFacade.maxOutputMeterProperty());
        }

        @Override
        public double getLevelMeter() {
            return insertFacade.getOutputMeter();
        }

        @Override
        public ChannelCategory getChannelCategory() {
            return ChannelCategory.IN;
        }
    }

    /**
     * Adds the level channel's real level and trim to both the live and the max meter of the
     * source. For example, a source reading of -20 with real level -6 and trim 2 gives -24.
     */
    private static class ChannelFXWithMeterManipulation extends FacadeChannelFX {

        private final ChannelFX sourceMeter;
        private final ChannelFX levelChannel;

        ChannelFXWithMeterManipulation(ChannelFX sourceMeter, ChannelFX levelChannel) {
            super(sourceMeter.getVirtualDeviceFX());
            this.sourceMeter = sourceMeter;
            this.levelChannel = levelChannel;
            // The binding lists source max, level and trim as dependencies, so the max value is
            // recomputed when any of them changes.
            this.internalMaxLevelMeterProperty().bind(Bindings.createDoubleBinding(() -> sourceMeter.getMaxLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim(), sourceMeter.maxLevelMeterProperty(), levelChannel.levelProperty(), levelChannel.trimProperty()));
        }

        @Override
        public double getLevelMeter() {
            return this.sourceMeter.getLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim();
        }

        @Override
        public void resetMaxLevelMeter() {
            this.sourceMeter.resetMaxLevelMeter();
        }

        @Override
        public ChannelCategory getChannelCategory() {
            return null;
        }
    }
}
