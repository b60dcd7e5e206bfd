/*
 * Builds a channel drop-down for one virtual device: a "no channel" entry, then an Input submenu
 * and an Output submenu filled from the device's channel types. The GENERATOR input type and the
 * PH1 and PH2 output types are left out. Picking an entry goes through the onChannelSelected
 * callback into the selectedChannel property. The button text and the channel number are bindings
 * derived from that property.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomatorChannelTrimDropDownSelector extends AutomatorChannelDropDownSelector {

    public AutomatorChannelTrimDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        selectedChannel = new SimpleObjectProperty<>();
        channelNumber = new SimpleIntegerProperty();
        // The channel number follows the selection: -1 while nothing is selected, otherwise the
        // channel's own number, recomputed on every selection change.
        channelNumberProperty().bind(Bindings.createIntegerBinding(() -> {
            ChannelFX channel = getSelectedChannel();
            if (channel != null) {
                return channel.getNumber();
            } else {
                return -1;
            }
        }, selectedChannelProperty()));

        GUIHelper.setPrefWidth(this, 225.0);

        // Starts from an empty item list, so the menu holds only the entries this method adds.
        getItems().clear();
        MenuItem unassigned = new MenuItem("NO CHANNEL SELECTED");
        // The unassigned entry passes null to the callback, which after the wiring below clears
        // the selection.
        unassigned.setOnAction((event)-> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });

        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());

        inputMenu = new Menu("Input");
        getItems().add(inputMenu);

        // The index i counts every input type, including a skipped GENERATOR. Slot names are
        // therefore looked up by position in the device's full list.
        List<ChannelTypeInFX> inputs = virtualDeviceFX.getChannelTypeInList();
        int inputsSize = inputs.size();
        for (int i = 0; i < inputsSize; i++) {
            ChannelTypeInFX channelTypeIn =  inputs.get(i);
            if (!Objects.equals(channelTypeIn.getName(), "GENERATOR")) {
            	// The facade's slot name is preferred as the submenu title. The type's own name
            	// property is used when the facade returns null for this index.
            	ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                ObservableStringValue titleObservable = slotsNamesFacade.getObservableNameIn(i);
                if (titleObservable == null) {
                	titleObservable = channelTypeIn.nameProperty();
                }
                ObservableList<ChannelInFX> channelsIn = channelTypeIn.getCompleteChannelInList();
                addItemEntry(titleObservable, channelsIn, inputMenu);
            }
        }

        outputMenu = new Menu("Output");
        getItems().add(outputMenu);

        List<ChannelTypeOutFX> outputs = virtualDeviceFX.getChannelTypeOutList();
        int outputSize = outputs.size();
        // As with inputs, the index i is the position in the full output type list, so skipping
        // PH1 or PH2 does not shift the slot name lookup.
        for (int i = 0; i < outputSize; i++) {
            ChannelTypeOutFX channelTypeOut = outputs.get(i);
            String typeName = channelTypeOut.getName();
            if (!Objects.equals(typeName, "PH1") && !Objects.equals(typeName, "PH2")) {
            	ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                ObservableStringValue titleObservable = slotsNamesFacade.getObservableNameOut(i);
                if (titleObservable == null) {
                	titleObservable = channelTypeOut.nameProperty();
                }
                ObservableList<ChannelOutFX> channelsOut = channelTypeOut.getCompleteChannelOutList();
                addItemEntry(titleObservable, channelsOut, outputMenu);
            }
        }

        initAdditionalMenuItems();

        // The callback must be set before accept(null), because onChannelSelected is called here
        // without a null check. The call starts the selector with no channel.
        setOnChannelSelected(this::setSelectedChannel);
        onChannelSelected.accept(null);

        // The text shows the selected channel's label, or the placeholder when the selection is
        // null.
        textProperty().bind(Bindings.createStringBinding(() -> {
            ChannelFX channel = getSelectedChannel();
            if (channel == null) {
                return "NO CHANNEL SELECTED";
            } else {
                return channel.getLabel();
            }
        }, selectedChannelProperty()));
    }
}
