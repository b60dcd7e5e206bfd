/*
 * Provides an abstract drop-down for choosing one entry of an input manager. init asks the
 * subclass for its input managers and adds one submenu per manager. Each submenu holds a
 * scrollable list of that manager's entries. Clicking a cell hands the entry to onEntrySelected,
 * which init wires to the selectedEntry property, and the button text follows that property. Every
 * constructor calls init, so subclass overrides of getInputManagers and getSource run before the
 * subclass's own fields are initialized.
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
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerDropDownSelector extends DropdownSelector {

	/**
	 * Null means no entry is chosen; the button text then falls back to getPromptText.
	 */
	protected ObjectProperty<ProdigyInputManagerEntryFacade> selectedEntry;
	/**
	 * init sets this to setSelectedEntry. Replacing it later means clicks no longer update
	 * selectedEntry unless the new consumer does so.
	 */
	protected Consumer<ProdigyInputManagerEntryFacade> onEntrySelected;
	protected VirtualDeviceFX virtualDeviceFX;

	protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
		super();
		init(virtualDeviceFX);
	}

	protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text) {
		super(text);
		init(virtualDeviceFX);
	}

	protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic) {
		super(text, graphic);
		init(virtualDeviceFX);
	}

	protected InputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic,
			MenuItem... items) {
		super(text, graphic, items);
		init(virtualDeviceFX);
	}

	public void setOnEntrySelected(Consumer<ProdigyInputManagerEntryFacade> onEntrySelected) {
		this.onEntrySelected = onEntrySelected;
	}

	/**
	 * Wraps a ListView in a CustomMenuItem created with hideOnClick false. Clicking a row does not
	 * close the menu on its own, so the click handler calls hide itself.
	 */
	protected void addItemEntry(VirtualDeviceFX virtualDeviceFX, ObservableStringValue title,
			List<ProdigyInputManagerEntryFacade> entries) {

		Menu menu = new Menu();
		menu.textProperty().bind(title);

		ListView<ProdigyInputManagerEntryFacade> listView = new ListView<>();
		GUIHelper.addCustomTableStyle(listView);
		listView.setFixedCellSize(25.0);
		IntegerBinding sizeBinding = Bindings.size(listView.getItems());
		// The height is min(entries, 16) * 25 + 2, matching the fixed 25-pixel cells. For example,
		// 4 entries give 102 and 40 entries give 402, so longer lists scroll.
		listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
			int size = sizeBinding.get();
			if (size > 16) {
				size = 16;
			}

			return (double) (size * 25) + 2;
		}, sizeBinding));

		listView.setPrefWidth(300);

		listView.setCellFactory(new Callback<ListView<ProdigyInputManagerEntryFacade>, ListCell<ProdigyInputManagerEntryFacade>>() {
			@Override
			public ListCell<ProdigyInputManagerEntryFacade> call(ListView<ProdigyInputManagerEntryFacade> param) {

				ListCell<ProdigyInputManagerEntryFacade> listCell = new ListCell<ProdigyInputManagerEntryFacade>() {
					@Override
					protected void updateItem(ProdigyInputManagerEntryFacade item, boolean empty) {
						super.updateItem(item, empty);
						// Only non-null items rebind the text. It tracks the entry's source
						// property, so a source change relabels the cell.
						if (item != null) {
							textProperty().unbind();
							textProperty().bind(Bindings.createStringBinding(() -> {
								int source = item.getSource();
								int number = item.getNumber();
								// A source of -1 means unassigned and shows the entry's 1-based
								// position, for example number 0 gives "Source #1". Otherwise the
								// label comes from the channel returned by getSource.
								if (source == -1) {
									return "Source #" + (number + 1);
								}
								ChannelFX channel = getSource(source);
								return channel.getLabel() + "(" + channel.getSystemLabel() + ")";
							}, item.sourceProperty()));

							setGraphic(null);
						}
					}
				};

				// Hovering selects the cell's item, so the list highlight follows the mouse.
				listCell.setOnMouseEntered((event) -> {
					listView.getSelectionModel().select(listCell.getItem());
				});

				// Passes the cell's item, which is null for an empty cell and so clears the
				// selection, then closes the drop-down. Nothing happens when no callback is set.
				listCell.setOnMouseClicked((event) -> {
					if (onEntrySelected != null) {
						ProdigyInputManagerEntryFacade entry = listCell.getItem();
						onEntrySelected.accept(entry);
						hide();
					}
				});

				return listCell;
			}
		});

		// Entries are copied into the list one by one. Later changes to the manager's entry list
		// do not appear in an already built menu.
		for (ProdigyInputManagerEntryFacade entry : entries) {
			listView.getItems().add(entry);
		}

		CustomMenuItem menuItem = new CustomMenuItem(listView, false);
		menu.getItems().add(menuItem);

		getItems().add(menu);
	}

	protected void init(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.selectedEntry = new SimpleObjectProperty<>();

		// Builds one submenu per manager, in the order the subclass returns them, titled by each
		// manager's label.
		List<? extends ProdigyInputManagerFacade> inputManagers = getInputManagers();
		int inputManagersSize = inputManagers.size();
		for (int i = 0; i < inputManagersSize; i++) {
			ProdigyInputManagerFacade inputManager = inputManagers.get(i);
			ObservableList<ProdigyInputManagerEntryFacade> entries = inputManager.getEntriesUnmodifiable();
			addItemEntry(virtualDeviceFX, inputManager.labelProperty(), entries);
		}

		// Yields text such as "I.M. #1 - #3 UNASSIGNED" for manager number 0, entry number 2 and
		// source -1. The binding depends only on the selection, so a source change on the selected
		// entry does not refresh the text.
		textProperty().bind(Bindings.createStringBinding(() -> {
			ProdigyInputManagerEntryFacade entry = getSelectedEntry();
			if (entry == null) {
				return getPromptText();
			} else {
				ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
				int source = entry.getSource();
				if (source == -1) {
					return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1)
							+ " UNASSIGNED";
				}

				ChannelFX channel = getSource(source);
				return "I.M. #" + (inputManagerFacade.getNumber() + 1) + " - #" + (entry.getNumber() + 1) + " ("
						+ channel.getSystemLabel() + ")";
			}
		}, selectedEntryProperty()));

		// The callback is wired before accept(null), which is called without a null check and
		// starts the selector with no entry.
		setOnEntrySelected(this::setSelectedEntry);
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
	 * Provides the text shown while nothing is selected; subclasses may override it.
	 */
	public String getPromptText() {
		return "Select Source";
	}

    /**
     * Called from init during construction, so it must not depend on subclass fields.
     */
    public abstract List<? extends ProdigyInputManagerFacade> getInputManagers();

	/**
	 * Maps a non-negative source index to its channel for cell and button labels; it is never
	 * called with -1.
	 */
	protected abstract ChannelFX getSource(int source);

}
