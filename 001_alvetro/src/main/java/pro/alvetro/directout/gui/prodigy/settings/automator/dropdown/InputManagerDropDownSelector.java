/*
 * Base drop-down that lists input manager entries, one submenu per manager returned by the
 * subclass's getInputManagers, each holding a ListView of that manager's entries. Clicking a cell
 * passes the entry to onEntrySelected, which by default stores it in selectedEntry, and the button
 * text follows that property. An entry's source indexes the device's flattened input channel list,
 * with -1 meaning unassigned. Every constructor calls init, so getInputManagers runs before
 * subclass field initialisers have executed.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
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
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerDropDownSelector extends DropdownSelector {
    /**
     * Null means nothing is selected, and the button then shows the prompt text.
     */
    protected ObjectProperty<ProdigyInputManagerEntryFacade> selectedEntry;
    /**
     * Assigned to setSelectedEntry by init; cell clicks do nothing while it is null.
     */
    protected Consumer<ProdigyInputManagerEntryFacade> onEntrySelected;


    /**
     * Read lazily by cell and button text bindings to turn a source index into a channel label.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Creates a DropdownSelector without text
     */
    protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        // Runs after the implicit no-argument super constructor.
        init(virtualDeviceFX);
    }

    /**
     * Creates a DropdownSelector with some text
     */
    protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
        super(text);
        init(virtualDeviceFX);
    }

    /**
     * Creates a DropdownSelector with some text and a graphic
     */
    protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
        super(text, graphic);
        init(virtualDeviceFX);
    }

    /**
     * Creates a DropdownSelector with some text, a graphic and a list of menu items to fill with creation
     */
    protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
        init(virtualDeviceFX);
    }

    public void setOnEntrySelected(Consumer<ProdigyInputManagerEntryFacade> onEntrySelected) {
        this.onEntrySelected = onEntrySelected;
    }

    /**
     * Builds one submenu titled by the observable title, holding a single CustomMenuItem that
     * wraps a ListView. Entries are copied into the ListView's own list, so later changes to the
     * passed list do not appear.
     */
    protected void addItemEntry(VirtualDeviceFX virtualDeviceFX, ObservableStringValue title, List<ProdigyInputManagerEntryFacade> entries) {
        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<ProdigyInputManagerEntryFacade> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25);
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // Height shows at most 16 rows of 25 px, matching the fixed cell size, plus 2 px. Example:
        // 3 entries give 77, while 40 entries cap at 402.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) {
                size = 16;
            }
            return (size * 25) + 2.0;
        }, sizeBinding));
        listView.setPrefWidth(300.0);
        listView.setCellFactory(new Callback<ListView<ProdigyInputManagerEntryFacade>, ListCell<ProdigyInputManagerEntryFacade>>() {
            @Override
            public ListCell<ProdigyInputManagerEntryFacade> call(ListView<ProdigyInputManagerEntryFacade> param) {
                ListCell<ProdigyInputManagerEntryFacade> listCell = new ListCell<>() {
                    @Override
                    protected void updateItem(ProdigyInputManagerEntryFacade item, boolean empty) {
                        super.updateItem(item, empty);

                        if (item != null) {
                            textProperty().unbind();
                            // Depends only on sourceProperty. An unassigned source (-1) shows
                            // "Source #" with the 1-based entry number; otherwise it shows the
                            // input's label and system label.
                            textProperty().bind(Bindings.createStringBinding(() -> {
                                int source = item.getSource();
                                int number = item.getNumber();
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
                // Selecting on hover makes the row under the pointer look highlighted.
                listCell.setOnMouseEntered(event -> {
                    listView.getSelectionModel().select(listCell.getItem());
                });
                // Forwards the clicked entry and closes the drop-down; without a handler the click
                // is ignored and the menu stays open.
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

        // hideOnClick is false, so clicks inside the list do not close the menu; the cell click
        // handler calls hide() instead.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);

        getItems().add(menu);
    }

    /**
     * virtualDeviceFX must be stored before the submenus and bindings are built, since their
     * bindings read the field.
     */
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        selectedEntry = new SimpleObjectProperty<>();

        List<? extends ProdigyInputManagerFacade> inputManagers = getInputManagers();

        final int inputManagersSize = inputManagers.size();

        for (int i = 0; i < inputManagersSize; i++) {
            ProdigyInputManagerFacade inputManager = inputManagers.get(i);

            ObservableList<ProdigyInputManagerEntryFacade> entries = inputManager.getEntriesUnmodifiable();

            addItemEntry(virtualDeviceFX, inputManager.labelProperty(), entries);
        }


        // Example: manager number 0, entry number 2 gives "I.M. #1 - #3 UNASSIGNED" for source -1,
        // otherwise "I.M. #1 - #3 (" plus the input's system label and ")".
        textProperty().bind(Bindings.createStringBinding(() -> {
            ProdigyInputManagerEntryFacade entry = getSelectedEntry();
            if (entry == null) {
                return getPromptText();
            }
            ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
            int source = entry.getSource();
            if (source == -1) {
                return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " UNASSIGNED";
            }
            List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
            ChannelInFX channelInFX = channelInList.get(source);
            return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - " + "#" + (entry.getNumber() + 1) + " (" + channelInFX.getSystemLabel() + ")";
        }, selectedEntryProperty()));

        setOnEntrySelected(this::setSelectedEntry);
        // Starts with no selection, so the text binding falls back to the prompt text.
        onEntrySelected.accept(null);
    }


    public ObjectProperty<ProdigyInputManagerEntryFacade> selectedEntryProperty() {
        return selectedEntry;
    }

    public ProdigyInputManagerEntryFacade getSelectedEntry() {
        return selectedEntry.get();
    }

    public void setSelectedEntry(ProdigyInputManagerEntryFacade selectedEntry) {
        this.selectedEntry.set(selectedEntry);
    }

    /**
     * Fallback button text when nothing is selected; subclasses may override it.
     */
    public String getPromptText() {
        return "Select Source";
    }

    /**
     * Called from every constructor through init, so implementations cannot rely on their own
     * instance fields being initialised.
     */
    public abstract List<? extends ProdigyInputManagerFacade> getInputManagers();
}
