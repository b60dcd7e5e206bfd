/*
 * Replaces the base selector's channel menu with a single DSP menu listing the group channels that
 * a subclass supplies through getGroupChannels. The "no channel" entry, the selection property and
 * the number and label bindings work as in the base class. No Input or Output menus are built, and
 * initAdditionalMenuItems is not called. findChannel resolves a stored ordinal against the same
 * group list.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AutomatorChannelFadeDropDownSelector extends AutomatorChannelDropDownSelector {

    /* ------------------------------ CONSTRUCTOR ------------------------------ */
    public AutomatorChannelFadeDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // Overrides the whole base init instead of extending it, so inputMenu and outputMenu stay
        // null for this selector.
        this.virtualDeviceFX = virtualDeviceFX;

        selectedChannel = new SimpleObjectProperty<>();
        channelNumber = new SimpleIntegerProperty();
        channelNumberProperty().bind(Bindings.createIntegerBinding(() -> {
            ChannelFX channelFX = getSelectedChannel();
            return channelFX != null ? channelFX.getNumber() : -1;
        }, selectedChannelProperty()));

        GUIHelper.setPrefWidth(this, 225.0);
        getItems().clear();

        // NO CHANNEL SELECTED
        MenuItem unassigned = new MenuItem(NO_CHANNEL_SELECTED);
        unassigned.setOnAction(event -> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });
        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());


        Menu dspMenu = new Menu("DSP");
        getItems().add(dspMenu);

        // Called while the base constructor is still running, so implementations must not depend
        // on their own class's fields being set yet.
        List<? extends ProdigyGroupChannelFX> groupChannels = getGroupChannels();

        addItemEntry(new SimpleStringProperty("Groups"), groupChannels, dspMenu);


        // Exposes the DSP menu through getAdditionalMenus.
        additionalMenus = new Menu[]{dspMenu};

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

    protected abstract List<? extends ProdigyGroupChannelFX> getGroupChannels();

    /**
     * Ignores the category in the first ordinal and uses the second as an index into
     * getGroupChannels; for example, a second ordinal of 2 returns the third group.
     */
    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {

        // manage DSP GROUPS
        Integer theOrdinal = channelOrdinals.get(1);

        List<? extends ProdigyGroupChannelFX> groupChannels = getGroupChannels();
        return groupChannels.get(theOrdinal);
    }


}
