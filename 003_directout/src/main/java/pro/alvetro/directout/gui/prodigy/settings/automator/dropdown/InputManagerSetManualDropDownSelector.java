/*
 * Builds a drop-down selector for picking one input-manager entry as a target, with one submenu
 * per input manager and a scrolling list of that manager's entries inside each. init creates the
 * selected-entry property and builds every submenu through addItemEntry, putting a pseudo-entry
 * numbered -1 at the head of each list. It then binds the selector's own text to the current
 * selection. Clicking a list cell passes the entry to onEntrySelected, which init wires to
 * setSelectedEntry, and closes the popup. Both the cell text and the selector text use the
 * inherited getSource to turn a source index into a ChannelFX.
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
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerSetManualDropDownSelector extends InputManagerDropDownSelector {

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String s) {
        super(virtualDeviceFX, s);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String s, Node node) {
        super(virtualDeviceFX, s, node);
    }

    protected InputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX, String s, Node node, MenuItem... menuItems) {
        super(virtualDeviceFX, s, node, menuItems);
    }

    /**
     * Wraps one input manager's entries in a ListView, places it inside a Menu whose text follows
     * the manager's label, and appends that menu to this selector's items; each call adds one more
     * submenu.
     */
    @Override
    protected void addItemEntry(VirtualDeviceFX virtualDeviceFX, ObservableStringValue title, List<ProdigyInputManagerEntryFacade> entries) {
        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<ProdigyInputManagerEntryFacade> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25d);

        // The list grows with its item count up to 16 rows of the fixed 25-pixel cell size, plus
        // 2; for example, 3 items give 77 and 20 items give 402, and any rows past 16 are
        // scrolled.
        final IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) size = 16;
            return (size * 25.0d) + 2;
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
                            // Cells are reused for different items, so the binding left over from
                            // the previous item is dropped before a new one is made.
                            textProperty().unbind();
                            // Only sourceProperty is observed, so the label refreshes when the
                            // entry's source changes; for example, number 4 with source -1 reads
                            // "Source #5", and number -1 always reads "Disable Manual".
                            textProperty().bind(Bindings.createStringBinding(() -> {
                                int number = item.getNumber();
                                if (number == -1) return "Disable Manual";
                                int source = item.getSource();
                                if (source == -1) return "Source #" + (number + 1);
                                ChannelFX channel = getSource(source);
                                return channel.getLabel() + "(" + channel.getSystemLabel() + ")";
                            }, item.sourceProperty()));
                            setGraphic(null);
                        }
                    }
                };
                // Hovering selects the item under the mouse, so the highlight follows the pointer
                // before any click.
                listCell.setOnMouseEntered(event -> listView.getSelectionModel().select(listCell.getItem()));
                // Nothing happens on click until a callback is set; once it is, the clicked cell's
                // item is passed on and the popup is hidden explicitly.
                listCell.setOnMouseClicked(event -> {
                    if (onEntrySelected != null) {
                        ProdigyInputManagerEntryFacade entry = listCell.getItem();
                        onEntrySelected.accept(entry);
                        hide();
                    }
                });
                return listCell;
            }
        });


        for (ProdigyInputManagerEntryFacade entry : entries) {
            listView.getItems().add(entry);
        }


        // hideOnClick is false, so clicks inside the list do not close the menu by themselves;
        // closing is left to the click handler's hide call.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }

    /**
     * Must run before the selection is used, because it creates selectedEntry; it also builds the
     * submenus and binds the text that depends on that property.
     */
    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        selectedEntry = new SimpleObjectProperty<>();
        List<? extends ProdigyInputManagerFacade> inputManagers = getInputManagers();
        // Entry number -1 stands for "disable manual" on the input manager
        ProdigyInputManagerEntryFacade[] dummyEntries = new ProdigyInputManagerEntryFacade[inputManagers.size()];
        // One pseudo-entry is built per input manager, at the same index as the manager it belongs
        // to.
        for (int i = 0; i < inputManagers.size(); ++i) {
            ProdigyInputManagerFacade inputManager = inputManagers.get(i);
            dummyEntries[i] = new ProdigyInputManagerEntryFacade(inputManager, -1);
        }
        for (int i = 0, inputManagersSize = inputManagers.size(); i < inputManagersSize; i++) {
            ProdigyInputManagerFacade inputManager = inputManagers.get(i);
            ObservableList<ProdigyInputManagerEntryFacade> entries = inputManager.getEntriesUnmodifiable();
            // The manager's list is unmodifiable, so it is copied before the pseudo-entry is
            // inserted at index 0, which keeps "Disable Manual" at the top of each submenu.
            ArrayList<ProdigyInputManagerEntryFacade> tmp = new ArrayList<>(entries);
            ProdigyInputManagerEntryFacade dummy = dummyEntries[i];
            tmp.add(0, dummy);
            addItemEntry(virtualDeviceFX, inputManager.labelProperty(), tmp);
        }
        // Numbers are shown one-based; for example, manager 0 with entry 2 and source -1 reads
        // "I.M. #1 - #3 UNASSIGNED", and with no selection the prompt text is shown.
        textProperty().bind(Bindings.createStringBinding(() -> {
            ProdigyInputManagerEntryFacade entry = getSelectedEntry();
            if (entry == null) return getPromptText();
            ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
            int number = entry.getNumber();
            if (number == -1) return "Disabling Manual on I.M. #" + (inputManagerFacade.getNumber() + 1);
            int source = entry.getSource();
            if (source == -1) return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " UNASSIGNED";
            ChannelFX channel = getSource(source);
            return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " (" + channel.getSystemLabel() + ")";
        }, selectedEntryProperty()));
        setOnEntrySelected(this::setSelectedEntry);
        // Starts with an empty selection through the same callback, so the text begins as the
        // prompt.
        onEntrySelected.accept(null);
    }

    /**
     * Fixed text shown by the selector whenever no entry is selected.
     */
    @Override
    public String getPromptText() {
        return "Select Target";
    }
}
