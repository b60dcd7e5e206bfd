/*
 * DSP eye that shows either MATMIX 2 or the FLEX channels in 32 meters, switching on whether the
 * meter binding mode is MIX12. The spill binding, the menu toggle and updateStatus share that one
 * test, so the spill label and the channel source stay in step. setup adds a double-click shortcut
 * to the matrix tab, turns background shading on for good, and prepares letter labels A to H.
 * linkToProperties must run before updateStatus, which loads the channels for the mode and applies
 * the DSP mute-all flag.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

// Mix2 and FLEX
public class ProdigyMPMix2Eye extends ProdigyMPDSPEye {
    /**
     * Set only in linkToProperties; updateStatus casts its value to Boolean, so linking must
     * happen first.
     */
    private PropertyFX muteAllDsp;

    public ProdigyMPMix2Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 32);
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        return Bindings.createObjectBinding(() -> {
           ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            // MIX12 alone shows as FLEX; a null mode or any other mode shows MIX_2.
            if (!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX12)) {
                return MeterSpillType.FLEX;
            }

            return MeterSpillType.MIX_2;
        }, meterBindingMode);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) {
                    return;
                }

                // A primary double click while no popup is showing opens the home view at the DSP
                // tab, MATMIX_8 subtab, MATMIX_9.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_9);
                }
            }
        });

        // Labels cycle A to H as 65 plus i mod 8, and backgrounds run 8 DARK then 8 LIGHT over
        // each 16 channels. For example, i=10 gives label 65+2, which is C, and j=10, which is
        // LIGHT.
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        String[] channelLabels = new String[64];

        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }

            channelLabels[i] = Character.toString(65 + (i % 8));

            j++;
            if (j == 16) {
                j = 0;
            }
        }
        setCustomChannelsBackground(backgroundTypes);
        // Shading is turned on once here and left on, unlike the MIX 1 eye, which switches it per
        // mode in updateStatus.
        setCustomChannelsBackgroundEnabled(true);
        setCustomLabels(channelLabels);
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle MATMIX/FLEX";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        return event -> {
            ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            // With no mode yet, the toggle does nothing.
            if (Objects.isNull(meterBindingMode)) {
                return;
            }

            // Any mode other than MIX12 moves to MIX12, which the spill binding shows as FLEX;
            // MIX12 moves to FLEX, which the binding shows as MIX_2.
            if (!Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX12)) {
                // MATMIX

                setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.MIX12);
            } else {
                // FLEX

                setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.FLEX);
            }
        };
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        muteAllDsp = virtualDeviceFX.getProperty("muteAllDsp");
    }

    public void updateStatus() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
        // MIX12 loads the flex channels and hides the letters. Any other mode loads the 8x8 matrix
        // masters with letters A to H shown. Both calls pass 0 and 32.
        if (!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX12)) {
            // FLEX

            changeChannels(dspFacade.getFlexChannels(), 0, 32);
            setCustomLabelsEnabled(false);
        } else {
            // MIX 2

            changeChannels(dspFacade.getMatrix8x8Masters(), 0, 32);

            setCustomLabelsEnabled(true);
        }

        // muteAllDsp is read again on each call and stays null until linkToProperties has run.
        setMuteAll((Boolean)muteAllDsp.getValue());
    }
}
