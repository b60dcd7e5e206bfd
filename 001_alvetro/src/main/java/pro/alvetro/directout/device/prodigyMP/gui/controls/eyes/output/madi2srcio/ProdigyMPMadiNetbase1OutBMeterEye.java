/*
 * A meter eye for slot B of the network-1 MADI netbase output. It keeps the same double-click
 * navigation as slot A, but its target is the 96-channel page. After the base properties are
 * linked, myChannelOffset is bound to a value computed from slot A's channel-count mode and the
 * shared clockRange. The offset therefore follows any change to either one without further calls.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadiNetbase1OutBMeterEye extends ProdigyMadiNetbaseOutputMeterEye {

    public ProdigyMPMadiNetbase1OutBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 1 is used with the same network-1 start that slot A uses. The two slots are
        // told apart by the offset bound in linkToProperties.
        super(virtualDeviceFX, moduleFacade, 1, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Clicks that arrive while a popup is open are dropped before the click count is
                // checked.
                if (isPopupShowing()) {
                    return;
                }
                // Only an exact double click navigates; a triple click has count 3 and is ignored.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyMPTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_96);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Base linking runs first, and the slot-A offset binding is added afterwards.
        super.linkToProperties(virtualDeviceFX);

        // Slot index 0 is fetched on purpose: this eye's offset depends on slot A, not on its own
        // slot.
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        // This property and clockRange are the two dependencies listed for the binding below. A
        // change in either invalidates the offset.
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // Slot B starts after the channels used by slot A
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // The lambda reruns on each invalidation and reads current values. Since
            // myChannelOffset is bound, calling set on it elsewhere throws until it is unbound.
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            // The channel count depends on both the mode and the clock range, so one mode can give
            // different counts at different clock ranges.
            int channelNumber = chMode.getChannelNumber(multiplier);
            // The raw count is mapped to a ChannelMode, and the offset takes that mode's channel
            // total, not the raw count.
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }

}
