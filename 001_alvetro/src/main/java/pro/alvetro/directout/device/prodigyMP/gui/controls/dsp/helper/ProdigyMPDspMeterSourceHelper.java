/*
 * Resolves which meter a DSP channel should show for a chosen position along its signal chain,
 * walking its four insert points and falling back to the raw channel input or output meters.
 * getMeterSource branches on the channel style. For insert positions it asks getPluginOutputMeter,
 * and for the input position it asks getPluginInputMeter, recursing to the next position whenever
 * an insert yields no meter. Muted channels, and every channel while the device property
 * muteAllDsp is true, get a ChannelFXWithMeterManipulation wrapped around an upstream meter.
 * External inserts are adapted through the two insert wrapper classes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspMeterSourceHelper {
    public static ChannelFX getMeterSource(ProdigyMPDspChannelFX channelFX, int sourceNumber) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // The property value is compared with true, so only a Boolean true sets muteAll; any other
        // value leaves it false.
        boolean muteAll = virtualDeviceFX.getProperty("muteAllDsp").getValue().equals(true);

        switch (channelFX.getChannelStyle()) {
            case OUTPUT_STYLE:
                // Output style numbers positions 0 to 5: positions 0 to 3 are the insert points in
                // list order, 4 is the channel output and 5 is the raw input.
                if (sourceNumber == 5) {
                    return rawFacade.getRawTagInputs().get(channelFX.getNumber());
                } else if (sourceNumber == 4) {
                    if (channelFX instanceof ProdigyMPMatrixMasterChannelFX) {
                        final int mtxNumber = ((ProdigyMPMatrixMasterChannelFX) channelFX).getMatrixNumber();
                        // Matrix master outputs sit eight per matrix in one list, so matrix 2,
                        // channel 3 reads entry 19.
                        final int n = (mtxNumber * 8) + channelFX.getNumber();

                        return rawFacade.getRawMtxMasterOutputs().get(n);
                    } else if (channelFX instanceof ProdigyMPSummingBusChannelFX) {
                        return rawFacade.getRawSummingBusOutputs().get(channelFX.getNumber());
                    } else if (channelFX.isMute() || muteAll) {
                        return new ChannelFXWithMeterManipulation(getMeterSource(channelFX, 5), channelFX);
                    }
                    return rawFacade.getRawTagOutputs().get(channelFX.getNumber());
                } else if (channelFX.isMute() || muteAll) {
                    return getMeterSource(channelFX, 4);
                } else {
                    final ChannelFX source = getPluginOutputMeter(channelFX.getPluginsUnmodifiable().get(sourceNumber));
                    // A bypassed or unresolved insert gives null, so the search moves to the next
                    // position. Position 4 never recurses, which ends the chain.
                    if (source == null) {
                        return getMeterSource(channelFX, sourceNumber + 1);
                    }

                    return source;
                }
            default:
                // Other styles number positions the other way round: 5 is the input, 1 to 4 are
                // inserts read from last to first, and 0 is the output.
                if (sourceNumber == 5) {
                    ChannelFX source = null;
                    // The input meter comes from the first of the four inserts that yields one,
                    // and the loop stops as soon as source is set. Only when all four give null is
                    // the raw input used.
                    for (int j = 0; source == null && j < 4; j++) {
                        source = getPluginInputMeter(channelFX.getPluginsUnmodifiable().get(j));
                    }

                    if (source != null) {
                        return source;
                    }

                    return rawFacade.getRawTagInputs().get(channelFX.getNumber());
                } else if (sourceNumber == 0) {
                    if (channelFX.isMute() || muteAll) {
                        // When muted, position 0 shows the meter of position 1, offset by level
                        // and trim. Position 1 itself falls back through the inserts toward the
                        // input.
                        return new ChannelFXWithMeterManipulation(getMeterSource(channelFX, 1), channelFX);
                    }
                    return rawFacade.getRawTagOutputs().get(channelFX.getNumber());
                } else {
                    // Position 1 reads insert 3 and position 4 reads insert 0. A null result moves
                    // on to the next position until position 5 ends the chain at the input.
                    final int plugIdx = 4 - sourceNumber;
                    final ChannelFX source = getPluginOutputMeter(channelFX.getPluginsUnmodifiable().get(plugIdx));
                    if (source == null) {
                        return getMeterSource(channelFX, sourceNumber + 1);
                    }
                    return source;
                }
        }
    }

    private static ChannelFX getPluginOutputMeter(ProdigyMPInsertPointFacade insertPointFacade) {
        // Returns null for bypassed inserts, missing references and unlisted plugin types, which
        // getMeterSource treats as a signal to try the next position.
        if (insertPointFacade.isBypass()) {
            return null;
        }
        final VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        final PluginReference reference = insertPointFacade.getReference();
        if (reference == null) {
            return null;
        }
        // Built-in plugin types read their output meter from the matching raw list at the
        // reference index. External inserts are wrapped so that their facade meters behave like a
        // channel.
        switch (ProdigyMPData.PluginType.getFromCode(reference.getType())) {
            case EXTERNAL:
                final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
                final ProdigyMPInsertFacade insertFacade = dspFacade.getInserts().get(reference.getIdx());
                return new InsertOutputChannelFX(insertFacade);
            case DYNAMIC:
                return rawFacade.getRawDynamicOutputs().get(reference.getIdx());
            case DELAY:
                return rawFacade.getRawDelayOutputs().get(reference.getIdx());
            case FIR_EQUALIZER:
                return rawFacade.getRawFirEqOutputs().get(reference.getIdx());
            case IIR_EQUALIZER:
                return rawFacade.getRawIirEqOutputs().get(reference.getIdx());
            default:
                return null;
        }
    }

    private static ChannelFX getPluginInputMeter(ProdigyMPInsertPointFacade insertPointFacade) {
        {
            if (insertPointFacade.isBypass()) {
                return null;
            }
            final VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
            final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
            final PluginReference reference = insertPointFacade.getReference();
            if (reference == null) {
                return null;
            }
            switch (ProdigyMPData.PluginType.getFromCode(reference.getType())) {
                case EXTERNAL:
                    final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
                    final ProdigyMPInsertFacade insertFacade = dspFacade.getInserts().get(reference.getIdx());
                    final int send = insertFacade.getSend();
                    // An external insert whose send is -1 gives no input meter, so the caller's
                    // loop moves on to the next insert.
                    if (send == -1) {
                        return null;
                    }
                    return new InsertInputChannelFX(insertFacade);
                case DYNAMIC:
                    return rawFacade.getRawDynamicInputs().get(reference.getIdx());
                case DELAY:
                    return rawFacade.getRawDelayInputs().get(reference.getIdx());
                case FIR_EQUALIZER:
                    return rawFacade.getRawFirEqInputs().get(reference.getIdx());
                case IIR_EQUALIZER:
                    return rawFacade.getRawIirEqInputs().get(reference.getIdx());
                default:
                    return null;
            }
        }
    }

    /**
     * Shows a source meter offset by another channel's real level and trim. The live value is
     * computed on each call, while the max value is bound and recomputes whenever the source max,
     * level or trim changes. For example, a source max of -10 with level -6 and trim 2 gives -14.
     */
    private static class ChannelFXWithMeterManipulation extends FacadeChannelFX {
        private final ChannelFX sourceMeter;
        private final ChannelFX levelChannel;

        ChannelFXWithMeterManipulation(ChannelFX sourceMeter, ChannelFX levelChannel) {
            super(sourceMeter.getVirtualDeviceFX());
            this.sourceMeter = sourceMeter;
            this.levelChannel = levelChannel;
            internalMaxLevelMeterProperty().bind(Bindings.createDoubleBinding(
                    () -> sourceMeter.getMaxLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim(),
                    sourceMeter.maxLevelMeterProperty(),
                    levelChannel.levelProperty(),
                    levelChannel.trimProperty()
            ));
        }

        @Override
        public double getLevelMeter() {
            return sourceMeter.getLevelMeter() + levelChannel.getRealLevel() + levelChannel.getTrim();
        }

        @Override
        public void resetMaxLevelMeter() {
            // Resetting clears the wrapped source's max, and the binding then carries that change
            // into this object.
            sourceMeter.resetMaxLevelMeter();
        }

        @Override
        public ChannelCategory getChannelCategory() {
            return null;
        }
    }

    /**
     * Adapts an external insert's input meter and max input meter to the ChannelFX meter
     * interface.
     */
    private static class InsertInputChannelFX extends FacadeChannelFX {
        private final ProdigyMPInsertFacade insertFacade;

        InsertInputChannelFX(ProdigyMPInsertFacade insertFacade) {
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
     * The same adaptation for the insert's output meter and max output meter.
     */
    private static class InsertOutputChannelFX extends FacadeChannelFX {
        private final ProdigyMPInsertFacade insertFacade;

        InsertOutputChannelFX(ProdigyMPInsertFacade insertFacade) {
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
}
