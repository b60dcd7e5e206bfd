/*
 * Builds the rack meter for the second network input block, which sits after the first block in
 * the flattened input list. linkToProperties binds the same Netbase flag and clock range as the
 * first block, a start offset that is slot A's channel count in the Netbase case and 64 otherwise,
 * and a channel count taken from Madi2 slot B or from the valid network channels beyond 64.
 * updateStatus picks the count by the flag and shifts the network start offset by the current
 * offset value, so linkToProperties has to run first.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.ChannelMode;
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

public class RackProdigyMCNet2INMeterEye extends DefaultMeterEye {

    private ObservableIntegerValue netChannelNum;
    private ReadOnlyIntegerWrapper madiNetbaseChannelNum;
    private ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;
    private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode;
    /**
     * Channels to skip past the first network block: slot A's channel count, rounded to a
     * ChannelMode, when Netbase, otherwise 64.
     */
    private NumberBinding channelOffset;

    @DefaultListenable
    private ReadOnlyBooleanWrapper netIsMadiNetbase;
    private List<ChannelInFX> myChannels;

    public RackProdigyMCNet2INMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The popup check comes before the click count, so any primary click is ignored
                // while the popup is showing; only a double click opens the 96-channel network
                // tab.
                if (isPopupShowing()) {
                    return;
                }
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96);
                }
            }
        });

        removeLayer("pad");
        removeLayer("phantom");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        myChannels = virtualDeviceFX.getFlattenChannelInList();
        ChannelTypeInFX channelTypeIn = virtualDeviceFX.getChannelTypeInList().get(10);

        // network channels for slot B, after the first 64
        netChannelNum = channelTypeIn.validChannelsProperty().subtract(64);

        netIsMadiNetbase = new ReadOnlyBooleanWrapper(false);
        PropertyFX network1Module = virtualDeviceFX.getStatusProperty("network1Module");
        // Same Netbase test as the first network block, recomputed whenever the network1Module
        // status value changes.
        netIsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
            Integer code = network1Module.getValue(Integer.class);
            ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(code);
            return slot.isMadi2Netbase();
        }, network1Module.valueProperty()));

        PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        clockRange = new ReadOnlyObjectWrapper<>();
        // Needed by both slot A's offset and slot B's count below, since a channel mode gives its
        // channel number only together with a clock range.
        clockRange.bind(
                Bindings.createObjectBinding(() -> {
                            Integer code = clockRangeProperty.getValue(Integer.class);
                            return ASMData.ClockRange.getFromCode(code);
                        }, clockRangeProperty.valueProperty()
                )
        );

        //Slot A Bindings for channel Ofset if MadiNetBase
        ProdigyMadi2SlotFacade slotAFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(0);

        //Bindings getting CH_A_MODE
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = slotAFacade.chModeStatusProperty();
        // Slot A's channel number for the current clock range is passed through
        // ChannelMode.getFromChannels and back via getChannels, so the offset is the channel count
        // of the matching ChannelMode rather than the raw number. Only slotAChMode is listed as a
        // dependency.
        IntegerBinding madiNetbaseChannelOffset = Bindings.createIntegerBinding(() -> {
                            ProdigyMadi2SlotFacade.ChannelCount channelMode = slotAChMode.get();
                            ASMData.ClockRange multiplier = clockRange.get();

                            int channelNumber = channelMode.getChannelNumber(multiplier);
                            ChannelMode mode = ChannelMode.getFromChannels(channelNumber);
                            return mode.getChannels();
                        },
                        slotAChMode
                );

        // When the flag is false the offset is 64, matching the cap on the first block; when true
        // it follows slot A's count.
        channelOffset = Bindings.when(netIsMadiNetbase).then(madiNetbaseChannelOffset).otherwise(64);

        // Bindings getting CH_B_MODE
        ProdigyMadi2SlotFacade mySlotFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(1);
        // Slot index 1 is slot B, whose mode sets this block's channel count in the Netbase case.
        chMode = mySlotFacade.chModeStatusProperty();

        madiNetbaseChannelNum = new ReadOnlyIntegerWrapper(0);
        // Recomputes when slot B's mode or the clock range changes.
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
        boolean netmadiISMadiNetbase = netIsMadiNetbase.get();

        ObservableIntegerValue numberOfChannels;
        if (netmadiISMadiNetbase) {
            // The flag is read once per call, so the choice between the two counts changes only
            // when updateStatus runs again.
            numberOfChannels = madiNetbaseChannelNum; //calculated for slot B
        } else {
            numberOfChannels = netChannelNum; //calculated for slot B
        }
        // The offset is read as a plain int at each call, so the start position moves only when
        // updateStatus runs again, unlike the count, which is passed as an observable. With no
        // Netbase module the block starts at NETWORK_START plus 64.
        int channelOffset = this.channelOffset.intValue();
        changeChannels(myChannels, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue() + channelOffset, numberOfChannels);
    }
}
