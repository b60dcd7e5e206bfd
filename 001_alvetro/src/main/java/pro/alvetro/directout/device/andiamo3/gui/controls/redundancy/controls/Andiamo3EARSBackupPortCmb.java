/*
 * Combo box for choosing which other EARS port backs up a given port. Its items are all ports
 * except this one, sorted by code. The manager facade's list of ports valid for this port decides
 * which drop-down entries are disabled and faded, and whether the closed box reads "INVALID" with
 * a red border. Picking an item writes it through this port's EARS facade. updateStatus reads the
 * backup-port property back and selects it, or leaves the box empty when the port is its own
 * backup. setup must precede linkToProperties, which uses myPort; port and validFor stay null
 * until linkToProperties, and the converter, cells and action handler check for that.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Comparator;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GUIHelper.AlvetroStyleClass;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSPortManagerFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSBackupPortCmb extends DefaultComboBox<EARSPortEnum> {

    public final static String PARAMETER_PORT = "port";
    private EARSPortEnum myPort;

    /**
     * Set from the converter each time a value is turned into text, and it drives the red border.
     */
    private SimpleBooleanProperty inError;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPortEnum> port;
    @DefaultListenable
    private ObservableList<EARSPortEnum> validFor;

    public Andiamo3EARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 115.0d, 25.0d);
        GUIHelper.addStyleClass(this, AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        myPort = (EARSPortEnum)getParameters().get(PARAMETER_PORT);

        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();

                // Clearing first removes the border when the flag goes false; the red style is
                // applied again only while the flag is true.
                setStyle("");

                Boolean inError = getValue();

                if(inError) {
                    setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        setConverter(new StringConverter<EARSPortEnum>() {
            @Override
            public String toString(EARSPortEnum item) {

                // Before linkToProperties, port and validFor are null, so an empty label is shown.
                if(item == null || port == null || validFor == null) {
                    return "";
                }

                EARSPortEnum backup = port.get();

                // An item outside the valid list is flagged, except when the current backup is
                // this port itself, in which case no error is shown.
                if(!validFor.contains(item) && !Objects.equals(backup, myPort)) {
                    inError.set(true);
                    return "INVALID";
                }

                inError.set(false);

                // The closed box passes the item's own code plus one, e.g. code 2 gives
                // getDescription(3), whereas the drop-down cells pass this port's code.
                return item.getDescription(item.getCode() + 1);
            }

            @Override
            public EARSPortEnum fromString(String string) {
                // No typed text is parsed back into a port.
                return null;
            }
        });

        setCellFactory(new Callback<ListView<EARSPortEnum>, ListCell<EARSPortEnum>>() {
            @Override
            public ListCell<EARSPortEnum> call(ListView<EARSPortEnum> param) {

                return new ListCell<EARSPortEnum>() {

                    @Override
                    protected void updateItem(EARSPortEnum item, boolean empty) {
                        super.updateItem(item, empty);

                        // Cells are reused for different items, so an empty or unlinked cell has
                        // its text and graphic cleared.
                        if(item == null || validFor == null) {
                            setText(null);
                            setGraphic(null);
                            return;
                        }

                        // The reused cell's binding for its previous item is dropped before
                        // binding for the new item.
                        disableProperty().unbind();
                        // A cell is disabled when its item is neither this port nor in validFor,
                        // recomputed whenever validFor changes. For example, if validFor holds
                        // only two ports, every other listed port is disabled.
                        disableProperty().bind(Bindings.createBooleanBinding(() -> !Objects.equals(myPort, item) && !validFor.contains(item), validFor));
                        // Disabled entries are drawn at 10% opacity, enabled ones fully opaque.
                        opacityProperty().bind(
                                Bindings
                                .when(disabledProperty())
                                    .then(0.10)
                                .otherwise(1.0)
                        );

                        setText(item.getDescription(myPort.getCode()));
                    }
                };
            }
        });

        // Nothing is written before linkToProperties has set port, or when the selection is empty,
        // as right after updateStatus clears it.
        setOnAction((event) -> {
            if(this.port == null) {
                return;
            }

            EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();

            if(selectedItem == null) {
                return;
            }

            // The chosen backup is stored on the facade of this port, not on the facade of the
            // selected one.
            Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(this.myPort);
            earsFacade.setPort(selectedItem);

        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(this.myPort);

        this.port = earsFacade.portProperty();
        this.validFor = Andiamo3EARSPortManagerFacade.getInstance(virtualDeviceFX).getValidFor(this.myPort);

        // Every port is listed, then this one is removed, since a port is not offered as its own
        // backup here.
        ObservableList<EARSPortEnum> ports = FXCollections.observableArrayList(EARSPortEnum.values());

        ports.remove(this.myPort);

        // Sorting by code makes the order independent of the enum's declaration order.
        SortedList<EARSPortEnum> items = new SortedList<>(ports, Comparator.comparingInt(EARSPortEnum::getCode));
        setItems(items);
    }

    public void updateStatus() {

        EARSPortEnum backup = this.port.get();

        // Clearing first makes the box show nothing, rather than a stale choice, when the backup
        // equals this port. Changing the value also raises the action handler, which returns early
        // on an empty selection.
        getSelectionModel().clearSelection();

        if(Objects.equals(backup, this.myPort)) {
            return;
        }

        getSelectionModel().select(backup);

    }
}
