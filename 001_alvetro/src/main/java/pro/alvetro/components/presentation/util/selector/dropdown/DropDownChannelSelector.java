/*
 * Base for menu buttons that let the user pick a channel from groups shown as submenus. Subclasses
 * call addItemEntry once per group, and each group becomes a Menu whose only item embeds a
 * ListView of the channels. Clicking a channel hands it to the onChannelSelected callback set by
 * the caller and closes the button's popup via hide.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.Node;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class DropDownChannelSelector extends DropdownSelector {

    protected Consumer<ChannelFX> onChannelSelected;

    public DropDownChannelSelector() {
    }

    public DropDownChannelSelector(String text) {
        super(text);
    }

    public DropDownChannelSelector(String text, Node graphic) {
        super(text, graphic);
    }

    public DropDownChannelSelector(String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
    }

    public void setOnChannelSelected(Consumer<ChannelFX> onChannelSelected) {
        this.onChannelSelected = onChannelSelected;
    }

    protected void addItemEntry(ObservableStringValue title, List<? extends ChannelFX> channels) {
        addItemEntry(title, channels, null);
    }

    /**
     * Attaches the new group menu to subMenu when one is given, otherwise to this button's top
     * level, so groups can be nested.
     */
    protected void addItemEntry(ObservableStringValue title, List<? extends ChannelFX> channels, Menu subMenu) {

        Menu menu = new Menu();
        menu.textProperty().bind(title);
        ListView<ChannelFX> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(CELL_SIZE);
        // Height follows the item count, capped at 16 rows: 5 channels give 5*25+2 = 127, and 40
        // channels give 16*25+2 = 402, with the rest reached by scrolling.
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // grow with the item count, but show at most 16 rows
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int sizeInt = sizeBinding.get();
            sizeInt = sizeInt > 16 ? 16 : sizeInt;
            return (sizeInt * CELL_SIZE) + 2;
        }, sizeBinding));
        listView.setPrefWidth(300);
        listView.setCellFactory(new Callback<ListView<ChannelFX>, ListCell<ChannelFX>>() {
            @Override
            public ListCell<ChannelFX> call(ListView<ChannelFX> param) {
                ListCell<ChannelFX> cell = new ListCell<ChannelFX>() {
                    @Override
                    protected void updateItem(ChannelFX item, boolean empty) {
                        super.updateItem(item, empty);

                        if (item != null) {
                            // Cells are reused for other channels, so the old text binding must be
                            // dropped before binding to the new item; a label A with system label
                            // B shows as "A (B)".
                            this.textProperty().unbind();
                            this.textProperty().bind(Bindings.concat(item.labelProperty(), " (", item.systemLabelProperty(), ")"));
                            this.setGraphic(null);
                        }
                    }
                };
                cell.setOnMouseEntered(event -> listView.getSelectionModel().select(cell.getItem()));
                // The callback receives whatever the cell holds, which is null for an empty row,
                // and the popup stays open when no callback is set.
                cell.setOnMouseClicked(event -> {
                    if (onChannelSelected != null) {
                        onChannelSelected.accept(cell.getItem());
                        hide();
                    }
                });
                return cell;
            }
        });

        // Channels are copied into the ListView's own list, so later changes to the passed list do
        // not appear in the menu.
        for (ChannelFX channelFX : channels) {
            listView.getItems().add(channelFX);
        }

        // false stops the popup from closing by itself when the list is clicked; closing is done
        // in the cell's click handler instead.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        if (subMenu == null) {
            getItems().add(menu);
        } else {
            subMenu.getItems().add(menu);
        }
    }
}
