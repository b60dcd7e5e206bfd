/*
 * Combo box for the backup port of one EARS block. Choosing a port writes that port's code into
 * the block's earsPort property. Ports the port manager does not list as valid are greyed out, and
 * a stored port that is not valid turns the control red. setup configures rendering and the action
 * handler. linkToProperties resolves the device properties and builds the item list. updateStatus
 * copies the property value into the selection, so linkToProperties must run before updateStatus
 * or any user selection.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSBackupPortCmb extends DefaultComboBox<ProdigyEARSPortEnum> {
	private int earsIndex;
	private ProdigyEARSPortEnum myPort;
	// The observable list of all ports that can be used by this EARS block
	@DefaultListenable
	private ObservableList<ProdigyEARSPortEnum> validFor;

	public ProdigyEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, new DefaultControlParameter[] { new DefaultControlParameter("earsIndex", earsIndex) });
	}

	private PropertyFX portProperty;

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Reads back the index given to the constructor as the "earsIndex" parameter; myPort is
		// the port whose code equals that index.
		earsIndex = (int) getParameters().get("earsIndex");
		myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);

		// Every change first clears the style, then adds a red border only while the flag is true.
		inError = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				setStyle("");
				Boolean inError = get();
				if (inError) {
					setStyle("-fx-border-color: red; -fx-border-width: 1;");
				}
			}
		};

		GUIHelper.setPrefSize(this, 115, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		setConverter(new StringConverter<ProdigyEARSPortEnum>() {
			@Override
			public String toString(ProdigyEARSPortEnum item) {
				// Gives an empty label until linkToProperties has set portProperty and validFor.
				if (item != null && portProperty != null && validFor != null) {
					Integer value = portProperty.getValue(Integer.class);
					if (!validFor.contains(item)) {
						inError.set(true);
						return "INVALID";
					}

					inError.set(false);

					String description = item.getDescription(earsIndex);
					// A NET A port pointing to itself shows the description of the following port
					boolean isNetA = Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A)
							|| Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A);
					if (isNetA && value == earsIndex) {
						description = ProdigyEARSPortEnum.getFromCode(earsIndex + 1).getDescription(earsIndex + 1);
					}
					return description;
				}

				return "";
			}

			@Override
			public ProdigyEARSPortEnum fromString(String string) {
				return null;
			}
		});

		setCellFactory(listView -> new ListCell<ProdigyEARSPortEnum>() {
			@Override
			protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
				super.updateItem(item, empty);

				if (item != null && validFor != null) {
					// Cells are reused, so any earlier binding is dropped before the disable state
					// is bound to whether validFor contains this item; it re-evaluates when
					// validFor changes, and disabled cells fade to 0.1 opacity.
					disableProperty().unbind();
					disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item), validFor));
					opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));
					String description;
					if (Objects.equals(item, myPort)) {
						description = "Select Backup";
					} else {
						description = item.getDescription(myPort.getCode());
					}
					setText(description);
				} else {
					setText(null);
					setGraphic(null);
				}

			}
		});

		setOnAction(event -> {

			ProdigyEARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
			// Ignores an empty selection and the block's own port, which the list shows as "Select
			// Backup", so picking it writes nothing.
			if (Objects.isNull(selectedItem) || Objects.equals(selectedItem, myPort))
				return;
			int code = selectedItem.getCode();
			portProperty.setValue(code);
		});
	}

	private BooleanProperty halfPortMode;
	private BooleanProperty inError;

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		// Device properties are numbered from 1, so block 0 uses earsPort1.
		portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
		halfPortMode = new SimpleBooleanProperty(false);

		int module = -1;
		if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A)) {
			module = 1;
		} else if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A)) {
			module = 2;
		}

		// Only NET_1_A and NET_2_A blocks get half-port mode: it holds while the port value equals
		// the block's own index and the module slot reports neither isMadi2Netbase nor isUSB;
		// every other block keeps it false.
		if (module != -1) {

			PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + module + "Module");

			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = networkModuleProperty.getValue(Integer.class);
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);

				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, networkModuleProperty.valueProperty());

			halfPortMode.bind(Bindings.and(portProperty.valueProperty().isEqualTo(earsIndex), withoutHalfPort.not()));

		}

		ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade
				.getInstance(virtualDeviceFX);
		validFor = earsPortManagerFacade.getValidFor(earsIndex);

		// The own port is shown first, then the others ordered by code
		ObservableList<ProdigyEARSPortEnum> ports = FXCollections.observableArrayList(ProdigyEARSPortEnum.values());
		SortedList<ProdigyEARSPortEnum> items = new SortedList<>(ports, (o1, o2) -> {
			if (Objects.equals(o1, myPort)) {
				return -1;
			}

			if (Objects.equals(o2, myPort)) {
				return 1;
			}

			return o1.getCode() - o2.getCode();
		});

		setItems(items);
	}

	public void updateStatus() {
		// The stored code is mapped back to its port enum and selected; portProperty must already
		// be linked.
		Integer portPropertyValue = (Integer) portProperty.getValue();

		ProdigyEARSPortEnum toSelect = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
		getSelectionModel().select(toSelect);
	}

	/**
	 * Null until linkToProperties has run.
	 */
	public BooleanProperty halfPortMode() {
		return halfPortMode;
	}

}
