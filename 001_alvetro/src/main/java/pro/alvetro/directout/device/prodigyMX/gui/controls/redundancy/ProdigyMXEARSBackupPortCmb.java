/*
 * Combo box for choosing the backup port of one EARS port. setup reads the own port from the
 * control parameters and builds the error-border flag, the button cell, the list cells and the
 * action that writes a new choice to the EARS facade. linkToProperties then binds the current
 * backup port and the ports valid for this one, and sorts every port so that the own port comes
 * first. updateStatus selects the port the facade currently reports.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSBackupPortCmb extends DefaultComboBox<ProdigyMXData.EARSPortEnum> {

    public static final String PARAMETER_PORT = "port";

    /**
     * Port this combo box configures; set in setup and used as the sort anchor, the prompt entry
     * and the code passed to every description.
     */
    private ProdigyMXData.EARSPortEnum myPort;

    /**
     * Drives the red border: true while the shown item is missing or is not in the valid list.
     */
    private BooleanProperty inError;

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> port;

    @DefaultListenable
    private ObservableList<ProdigyMXData.EARSPortEnum> validFor;

    public ProdigyMXEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();

                // The style is cleared first, so leaving the error state also removes the border.
                ProdigyMXEARSBackupPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    ProdigyMXEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        GUIHelper.setPrefSize(this, 115.0, 25.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(ProdigyMXData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                // A cell is reused for other items and a bound property cannot be set directly, so
                // the previous bindings are dropped before any new value or binding is applied.
                inError.unbind();
                textProperty().unbind();

                // Until linkToProperties has set port and validFor, or when there is no item, the
                // cell shows INVALID with the error border.
                if (Objects.isNull(item) || Objects.isNull(port) || Objects.isNull(validFor) || empty) {
                    setGraphic(null);
                    inError.set(true);
                    setText("INVALID");
                    return;
                }

                // The binding depends on validFor, so the text and the error flag follow later
                // changes to the valid list without another updateItem call.
                BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> validFor.contains(item), validFor);
                inError.bind(Bindings.not(itemValidBinding));

                String description = item.getDescription(myPort.getCode());

                // A network A port backed up by itself shows its paired port instead
                boolean isNetA = myPort.isNetworkA();
                if (isNetA) {
                    ProdigyMXData.EARSPortEnum backupPort = port.get();
                    if (Objects.equals(backupPort, myPort)) {
                        // The paired port is the one whose code is one higher; e.g. an own code of
                        // 4 shows the port with code 5, described with argument 5.
                        ProdigyMXData.EARSPortEnum fromCode = ProdigyMXData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
                        description = fromCode.getDescription(myPort.getCode() + 1);
                    }
                }

                setText(description);
                // While the item stays valid the binding keeps the description set just above;
                // once the item leaves the valid list it switches to INVALID.
                textProperty().bind(Bindings.when(itemValidBinding)
                        .then(description)
                        .otherwise("INVALID"));

            }
        });

        setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(ProdigyMXData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (Objects.isNull(item) || Objects.isNull(validFor)) {
                    setText(null);
                    setGraphic(null);
                    return;
                }

                // A reused cell may still be bound to an earlier item's binding, so it is unbound
                // before rebinding.
                disableProperty().unbind();
                disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item), validFor));
                // Invalid entries stay in the list, only faded and disabled, so the order of ports
                // does not change as validity changes.
                opacityProperty().bind(Bindings.when(disabledProperty())
                        .then(0.1)
                        .otherwise(1.0));

                String description;
                if (Objects.equals(item, myPort)) {
                    // The action handler ignores the own port, so its entry serves as a prompt
                    // rather than as a real choice.
                    description = "Select Backup";
                } else {
                    description = item.getDescription(myPort.getCode());
                }

                setText(description);
            }
        });

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // The facade is looked up once here and captured by the action handler below.
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        setOnAction(event -> {
            ProdigyMXData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            // Null and the own port are ignored, so picking the prompt entry sends nothing to the
            // device.
            if (Objects.isNull(selectedItem) || Objects.equals(selectedItem, myPort)) {
                return;
            }
            earsFacade.setPort(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        port = earsFacade.portProperty();

        ProdigyMXEARSPortManagerFacade portManagerFacade = mxFacade.getEarsPortManagerFacade();
        validFor = portManagerFacade.getValidFor(myPort);

        // Own port first, the rest ordered by code
        ObservableList<ProdigyMXData.EARSPortEnum> ports = FXCollections.observableArrayList(ProdigyMXData.EARSPortEnum.values());
        ObservableList<ProdigyMXData.EARSPortEnum> items = new SortedList<>(ports, (o1, o2) -> {
            if (Objects.equals(o1, myPort)) {
                return -1;
            }
            if (Objects.equals(o2, myPort)) {
                return 1;
            }
            // Codes are subtracted, e.g. codes 2 and 5 give -3, so the lower code sorts first.
            return o1.getCode() - o2.getCode();
        });

        setItems(items);
    }

    @Override
    public void updateStatus() {
        ProdigyMXData.EARSPortEnum toSelect = port.get();
        getSelectionModel().select(toSelect);
    }

}
