/*
 * Builds a dropdown whose submenus, one per input manager, each hold a list of that manager's
 * entries, with a "Disable Manual" entry (number -1) placed first. The init method creates that
 * entry for each manager and calls addItemEntry once per manager, passing the manager's label as
 * the submenu title. Clicking a list row passes its entry to onEntrySelected, which init routes to
 * setSelectedEntry; the dropdown's own text is bound to the selected entry. init must finish
 * setting virtualDeviceFX before addItemEntry runs, because the row text looks up channels through
 * it.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerSetManualDropDownSelector extends InputManagerDropDownSelector {

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, text);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(virtualDeviceFX, text, graphic);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(virtualDeviceFX, text, graphic, items);
    }

    @Override
    protected void addItemEntry(VirtualDeviceFX virtualDeviceFX, ObservableStringValue title, List<ProdigyInputManagerEntryFacade> entries) {
        // Each submenu holds a single CustomMenuItem that wraps a ListView, so the list scrolls
        // instead of producing one menu item per entry.
        Menu menu = new Menu();
        menu.textProperty().bind(title);
        ListView<ProdigyInputManagerEntryFacade> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25);
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // The height follows the item count but stops at 16 rows; the 25 per row matches the fixed
        // cell size and 2.0 is added on top. For example, 3 entries give 3*25+2 = 77 and 20
        // entries give 16*25+2 = 402.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) {
                size = 16;
            }
            return size * 25.0 + 2.0;
        }, sizeBinding));
        listView.setPrefWidth(300);
        listView.setCellFactory(new Callback<ListView<ProdigyInputManagerEntryFacade>, ListCell<ProdigyInputManagerEntryFacade>>() {
            @Override
            public ListCell<ProdigyInputManagerEntryFacade> call(ListView<ProdigyInputManagerEntryFacade> param) {
                ListCell<ProdigyInputManagerEntryFacade> listCell = new ListCell<ProdigyInputManagerEntryFacade>() {
                    @Override
                    protected void updateItem(ProdigyInputManagerEntryFacade item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            // Cells are reused for different items, so the binding to the previous
                            // item is dropped before binding to the new one.
                            textProperty().unbind();
                            // The text is recomputed when the entry's source changes. Number -1
                            // means the disable entry, and source -1 means an unassigned slot,
                            // shown one-based (number 0 shows "Source #1"). Any other source is an
                            // index into the device's flattened input channel list.
                            textProperty().bind(Bindings.createStringBinding(() -> {
                                int number = item.getNumber();
                                if (number == -1) {
                                    return "Disable Manual";
                                }
                                int source = item.getSource();
                                if (source == -1) {
                                    return "Source #" + (number + 1);
                                }
                                List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
                                ChannelInFX channelInFX = channelInList.get(source);
                                return channelInFX.getLabel() + "(" + channelInFX.getSystemLabel() + ")";

                            }, item.sourceProperty()));
                            setGraphic(null);
                        }
                    }
                };
                // Hovering selects the row's item, so the highlight follows the mouse.
                listCell.setOnMouseEntered(event -> {
                    listView.getSelectionModel().select(listCell.getItem());
                });
                // A click does nothing until onEntrySelected is set. Otherwise it hands over the
                // row's entry and closes the dropdown.
                listCell.setOnMouseClicked(event -> {
                    if (onEntrySelected != null) {
                        ProdigyInputManagerEntryFacade entry = listCell.getItem();
                        onEntrySelected.accept(entry);
                        InputManagerSetManualDropDownSelector.this.hide();
                    }
                });
                return listCell;
            }
        });

        for (ProdigyInputManagerEntryFacade entry : entries) {
            listView.getItems().add(entry);
        }
        // false turns off hide-on-click, so clicking inside the list does not close the menu by
        // itself; the cell's click handler hides it after a selection is made.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }


    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        selectedEntry = new SimpleObjectProperty<>();
        List<? extends ProdigyInputManagerFacade> inputManagers = getInputManagers();

        // entries with number -1 stand for "disable manual" on their input manager
        ProdigyInputManagerEntryFacade[] dummyEntries = new ProdigyInputManagerEntryFacade[inputManagers.size()];
        for (int i = 0; i < inputManagers.size(); i++) {
            ProdigyInputManagerFacade inputManager = inputManagers.get(i);
            dummyEntries[i] = new ProdigyInputManagerEntryFacade(inputManager, -1);
        }

        int inputManagersSize = inputManagers.size();
        for (int i = 0; i < inputManagersSize; i++) {
            ProdigyInputManagerFacade inputManager = inputManagers.get(i);
            ObservableList<ProdigyInputManagerEntryFacade> entries = inputManager.getEntriesUnmodifiable();
            // The manager's entries are copied because they are unmodifiable, and the disable
            // entry is inserted at index 0 so it is listed first.
            ArrayList<ProdigyInputManagerEntryFacade> tmp = new ArrayList<>(entries);
            ProdigyInputManagerEntryFacade dummy = dummyEntries[i];
            tmp.add(0, dummy);

            addItemEntry(virtualDeviceFX, inputManager.labelProperty(), tmp);
        }
        // The button text depends only on selectedEntryProperty, so a change to the selected
        // entry's source shows up only when the selection changes. Example: manager number 2 with
        // entry number 4 and source -1 gives "I.M. #3 - #5 UNASSIGNED".
        textProperty().bind(Bindings.createStringBinding(() -> {
            ProdigyInputManagerEntryFacade entry = getSelectedEntry();
            if (entry == null) {
                return getPromptText();
            }
            ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
            int number = entry.getNumber();
            if (number == -1) {
                return  "Disabling Manual on I.M. #" + (inputManagerFacade.getNumber() + 1);
            }
            int source = entry.getSource();
            if (source == -1) {
                return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " UNASSIGNED";
            }
            List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
            ChannelInFX channelInFX = channelInList.get(source);
            return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " (" + channelInFX.getSystemLabel() + ")";
        }, selectedEntryProperty()));
        // Selections go straight to the selected-entry property. Passing null right away starts
        // with nothing selected, so the text shows the prompt.
        setOnEntrySelected(this::setSelectedEntry);
        onEntrySelected.accept(null);
    }

    @Override
    public String getPromptText() {
        return "Select Target";
    }
}
