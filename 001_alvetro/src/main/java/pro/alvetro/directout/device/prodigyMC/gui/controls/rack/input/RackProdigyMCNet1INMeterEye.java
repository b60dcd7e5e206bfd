/*
 * Builds the rack meter for the first network input block, whose channel count depends on which
 * module sits in the network slot. linkToProperties derives live values from device properties: a
 * plain network count capped at 64, a flag telling whether the network1Module status code names a
 * MADI Netbase slot, and a Netbase count from Madi2 slot A's channel mode and the clock range.
 * updateStatus reads the flag and hands the matching count to changeChannels at the network start
 * offset, so it must run after linkToProperties has filled the fields.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCNet1INMeterEye extends DefaultMeterEye {

    /**
     * Valid channels of input type 10, capped at 64; used when the network slot does not hold a
     * MADI Netbase module.
     */
    private ObservableIntegerValue netChannelNum;
    /**
     * Channel count of Madi2 slot A for the current clock range; used in the Netbase case.
     */
    private ReadOnlyIntegerWrapper madiNetbaseChannelNum;
    private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode;
    private ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

    @DefaultListenable
    private ReadOnlyBooleanWrapper netIsMadiNetbase;
    private List<ChannelInFX> myChannels;

    public RackProdigyMCNet1INMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Single clicks do nothing; on a primary double click the popup check runs before
                // the network input tab is opened.
                if (event.getClickCount() == 2) {
                    if (isPopupShowing()) {
                        return;
                    }
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32);
                }
            }
        });

        removeLayer("pad");
        removeLayer("phantom");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        myChannels = virtualDeviceFX.getFlattenChannelInList();
        ChannelTypeInFX channelTypeIn = virtualDeviceFX.getChannelTypeInList().get(10);

        // network channels, correctly calculated can be maximum 64 ch
        netChannelNum = (ObservableIntegerValue) Bindings.min(channelTypeIn.validChannelsProperty(), 64);

        netIsMadiNetbase = new ReadOnlyBooleanWrapper(false);
        PropertyFX network1Module = virtualDeviceFX.getStatusProperty("network1Module");
        // Recomputed whenever the network1Module status value changes; its code is mapped to a
        // NetworkSlot, which answers whether it is a MADI Netbase.
        netIsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
            Integer code = network1Module.getValue(Integer.class);
            ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(code);
            return slot.isMadi2Netbase();
        }, network1Module.valueProperty()));

        PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        clockRange = new ReadOnlyObjectWrapper<>();
        // Held as a bound wrapper so the Netbase count below can list it as a dependency next to
        // the channel mode.
        clockRange.bind(
                Bindings.createObjectBinding(() -> {
                            Integer code = clockRangeProperty.getValue(Integer.class);
                            return ASMData.ClockRange.getFromCode(code);
                        }, clockRangeProperty.valueProperty()
                )
        );

        ProdigyMadi2SlotFacade slotFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(0); //A

        //Bindings getting CH_A_MODE
        chMode = slotFacade.chModeStatusProperty();

        madiNetbaseChannelNum = new ReadOnlyIntegerWrapper(0);
        // Depends on both chMode and clockRange, so it recomputes when either the slot A mode or
        // the clock range changes.
        madiNetbaseChannelNum.bind(
                Bindings.createIntegerBinding(() -> {
                            ProdigyMadi2SlotFacade.ChannelCount channelMode = chMode.get();
                            ASMData.ClockRange multiplier = clockRange.get();
                            return channelMode.getChannelNumber(multiplier);
                        },
                        chMode,
                        clockRange
                ));
    }

    public void updateStatus() {
        // The flag is read once per call, so the meter switches between the two counts only when
        // updateStatus runs again; the chosen count itself is still passed as an observable.
        boolean netmadiISMadiNetbase = netIsMadiNetbase.get();

        ObservableIntegerValue numberOfChannels;
        if (netmadiISMadiNetbase) {
            numberOfChannels = madiNetbaseChannelNum;
        } else {
            numberOfChannels = netChannelNum;
        }
        changeChannels(myChannels, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue(), numberOfChannels);
    }
}
