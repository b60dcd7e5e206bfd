/*
 * Builds a drop-down menu for picking one channel of a virtual device and exposes the pick as a
 * bindable property. init fills the menu with a "no channel" entry, an Input menu and an Output
 * menu, each holding one submenu per channel type, then lets subclasses add more through
 * initAdditionalMenuItems. Choosing an entry goes through the inherited onChannelSelected consumer
 * into selectedChannel, from which bindings derive the button text and the channel number.
 * findChannel turns a stored pair of ordinals back into a channel object.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropDownChannelSelector;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AutomatorChannelDropDownSelector extends DropDownChannelSelector {
    protected static final String NO_CHANNEL_SELECTED = "NO CHANNEL SELECTED";
    public static final String TITLE_GENERATOR = "GENERATOR";
    public static final String TITLE_PHONES = "PH";
    // ------------------------------------------- PROTECTED FIELDS -------------------------------------------
    protected VirtualDeviceFX virtualDeviceFX;
    protected ObjectProperty<ChannelFX> selectedChannel;
    protected IntegerProperty channelNumber;

    protected Menu inputMenu;
    protected Menu outputMenu;
    protected Menu[] additionalMenus;

    /* ------------------------------ CONSTRUCTOR ------------------------------ */
    public AutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);
    }

    public AutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(text);
        init(virtualDeviceFX);
    }

    public AutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(text, graphic);
        init(virtualDeviceFX);
    }

    public AutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
        init(virtualDeviceFX);
    }

    /* ------------------------------ INIT METHODS ------------------------------ */
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        selectedChannel = new SimpleObjectProperty<>();
        channelNumber = new SimpleIntegerProperty();
        // The number follows the selection: the selected channel's number, or -1 when nothing is
        // selected.
        channelNumberProperty().bind(Bindings.createIntegerBinding(() -> {
            ChannelFX channelFX = getSelectedChannel();
            return channelFX != null ? channelFX.getNumber() : -1;
        }, selectedChannelProperty()));

        GUIHelper.setPrefWidth(this, 225.0);
        // Drops any items handed to the superclass constructor, so the menu holds only what init
        // builds.
        getItems().clear();

        // NO CHANNEL SELECTED
        MenuItem unassigned = new MenuItem(NO_CHANNEL_SELECTED);
        // This entry sends null to the consumer, which clears the selection once init has
        // installed setSelectedChannel.
        unassigned.setOnAction(event -> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });
        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());


        // add INPUTS
        inputMenu = new Menu("Input");
        getItems().add(inputMenu);

        List<ChannelTypeInFX> inputs = virtualDeviceFX.getChannelTypeInList();
        int inputsSize = inputs.size();

        for (int i = 0; i < inputsSize; i++) {
            ChannelTypeInFX channelTypeIn = inputs.get(i);

            // For slot index i the facade may supply a live name for the input slot; when it has
            // none, the channel type's own name property becomes the submenu title.
            ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
            ObservableStringValue titleObservable = slotsNamesFacade.getObservableNameIn(i);

            if (titleObservable == null) {
                titleObservable = channelTypeIn.nameProperty();
            }


            ObservableList<ChannelInFX> channels;

            // The generator type offers only entries 2 to 7 of its complete list (six channels),
            // wrapped as an observable view of that range.
            if (Objects.equals(channelTypeIn.getName(), TITLE_GENERATOR)) {
                ObservableList<ChannelInFX> channelsIn = channelTypeIn.getCompleteChannelInList();
                channels = FXCollections.observableList(channelsIn.subList(2, 8));
            } else {
                channels = channelTypeIn.getCompleteChannelInList();
            }

            addItemEntry(titleObservable, channels, inputMenu);
        }


        // add OUTPUTS
        outputMenu = new Menu("Output");
        getItems().add(outputMenu);
        List<ChannelTypeOutFX> outputs = virtualDeviceFX.getChannelTypeOutList();
        int outputSize = outputs.size();
        for (int i = 0; i < outputSize; i++) {
            ChannelTypeOutFX channelTypeOut = outputs.get(i);

            ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
            ObservableStringValue titleObservable = slotsNamesFacade.getObservableNameOut(i);

            if (titleObservable == null) {
                titleObservable = channelTypeOut.nameProperty();
            }


            ObservableList<ChannelOutFX> channels;

            // Any output type whose name contains "PH" offers only its first channel.
            if (channelTypeOut.getName().contains(TITLE_PHONES)) {
                ObservableList<ChannelOutFX> channelsOut = channelTypeOut.getCompleteChannelOutList();
                channels = FXCollections.observableArrayList(channelsOut.get(0));
            } else {
                channels = channelTypeOut.getCompleteChannelOutList();
            }
            addItemEntry(titleObservable, channels, outputMenu);
        }

        // Subclass hook, called after the input and output menus exist and before the selection
        // consumer is set.
        initAdditionalMenuItems();

        // bind consumer to grab the selected ChannelFx and set it
        // into "selectedChannel" field to make it bindable
        setOnChannelSelected(this::setSelectedChannel);
        onChannelSelected.accept(null);

        // bind label to update accordingly to selection
        this.textProperty().bind(Bindings.createStringBinding(() -> {
            ChannelFX channel = getSelectedChannel(); // if selectChannel is null return NO_CHANNEL_SELECTED
            return channel == null ? NO_CHANNEL_SELECTED : channel.getLabel();
        }, selectedChannelProperty()));
    }

    protected void initAdditionalMenuItems() {

    }

    /**
     * Expects at least two ordinals: the first is a ChannelCategory value, and the second is an
     * index into the device's flattened input or output list. For an IN value followed by 3, it
     * returns the fourth flattened input; any other category returns null.
     */
    public ChannelFX findChannel(List<Integer> channelOrdinals) {

        int value = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(value);

        switch (channelCategory) {
            case IN:
                return virtualDeviceFX.getFlattenChannelInList().get(channelOrdinals.get(1));
            case OUT:
                return virtualDeviceFX.getFlattenChannelOutList().get(channelOrdinals.get(1));
        }

        return null;
    }

    protected ObjectProperty<ChannelFX> selectedChannelProperty() {
        return selectedChannel;
    }

    public ChannelFX getSelectedChannel() {
        return selectedChannel.get();
    }

    public void setSelectedChannel(ChannelFX selectedChannel) {
        this.selectedChannel.set(selectedChannel);
    }

    protected IntegerProperty channelNumberProperty() {
        return channelNumber;
    }

    public int getChannelNumber() {
        return channelNumber.get();
    }

    public Menu getInputMenu() {
        return inputMenu;
    }

    public Menu getOutputMenu() {
        return outputMenu;
    }

    /**
     * Never assigned in this class, so it stays null unless a subclass sets it.
     */
    public Menu[] getAdditionalMenus() {
        return additionalMenus;
    }
}
