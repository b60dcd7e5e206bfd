/*
 * Builds the direct-out routing pane for this device from the per-device routing facade, a
 * ProdigyMCChannelLinkToFX that keeps the grid in step with routing values, and a list describing
 * each input group. The home constructor turns spilling on; the sized constructor also passes
 * output descriptions. The patch strategy comes from createPatchStrategy, which the parent calls
 * with the device model. Each input group is one tuple of type name, display name, valid-channel
 * count, channel list and tab key. The list holds the device's input types in their list order,
 * then "In Mng", then "Summing Bus", so N input types yield N + 2 entries.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMCDirectOutPane extends ProdigyDirectOutPane<ProdigyMCPatchStrategy> {

    public ProdigyMCDirectOutPane(ProdigyMCHome home) {
        super(
                home,
                ProdigyMCRoutingFacade.getInstance(home.getVirtualDeviceFX()),
                new ProdigyMCChannelLinkToFX(),
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        setSpillable(true);
    }

    public ProdigyMCDirectOutPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(
                virtualDeviceFX,
                rows,
                cols,
                ProdigyMCRoutingFacade.getInstance(virtualDeviceFX),
                new ProdigyMCChannelLinkToFX(),
                getInputChannelsNameSizeAndList(virtualDeviceFX),
                getOutputChannelsNameSizeAndList(virtualDeviceFX));
    }

    @Override
    protected ProdigyMCPatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        // Gives the strategy this pane so it can reach the patch grid, plus the device for its
        // routing facade.
        return new ProdigyMCPatchStrategy(this,  virtualDeviceFX);
    }

    /**
     * Builds the input group tuples consumed by both constructors.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty,
            List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty,
                List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        int channelTypeInListSize = channelTypeInList.size();
        for (int channelTypeIndex = 0; channelTypeIndex < channelTypeInListSize; channelTypeIndex++) {
            ChannelTypeInFX channelTypeInFX = channelTypeInList.get(channelTypeIndex);

            // Slot names are looked up by the type's position in the input list, so list order
            // must match slot numbering.
            ObservableStringValue slotNameObservable = slotsNamesFacade.getObservableNameIn(channelTypeIndex);

            ObservableStringValue nameProperty = channelTypeInFX.nameProperty();
            // When there is no slot name, the display name falls back to the type's own name.
            if (slotNameObservable == null) {
                slotNameObservable = nameProperty;
            }
            // The tab key is found by matching the type name against fields of
            // ProdigyPatchNames.Input.
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Input.class, channelTypeInFX.getTypeName());
            SimpleIntegerProperty validChannels = channelTypeInFX.validChannelsProperty();
            // Wraps the complete channel list, which may hold more channels than are currently
            // valid.
            ObservableList<ChannelInFX> channelList = FXCollections.observableList(channelTypeInFX.getCompleteChannelInList());
            // The generator type is trimmed to its first 8 channels with a fixed count of 8;
            // subList throws if it has fewer.
            if (Objects.equals(nameProperty.get(), "GENERATOR")) {
                List<ChannelInFX> generators = channelList.subList(0, 8);
                channelList = FXCollections.observableList(generators);
                validChannels = new SimpleIntegerProperty(8);
            }
            result.add(Tuples.t(nameProperty, slotNameObservable, validChannels, channelList, tabKey));
        }

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);

        // DSP groups use the same property for type and display name, since they have no slot
        // name.
        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(
                inMngNameProperty,
                inMngNameProperty,
                new SimpleIntegerProperty(32),
                dspFacade.getInputManagerChannels(),
                ProdigyPatchNames.Input.INPUT_MANAGER));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(
                sumBusNameProperty,
                sumBusNameProperty,
                new SimpleIntegerProperty(32),
                dspFacade.getSummingBusses(),
                ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }
}
