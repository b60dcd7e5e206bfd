/*
 * Input meter eye that shows the first network input block or, when the shared meter binding mode
 * is NETWORK1_64, 64 channels from the first slot offset. The inherited meterBindingMode property
 * is read by the spill type binding, the double-click handler, the context-menu toggle and
 * updateStatus. The channel type it caches is the same entry the second network eye reads: this
 * eye covers its first 64 channels and the other eye covers the rest. linkToProperties must run
 * before updateStatus, whose network branch reads that cache.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input;

import static java.util.Objects.isNull;
import static javafx.beans.binding.Bindings.createObjectBinding;
import static javafx.beans.binding.Bindings.min;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.openHomeAtSpecificTabDoubleClick;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.NETWORK_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset.SLOT1_START;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode.NETWORK1_64;
import static pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode.SLOT;
import static pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType.NET1_A_IN;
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

public class ProdigyMCNet1INMeterEye extends ProdigyMCInputMeterEye {

    /**
     * Network input channel type whose valid count bounds this eye; it is null until
     * linkToProperties assigns it.
     */
    private ChannelTypeInFX channelTypeInFX;

    public ProdigyMCNet1INMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52);
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // The binding tracks meterBindingMode; NETWORK1_64 gives SLOT_IN and anything else, null
        // included, gives NET1_A_IN.
        return createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
            // In NETWORK1_64 binding mode this eye shows the slot inputs
            if (!isNull(eyeBindingMode) && NETWORK1_64.equals(eyeBindingMode)) {
                return SLOT_IN;
            }
            return NET1_A_IN;
        }, meterBindingMode);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Entry 10 is cached, the same index the second network eye reads; a list of ten or fewer
        // entries makes get throw IndexOutOfBoundsException.
        this.channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(10);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // A click that arrives with the popup open is ignored before the click count is
                // checked.
                if (this.isPopupShowing()) {
                    return;
                }
                // Only an exact double click proceeds; other counts do nothing.
                if (event.getClickCount() == 2) {
                    ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
                    // NETWORK1_64 mode opens the slots tab; any other mode, or none, opens the
                    // network tab.
                    if (!isNull(eyeBindingMode) && NETWORK1_64.equals(eyeBindingMode)) {
                        openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4});
                    } else {
                        openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32});
                    }
                }
            }
        });
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle NET/SLOTs";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        return event -> {
            ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
            // Nothing changes while the mode is still null.
            if (isNull(eyeBindingMode)) {
                return;
            }
            // From SLOT or any mode other than NETWORK1_64 the home meters switch to NETWORK1_64,
            // so this eye shows slots; from NETWORK1_64 they return to SLOT.
            if (!Objects.equals(eyeBindingMode, NETWORK1_64)) {
                setHomeMetersModeProperty(NETWORK1_64);
            } else {
                setHomeMetersModeProperty(SLOT);
            }
        };
    }

    public void updateStatus() {
        // The list is the parameter stored under channelList, cast without checking its element
        // type.
        List<? extends ChannelFX> channelList = (List<? extends ChannelFX>) getParameters().get("channelList");
        ProdigyMCData.MeterBindingMode eyeBindingMode = meterBindingMode.get();
        if (!isNull(eyeBindingMode) && NETWORK1_64.equals(eyeBindingMode)) {
            setVisible(true);
            // The slot range is fixed at 64 channels from SLOT1_START.
            changeChannels(channelList, SLOT1_START.getValue(), 64);
            applySlots();
        } else {
            // The count is capped at 64 by Bindings.min: 128 valid network channels give 64 meters
            // and 32 give 32, all starting at NETWORK_START, and the count follows the property as
            // it changes.
            changeChannels(channelList, NETWORK_START.getValue(), min(channelTypeInFX.validChannelsProperty(), 64));
            removeLayer("pad");
            removeLayer("phantom");
        }
    }
}
