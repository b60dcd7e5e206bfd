/*
 * DSP eye that shows either MATMIX 1 or the FLEX channels in the same 32 meters, switching on
 * whether the meter binding mode is MIX8. The spill binding, the menu toggle and updateStatus all
 * test this same condition, so the label, the channel source and the display settings change
 * together. setup adds a double-click shortcut to the matrix tab and prepares backgrounds and
 * letter labels. linkToProperties must run before updateStatus, which applies the current mode and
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

// Mix1 and FLEX

public class ProdigyMPMix1Eye extends ProdigyMPDSPEye {
    /**
     * Set only by linkToProperties and read by updateStatus.
     */
    private PropertyFX muteAllDsp;

    public ProdigyMPMix1Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 32);
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        return Bindings.createObjectBinding(() -> {
           ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            // MIX8 is the only mode shown as FLEX; a null mode or any other mode shows MIX_1.
            if (!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX8)) {
                return MeterSpillType.FLEX;
            }

            return MeterSpillType.MIX_1;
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

                // Only a primary double click while no popup is showing opens the home view at the
                // DSP tab, MATMIX_16 subtab, MATMIX_1.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_16, ProdigyMPTabNames.Dsp.MatMix.MATMIX_1);
                }
            }
        });

        // Both arrays hold 64 entries for this 32-channel eye. Backgrounds follow 8 DARK then 8
        // LIGHT over each 16 channels. Labels cycle A to D as code point 65 plus i mod 4; for
        // example, i=6 gives 65+2, which is C.
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        String[] channelLabels = new String[64];

        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }

            channelLabels[i] = Character.toString(65 + (i % 4));

            j++;
            if (j == 16) {
                j = 0;
            }
        }
        // The arrays are only stored here; updateStatus decides whether labels or backgrounds are
        // turned on for the current mode.
        setCustomChannelsBackground(backgroundTypes);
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

            // Any mode other than MIX8 moves to MIX8, which the spill binding shows as FLEX; MIX8
            // moves to FLEX, which the binding shows as MIX_1.
            if (!Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX8)) {
                // MATMIX

                setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.MIX8);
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
        // Same test as the spill binding. MIX8 loads the flex channels with background shading and
        // no letters. Any other mode loads the 16x4 matrix masters with A to D letters and no
        // shading. Both calls pass 0 and 32.
        if (!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX8)) {
            // FLEX

            changeChannels(dspFacade.getFlexChannels(), 0, 32);

            setCustomLabelsEnabled(false);
            setCustomChannelsBackgroundEnabled(true);
        } else {
            // MIX 1

            changeChannels(dspFacade.getMatrix16x4Masters(), 0, 32);

            setCustomLabelsEnabled(true);
            setCustomChannelsBackgroundEnabled(false);
        }

        // muteAllDsp is null until linkToProperties has run, and its value is cast to Boolean.
        setMuteAll((Boolean)muteAllDsp.getValue());
    }
}
