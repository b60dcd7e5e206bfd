/*
 * Combo box for picking the EARS backup port of one fixed port, which is given as the port
 * parameter. setup reads that port, creates an error flag that draws a red border, and installs
 * the shown-value cell, the list cells and the action handler. linkToProperties then fetches the
 * facade's backup-port property and the list of ports valid for this one, and sets the item list.
 * Both steps use the fixed port, so setup comes first. updateStatus selects the facade's current
 * backup port, and a user's choice is written back through the same EARS facade.
 */
package pro.alvetro.directout.gui.ace.redundancy.cmb;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSBackupPortCmb extends DefaultComboBox<EARSPortEnum> {

	public static final String PARAMETER_PORT = "port";

	/**
	 * Port whose backup this box chooses, read from the parameters in setup.
	 */
	private EARSPortEnum myPort;

	/**
	 * True when the shown value is missing or not in validFor; drives the red border.
	 */
	private BooleanProperty inError;

	@DefaultListenable
	private ReadOnlyObjectProperty<EARSPortEnum> port;

	@DefaultListenable
	private ObservableList<EARSPortEnum> validFor;

	public AceEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, EARSPortEnum port) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_PORT, port)
				);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);
		// Clears the style on every change before adding the border, so switching to false removes
		// an earlier red border.
		this.inError = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				AceEARSBackupPortCmb.this.setStyle("");
				final Boolean inError = this.getValue();
				if ( inError ) {
					AceEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
				}
			}
		};

		GUIHelper.setPrefSize(this, 115, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

		setButtonCell( new ListCell<EARSPortEnum>() {
			protected void updateItem(EARSPortEnum item, boolean empty) {
				super.updateItem(item, empty);
				// Unbinds first because a bound property cannot be set directly, and each update
				// may bind it again.
				AceEARSBackupPortCmb.this.inError.unbind();
				textProperty().unbind();
				// port and validFor stay null until linkToProperties has run, so until then the
				// cell shows INVALID with the red border.
				if ( item == null ||
						AceEARSBackupPortCmb.this.port == null ||
						AceEARSBackupPortCmb.this.validFor == null ||
						empty
						) {
					setGraphic(null);
					AceEARSBackupPortCmb.this.inError.set(true);
					setText("INVALID");
				} else {
					// Recomputed whenever validFor changes, so the border and the INVALID text
					// appear as soon as the shown port stops being valid.
					final BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> {
						return AceEARSBackupPortCmb.this.validFor.contains(item);
					}, AceEARSBackupPortCmb.this.validFor);
					AceEARSBackupPortCmb.this.inError.bind(itemValidBinding.not());

					String description = item.getDescription(myPort.getCode());
					final boolean isNetA = myPort.isNetworkA();
					if ( isNetA ) {
						final EARSPortEnum backupPort = AceEARSBackupPortCmb.this.port.get();
						// Backup on the same port: describe the next port instead
						if ( Objects.equals(backupPort, myPort) ) {
							// Example: with own code 5 and the backup also on this port, the text
							// becomes the description of the port with code 6, called with 6.
							final EARSPortEnum fromCode = EARSPortEnum.getFromCode(myPort.getCode() + 1);
							description = fromCode.getDescription(myPort.getCode() + 1);
						}
					}
					setText(description);
					// Shows the description while the item stays in validFor and INVALID
					// otherwise; the description itself is computed only once for each cell
					// update.
					textProperty().bind( Bindings.when(itemValidBinding).then( description ).otherwise("INVALID") );
				}

			}
		});

		setCellFactory( lv -> new ListCell<EARSPortEnum>(){
			@Override
			protected void updateItem(EARSPortEnum item, boolean empty) {
				super.updateItem(item, empty);
				// Ports outside validFor are disabled and drawn at 0.1 opacity, so they stay
				// visible but cannot be picked.
				if ( item != null && validFor != null ) {
					this.disableProperty().unbind();
					this.disableProperty().bind(
							Bindings.createBooleanBinding(
									() -> { return ! validFor.contains(item); },
									validFor
									));
					this.opacityProperty().bind(
							Bindings.when(this.disabledProperty())
							.then(0.1)
							.otherwise(1.0)
							);

					String description;
					// The own port sorts first and serves as the prompt entry.
					if ( Objects.equals(item, myPort) ) {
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

		this.setOnAction(event -> {
			final EARSPortEnum selectedItem =
					AceEARSBackupPortCmb.this.getSelectionModel().getSelectedItem();
			// Choosing nothing or the own prompt entry writes nothing to the facade.
			if ( Objects.isNull(selectedItem) ) {
				return;
			} else if ( Objects.equals(selectedItem, myPort) ) {
				return;
			} else {
				// Any other choice is written as the backup port of myPort through that port's
				// EARS facade.
				final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
				final AceEARSFacade earsFacade;
				earsFacade = theFacade.getEARSFacade(AceEARSBackupPortCmb.this.myPort);
				earsFacade.setPort(selectedItem);
			}
		});
	}

	/**
	 * Depends on myPort from setup; each call replaces port, validFor and the item list.
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final AceEARSFacade earsFacade;
		earsFacade = theFacade.getEARSFacade(AceEARSBackupPortCmb.this.myPort);
		this.port = earsFacade.portProperty();

		final AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
		this.validFor = portManagerFacade.getValidFor(myPort);

		final List<EARSPortEnum> availableEarsPorts = Arrays.asList(EARSPortEnum.values());

		final ObservableList<EARSPortEnum> ports = FXCollections.observableArrayList(EARSPortEnum.values());
		final FilteredList<EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);

		// Own port first, the rest ordered by code
		final SortedList<EARSPortEnum> items = new SortedList<EARSPortEnum>(filtered, (o1, o2) -> {
			// Example: with codes 1 to 4 and own code 3, the list reads 3, 1, 2, 4.
			if ( Objects.equals(o1, myPort) ) {
				return -1;
			} else if ( Objects.equals(o2, myPort) ) {
				return 1;
			}
			return o1.getCode() - o2.getCode();
		});

		setItems(items);
	}

	/**
	 * Needs port from linkToProperties. Selecting programmatically also fires the action handler,
	 * which either returns for null or the own port or writes back the same port.
	 */
	public void updateStatus() {
		final EARSPortEnum toSelect = port.get();
		getSelectionModel().select(toSelect);
	}
}
