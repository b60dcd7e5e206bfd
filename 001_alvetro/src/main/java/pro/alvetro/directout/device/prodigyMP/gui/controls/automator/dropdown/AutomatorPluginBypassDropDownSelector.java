/*
 * A dropdown that lets the user pick one plugin insert point on one flex channel. init builds one
 * submenu per flex channel from the DSP facade, each holding a list of that channel's plugins.
 * Clicking a plugin cell passes the channel to onChannelSelected and the plugin to
 * onPluginSelected, which by default write the sourceChannel and selectedPlugin properties. The
 * dropdown text is bound to those two properties and reads NO PLUGIN SELECTED until both hold a
 * value.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@SuppressWarnings("Duplicates")
public class AutomatorPluginBypassDropDownSelector extends DropdownSelector {

    /**
     * Text shown while either the plugin or its channel is null.
     */
    protected static final String NO_PLUGIN_SELECTED = "NO PLUGIN SELECTED";
    protected VirtualDeviceFX virtualDeviceFX;

    // ------------------------------------------------------------------------------------------ Properties
    protected SimpleObjectProperty<ProdigyMPInsertPointFacade> selectedPlugin;
    protected SimpleObjectProperty<ProdigyMPFlexChannelFX> sourceChannel;

    /**
     * Click callbacks; init points them at the two property setters, and a caller may replace them
     * through the setters below.
     */
    protected Consumer<ProdigyMPInsertPointFacade> onPluginSelected;
    protected Consumer<ProdigyMPFlexChannelFX> onChannelSelected;

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AutomatorPluginBypassDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);

    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    protected void addItemEntry(ProdigyMPFlexChannelFX flexChannel, ObservableStringValue title, List<ProdigyMPInsertPointFacade> entries) {
        // Adds one submenu for a flex channel whose only item is a list of that channel's plugins,
        // with the title kept in step with the given string binding.
        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<ProdigyMPInsertPointFacade> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);

        // The fixed row height must stay equal to the 25.0 used in the height binding below, or
        // the list is sized for the wrong number of rows.
        listView.setFixedCellSize(25.0);
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // Height fits the rows up to 16 and then scrolls: 3 plugins give 3*25+2 = 77 px, while 20
        // plugins are capped at 16*25+2 = 402 px.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) size = 16;
            return (size * 25.0) + 2.0;
        }, sizeBinding));
        listView.setPrefWidth(300);
        listView.setCellFactory(new Callback<ListView<ProdigyMPInsertPointFacade>, ListCell<ProdigyMPInsertPointFacade>>() {
            @Override
            public ListCell<ProdigyMPInsertPointFacade> call(ListView<ProdigyMPInsertPointFacade> param) {
                ListCell<ProdigyMPInsertPointFacade> listCell = new ListCell<ProdigyMPInsertPointFacade>() {
                    @Override
                    protected void updateItem(ProdigyMPInsertPointFacade item, boolean empty) {
                        super.updateItem(item, empty);
                        // Label is the 1-based plugin index plus its type description: the plugin
                        // at index 0 shows "#1 (" followed by the description for its type code
                        // and ")".
                        if (item != null) {
                            PluginReference reference = item.getReference();
                            int code = reference.getType();
                            ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);
                            setText("#" + (item.getIndex() + 1) + " (" + fromCode.getDescription() + ")");
                            setGraphic(null);
                        }

                    }
                };

                // Hovering selects the cell's item so the list highlight follows the mouse inside
                // the menu.
                listCell.setOnMouseEntered(event -> listView.getSelectionModel().select(listCell.getItem()));

                // The click acts only when onPluginSelected is set; the channel callback runs
                // before the plugin callback, then hide() closes the dropdown.
                listCell.setOnMouseClicked(event -> {
                    if (onPluginSelected != null) {
                        onChannelSelected.accept(flexChannel);

                        ProdigyMPInsertPointFacade entry = listCell.getItem();
                        onPluginSelected.accept(entry);
                        hide();
                    }
                });
                return listCell;
            }
        });

        for (ProdigyMPInsertPointFacade entry : entries) {
            listView.getItems().add(entry);
        }

        // Passing false as hideOnClick keeps the menu from closing on its own when the list is
        // clicked, so closing is left to hide() in the cell handler.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);

        getItems().add(menu);
    }

    /**
     * Must run before any property getter or setter, since it creates both properties; it also
     * clears existing items before rebuilding one submenu per flex channel.
     */
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        selectedPlugin = new SimpleObjectProperty<>();
        sourceChannel = new SimpleObjectProperty<>();

        GUIHelper.setPrefWidth(this, 225D);

        getItems().clear();

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        List<ProdigyMPFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        for (ProdigyMPFlexChannelFX flexChannel : flexChannels) {
            // Each submenu title reads "label (systemLabel)" and follows both channel properties
            // as they change.
            addItemEntry(flexChannel,
                    Bindings.concat(
                            flexChannel.labelProperty(),
                            " (",
                            flexChannel.systemLabelProperty(),
                            ")"
                    ),
                    flexChannel.getPluginsUnmodifiable());
        }

        setOnPluginSelected(this::setSelectedPlugin);
        // Each handler is called once with null right after it is set, so both properties hold
        // null and the text starts as NO PLUGIN SELECTED.
        onPluginSelected.accept(null);
        setOnChannelSelected(this::setSourceChannel);
        onChannelSelected.accept(null);

        // Recomputed whenever either property changes; a channel with system label S and a plugin
        // at index 1 give "S - #2 (" plus the type description and ")".
        textProperty().bind(Bindings.createStringBinding(() -> {
            ProdigyMPInsertPointFacade plugin = getSelectedPlugin();
            ProdigyMPFlexChannelFX flexChannel = getSourceChannel();
            if (plugin == null || flexChannel == null) {
                return NO_PLUGIN_SELECTED;
            } else {
                PluginReference reference = plugin.getReference();
                int code = reference.getType();
                ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);
                return flexChannel.getSystemLabel() + " - #" + (plugin.getIndex() + 1) + " (" + fromCode.getDescription() + ")";
            }
        }, selectedPluginProperty(), sourceChannelProperty()));
    }

    /**
     * flexOrdinal is a 0-based position in the facade's flex channel list; a value outside that
     * list throws from List.get.
     */
    public ProdigyMPFlexChannelFX findChannel(int flexOrdinal) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        return dspFacade.getFlexChannels().get(flexOrdinal);
    }

    // ------------------------------------------------------------------------------------------ Events
    public void setOnPluginSelected(Consumer<ProdigyMPInsertPointFacade> onPluginSelected) {
        this.onPluginSelected = onPluginSelected;
    }

    /**
     * Same rule as for the plugin handler: a replacement consumer must set sourceChannel itself if
     * the text is to follow.
     */
    public void setOnChannelSelected(Consumer<ProdigyMPFlexChannelFX> onChannelSelected) {
        this.onChannelSelected = onChannelSelected;
    }

    // ------------------------------------------------------------------------------------------ Properties

    public SimpleObjectProperty<ProdigyMPInsertPointFacade> selectedPluginProperty() {
        return selectedPlugin;
    }

    public ProdigyMPInsertPointFacade getSelectedPlugin() {
        return selectedPlugin.get();
    }

    public void setSelectedPlugin(ProdigyMPInsertPointFacade selectedPlugin) {
        this.selectedPlugin.set(selectedPlugin);
    }

    public SimpleObjectProperty<ProdigyMPFlexChannelFX> sourceChannelProperty() {
        return sourceChannel;
    }

    public ProdigyMPFlexChannelFX getSourceChannel() {
        return sourceChannel.get();
    }

    public void setSourceChannel(ProdigyMPFlexChannelFX sourceChannel) {
        this.sourceChannel.set(sourceChannel);
    }

}
