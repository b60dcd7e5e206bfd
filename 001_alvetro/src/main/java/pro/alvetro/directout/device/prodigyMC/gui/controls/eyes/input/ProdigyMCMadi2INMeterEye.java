/*
 * Input meter eye that shows a MADI2 input block or, when the shared meter binding mode is MADI2,
 * 64 channels from the first slot offset. The inherited meterBindingMode property is read by the
 * spill type binding, the double-click handler, the context-menu toggle and updateStatus, so a
 * single mode change moves all of them together. linkToProperties caches a channel type and
 * installs the click handler. updateStatus reads that cache in its MADI branch and depends on
 * linkToProperties having run first.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input;

import static java.util.Objects.isNull;
import static javafx.beans.binding.Bindings.createObjectBinding;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.openHomeAtSpecificTabDoubleClick;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.MADI2_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.SLOT1_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode.MADI2;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode.SLOT;
import static pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType.MADI2_IN;
import static pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType.SLOT_IN;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.ObjectBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.ProdigyMCInputMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMCMadi2INMeterEye extends ProdigyMCInputMeterEye {

    /**
     * Channel type that supplies the MADI2 valid channel count; it is null until linkToProperties
     * assigns it.
     */
    private ChannelTypeInFX channelTypeInFX;

    public ProdigyMCMadi2INMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52);
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // The binding is re-evaluated whenever meterBindingMode changes; a null or non-MADI2 mode
        // yields MADI2_IN.
        return createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
            // In MADI2 binding mode this eye shows the slot inputs
            if (!isNull(eyeBindingMode) && MADI2.equals(eyeBindingMode)) {
                return SLOT_IN;
            }
            return MADI2_IN;
        }, meterBindingMode);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Entry 9 of the input channel type list is cached here; fewer than ten entries make get
        // throw IndexOutOfBoundsException.
        this.channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(9);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // While the popup is showing, a primary click returns before any tab is opened.
                if (this.isPopupShowing()) {
                    return;
                }
                // Exactly two clicks are needed; single clicks and triple clicks open nothing.
                if (event.getClickCount() == 2) {
                    ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
                    // In MADI2 mode the slots tab opens, otherwise the MADI2 tab, which is also
                    // chosen when the mode is null.
                    if (!isNull(eyeBindingMode) && MADI2.equals(eyeBindingMode)) {
                        openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4});
                    } else {
                        openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32});
                    }
                }
            }
        });
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle MADI/SLOTs";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        return event -> {
            ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
            // A null mode leaves the setting untouched instead of picking a default.
            if (isNull(eyeBindingMode)) {
                return;
            }
            // From SLOT or any other non-MADI2 mode the home meters switch to MADI2, turning this
            // eye into slot view; from MADI2 they go back to SLOT.
            if (!Objects.equals(eyeBindingMode, MADI2)) {
                setHomeMetersModeProperty(MADI2);
            } else {
                setHomeMetersModeProperty(SLOT);
            }
        };
    }

    public void updateStatus() {
        // The channel list is taken from the parameter map key channelList with an unchecked cast.
        List<? extends ChannelFX> channelList = (List<? extends ChannelFX>) getParameters().get("channelList");
        ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
        if (!isNull(eyeBindingMode) && MADI2.equals(eyeBindingMode)) {
            setVisible(true);
            // Slot view always covers 64 channels starting at SLOT1_START, independent of the
            // device's valid count.
            changeChannels(channelList, SLOT1_START.getValue(), 64);
            applySlots();
        } else {
            // MADI view starts at MADI2_START and binds to the cached valid channel count;
            // visibility is left unchanged on this path.
            changeChannels(channelList, MADI2_START.getValue(), channelTypeInFX.validChannelsProperty());
            removeLayer("pad");
            removeLayer("phantom");
        }
    }
}
