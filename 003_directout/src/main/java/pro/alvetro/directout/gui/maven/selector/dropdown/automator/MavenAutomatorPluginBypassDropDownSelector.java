/*
 * Offers a dropdown for picking one plugin insert point on a DSP channel. It builds a top-level
 * menu for each of matrix masters, flex channels and summing busses, a submenu per channel, and a
 * scrolling list of that channel's insert points inside each submenu. A click passes the channel
 * and then the plugin through two Consumer callbacks, which by default write the sourceChannel and
 * selectedPlugin properties. The button text is bound to both properties. findChannel turns a list
 * of integers into one of those same channels.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomatorPluginBypassDropDownSelector extends DropdownSelector {

    /**
     * Button text shown until both a source channel and a plugin are set.
     */
    protected static final String NO_PLUGIN_SELECTED = "NO PLUGIN SELECTED";

    protected VirtualDeviceFX virtualDeviceFX;
    /**
     * Current plugin choice; together with sourceChannel it drives the text binding set up in
     * init.
     */
    protected ObjectProperty<MavenInsertPointFacade> selectedPlugin;
    protected ObjectProperty<MavenDspChannelFX> sourceChannel;

    /**
     * Receives the clicked insert point from a list cell; init points it at setSelectedPlugin.
     */
    protected Consumer<MavenInsertPointFacade> onPluginSelected;
    /**
     * Receives the channel whose submenu was clicked, before onPluginSelected runs; init points it
     * at setSourceChannel.
     */
    protected Consumer<MavenDspChannelFX> onChannelSelected;



    public MavenAutomatorPluginBypassDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);
    }

    /**
     * Adds one top-level menu titled by title, with one submenu per channel. Each submenu's text
     * is bound to "label (systemLabel)", so it follows changes to either property.
     */
    protected void addItemEntry(ObservableStringValue title, List<? extends MavenDspChannelFX> channels) {
        Menu menu = new Menu();
        menu.textProperty().bind(title);
        for (MavenDspChannelFX channel : channels) {
            Menu channelMenu = new Menu();
            channelMenu.textProperty().bind(
                    Bindings.concat(
                            channel.labelProperty(), " (", channel.systemLabelProperty(), ")"
                    )
            );

            ListView<MavenInsertPointFacade> listView = new ListView<>();
            GUIHelper.addCustomTableStyle(listView);
            // The fixed cell size has to match the 25 used in the height binding below, or the
            // computed height would not fit the rows.
            listView.setFixedCellSize(25);
            IntegerBinding sizeBinding = Bindings.size(listView.getItems());
            // show at most 16 rows before scrolling
            listView.prefHeightProperty().bind(
                    Bindings.createDoubleBinding(
                            () -> {
                                // Height is rows × 25 plus 2, with rows capped at 16. For example,
                                // 3 plugins give 77.0, and 20 plugins give 16 × 25 + 2 = 402.0.
                                int size = sizeBinding.get();
                                if (size > 16) {
                                    size = 16;
                                }
                                return size * 25.0 + 2.0;
                            },
                            sizeBinding
                    )
            );
            listView.setPrefWidth(300);

            listView.setCellFactory(new Callback<ListView<MavenInsertPointFacade>, ListCell<MavenInsertPointFacade>>() {
                @Override
                public ListCell<MavenInsertPointFacade> call(ListView<MavenInsertPointFacade> param) {
                    // A cell with an item shows "#<index+1> (type description)", so insert point
                    // index 1 reads "#2 (...)". The description comes from
                    // MavenData.PluginType.getFromCode applied to the reference's type code. Cells
                    // with a null item are left as super.updateItem leaves them.
                    final ListCell<MavenInsertPointFacade> listCell = new ListCell<MavenInsertPointFacade>() {

                        @Override
                        protected void updateItem(MavenInsertPointFacade item, boolean empty) {
                            super.updateItem(item, empty);
                            if (item != null) {
                                PluginReference reference = item.getReference();
                                int code = reference.getType();
                                MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
                                setText("#" + (item.getIndex() + 1) + " (" + fromCode.getDescription() + ")");
                                setGraphic(null);
                            }
                        }
                    };
                    // Hovering selects the cell's item, so the list highlight follows the pointer.
                    listCell.setOnMouseEntered(event -> {
                        listView.getSelectionModel().select(listCell.getItem());
                    });
                    // The channel is passed on before the plugin, and the dropdown closes only
                    // after both have been passed. The whole handler is skipped while
                    // onPluginSelected is null.
                    listCell.setOnMouseClicked(event -> {
                        if (onPluginSelected != null) {
                            onChannelSelected.accept(channel);
                            MavenInsertPointFacade entry = listCell.getItem();
                            onPluginSelected.accept(entry);
                            hide();
                        }
                    });
                    return listCell;
                }
            });
            // Insert points are copied into the view once, while the menu is built; the view does
            // not follow later changes to the channel's plugin list.
            ObservableList<MavenInsertPointFacade> plugins = channel.getPluginsUnmodifiable();
            for (MavenInsertPointFacade facade : plugins) {

                listView.getItems().add(facade);
            }


            // Passing false keeps the menu open when the list is clicked, so only the cell's click
            // handler decides when to hide.
            CustomMenuItem menuItem = new CustomMenuItem(listView, false);
            channelMenu.getItems().add(menuItem);

            menu.getItems().add(channelMenu);
        }

        getItems().add(menu);
    }

    /**
     * Called from the constructor. It creates both properties, so every accessor below depends on
     * it having run. It sets the width to 225, clears any items, and adds the menus in the order
     * MatMix 64x64, Flex Channels, Summing Bus.
     */
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.selectedPlugin = new SimpleObjectProperty<>();
        this.sourceChannel = new SimpleObjectProperty<>();

        GUIHelper.setPrefWidth(this, 225);
        getItems().clear();

        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();

        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters());
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());

        // Wiring each callback to its setter and sending null through it starts the selector with
        // nothing chosen. If either callback is replaced later, the matching property changes only
        // if the new consumer sets it.
        setOnPluginSelected(this::setSelectedPlugin);
        onPluginSelected.accept(null);
        setOnChannelSelected(this::setSourceChannel);
        onChannelSelected.accept(null);

        // The text recomputes whenever either property changes. With both set and insert point
        // index 1, it reads "<system label> - #2 (<type description>)".
        textProperty().bind(
                Bindings.createStringBinding(() -> {
                    MavenInsertPointFacade plugin = getSelectedPlugin();
                    MavenDspChannelFX source = getSourceChannel();
                    if (plugin == null || source == null) {
                        return NO_PLUGIN_SELECTED;
                    } else {
                        PluginReference reference = plugin.getReference();
                        int code = reference.getType();
                        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
                        return source.getSystemLabel() + " - #" + (plugin.getIndex() + 1) + " (" + fromCode.getDescription() + ")";
                    }
                }, selectedPluginProperty(), sourceChannelProperty())
        );
    }

    /**
     * Only matrix masters, flex channels and summing busses resolve, each by element 1 after the
     * category code in element 0. Any other category gives null.
     */
    public MavenDspChannelFX findChannel(List<Integer> channelOrdinals) {
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        Integer value = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(value);
        switch (channelCategory) {
            case MATRIX_MASTER:
                int number = channelOrdinals.get(1);
                return (MavenDspChannelFX) dspFacade.getMatrixMasters().get(number);
            case DSP:
                Integer ordinal = channelOrdinals.get(1);
                return (MavenDspChannelFX) dspFacade.getFlexChannels().get(ordinal);
            case SUMMING_BUS:
                ordinal = channelOrdinals.get(1);
                return (MavenDspChannelFX) dspFacade.getSummingBusses().get(ordinal);
        }
        return null;
    }

    public void setOnPluginSelected(Consumer<MavenInsertPointFacade> onPluginSelected) {
        this.onPluginSelected = onPluginSelected;
    }

    public void setOnChannelSelected(Consumer<MavenDspChannelFX> onChannelSelected) {
        this.onChannelSelected = onChannelSelected;
    }

    public ObjectProperty<MavenInsertPointFacade> selectedPluginProperty() {
        return selectedPlugin;
    }

    public MavenInsertPointFacade getSelectedPlugin() {
        return selectedPlugin.get();
    }

    public void setSelectedPlugin(MavenInsertPointFacade selectedPlugin) {
        this.selectedPlugin.set(selectedPlugin);
    }

    public ObjectProperty<MavenDspChannelFX> sourceChannelProperty() {
        return sourceChannel;
    }

    public MavenDspChannelFX getSourceChannel() {
        return sourceChannel.get();
    }

    public void setSourceChannel(MavenDspChannelFX sourceChannel) {
        this.sourceChannel.set(sourceChannel);
    }
}
