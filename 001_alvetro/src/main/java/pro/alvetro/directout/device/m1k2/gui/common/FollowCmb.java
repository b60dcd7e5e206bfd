package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.FollowEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Combobox choosing which other port this port follows. A port whose follow value is its own index
 * follows nothing.
 */
public class FollowCmb extends DefaultComboBox<FollowEnum> {

	@DefaultListenable
	private PropertyFX property;
	private List<FollowEnum> allItems;
	/**
	 * Kept in a field so the weak listeners registered in setup stay alive as long as this
	 * combobox does.
	 */
	private InvalidationListener listener;

	public FollowCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, parameters);
	}

	/**
	 * The follow combobox of the M1K-2.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setPrefSize(170, 25);
		setMaxSize(170, 25);
		setMinSize(170, 25);

		// The port index is 0-based, while the followPort property names are 1-based.
		Integer port = (Integer) getParameters().get("port");

		// Specify the cell template of the button
		setButtonCell(new FollowListCell(port, virtualDeviceFX.getChannelTypeInList()));
		// Specify the cell template of the dropdown
		setCellFactory(listView -> new FollowListCell(port, virtualDeviceFX.getChannelTypeInList()));

		// Specify the content of the combobox
		allItems = new ArrayList<>();
		for (FollowEnum value : FollowEnum.values()) {
			if (!value.getCode().equals(port)) {
				allItems.add(value);
			}
		}

		// Ends up true as soon as any other port's follow value equals this port, meaning another
		// port is following it.
		BooleanExpression hidden = BooleanBinding.booleanExpression(new SimpleBooleanProperty(false));
		for (int i = 1; i <= 16; i++) {
			if (i == (port + 1)) {
				// The current port itself is skipped
				continue;
			}

			PropertyFX followPort = virtualDeviceFX.getProperty(String.format("followPort%d", i));
			BooleanBinding equal = Bindings.equal(followPort.valueProperty(), port);
			hidden = hidden.or(equal);
		}

		// Ports that follow another port can not be followed themselves
		listener = observable -> {
			ArrayList<Integer> indexes = new ArrayList<>();
			for (int i = FollowEnum.PORT1.getCode(); i <= FollowEnum.PORT16.getCode(); i++) {
				if (i == port) {
					continue;
				}
				PropertyFX followPort = virtualDeviceFX.getProperty(String.format("followPort%d", i + 1));
				Integer value = followPort.getValue();
				// Unboxes to a numeric comparison, not a reference comparison.
				if (i == value) {
					continue;
				}

				indexes.add(i);
			}

			ArrayList<FollowEnum> theCopy = new ArrayList<>(allItems);
			for (int index : indexes) {
				FollowEnum fromCode = FollowEnum.getFromCode(index);
				theCopy.remove(fromCode);
			}

			// setAll clears the selection, so the current item is restored afterwards.
			FollowEnum selectedItem = getSelectionModel().getSelectedItem();
			getItems().setAll(theCopy);
			getSelectionModel().select(selectedItem);
		};

		for (int i = 1; i <= 16; i++) {
			PropertyFX followPort = virtualDeviceFX.getProperty(String.format("followPort%d", i));
			followPort.valueProperty().addListener(new WeakInvalidationListener(listener));
		}
		// Invalidation listeners do not fire on registration, so the first item list is built
		// here.
		listener.invalidated(null);

		// Hide the combobox when another port follows the current port
		visibleProperty().bind(hidden.not());
	}

	/**
	 * Link the combobox to the properties of the m1k2 device on the server and specify what to do when an item of the combobox is selected.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		Integer port = (Integer) getParameters().get("port");

		// The index of the port starts at 0, but the device indexes starts at 1
		property = virtualDeviceFX.getProperty(String.format("followPort%d", port + 1));

		// Choosing DONT_FOLLOW writes the port's own index, because a self-follow is the device's
		// way of following nothing.
		setOnAction(event -> {
			FollowEnum selectedItem = getSelectionModel().getSelectedItem();
			if (selectedItem == null) {
				return;
			}
			Integer code = selectedItem.getCode();
			FollowEnum toFollow = FollowEnum.getFromCode(code);

			ThreadHelper.moveToFXThread(() -> {
				if (toFollow == FollowEnum.DONT_FOLLOW) {
					property.setValue(port);
				} else {
					// Write into the property
					property.setValue(code);
				}
			});
		});
	}

	/**
	 * Updates the combobox with the status from the server for this particular port.
	 */
	public void updateStatus() {
		Integer value = property.getValue();
		Integer port = (Integer) getParameters().get("port");

		// Mirrors the write in linkToProperties: a value equal to the port maps back to
		// DONT_FOLLOW.
		if (value.equals(port)) {
			// A port following itself follows nothing
			getSelectionModel().select(FollowEnum.DONT_FOLLOW);
		} else {
			getSelectionModel().select(FollowEnum.getFromCode(value));
		}
	}
}
