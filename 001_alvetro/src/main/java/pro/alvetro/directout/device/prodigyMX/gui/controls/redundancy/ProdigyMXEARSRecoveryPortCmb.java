/*
 * Shows and edits which port acts as recovery (DR) for one EARS port. setup reads the port from
 * the constructor parameter and installs the cell renderers and the action handler.
 * linkToProperties then fetches the device properties and fills the list, so it must run after
 * setup. updateStatus, which needs those properties, copies the device's current DR port into the
 * selection. Choices that the port manager does not list as valid, or that are already the backup
 * port, are faded in the list. When one of them is shown on the button, it reads INVALID with a
 * red border.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Comparator;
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

public class ProdigyMXEARSRecoveryPortCmb extends DefaultComboBox<ProdigyMXData.EARSPortEnum> {

    public static final String PARAMETER_PORT = "port";

    /**
     * Read from the constructor parameter in setup; every cell, the action handler and
     * linkToProperties depend on it, so setup has to run first.
     */
    private ProdigyMXData.EARSPortEnum myPort;
    /**
     * Only the button cell writes this flag; its value decides the red border of the whole combo
     * box.
     */
    private BooleanProperty inError;

    /**
     * These stay null until linkToProperties, and both cells treat a null backupPort or validFor
     * as not yet linked.
     */
    @DefaultListenable private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> backupPort;
    @DefaultListenable private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> drPort;
    @DefaultListenable private ReadOnlyObjectProperty<ProdigyMXData.EARSForce> force;
    /**
     * Ports the port manager accepts as recovery for myPort; membership is re-checked live by the
     * cell bindings.
     */
    @DefaultListenable private ObservableList<ProdigyMXData.EARSPortEnum> validFor;

    public ProdigyMXEARSRecoveryPortCmb(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 115., 25.);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // The style is cleared before the check so that a change from true back to false removes
        // the border; setStyle here belongs to the enclosing combo box.
        inError = new SimpleBooleanProperty(false){
            @Override protected void invalidated() {
                super.invalidated();
                setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        setButtonCell(new ListCell<>() {
            @Override protected void updateItem(ProdigyMXData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                // Cells are reused for each new value, so bindings left from the previous item
                // would otherwise keep overwriting the text and the error flag.
                inError.unbind();
                textProperty().unbind();

                // Before linkToProperties, or with nothing selected, the button shows INVALID with
                // a red border.
                if (null == item || null == drPort || null == validFor || null == backupPort || empty) {
                    setGraphic(null);
                    inError.set(true);
                    setText("INVALID");
                    return;
                }

                // Choosing the own port means recovery is off, which is a valid state and not an
                // error.
                if (Objects.equals(item, myPort)) {
                    inError.set(false);
                    setText("DISABLED");
                    return;
                }

                // Because the binding depends on validFor and backupPort, the text and border
                // switch at once, for example to INVALID when the shown port is later made the
                // backup port.
                BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> validFor.contains(item) && !Objects.equals(backupPort.get(), item), validFor, backupPort);
                inError.bind(Bindings.not(itemValidBinding));

                String description = item.getDescription(myPort.getCode());
                setText(description);
                textProperty().bind(Bindings.when(itemValidBinding).then(description).otherwise("INVALID"));
            }
        });

        setCellFactory(param -> new ListCell<>() {
            @Override protected void updateItem(ProdigyMXData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (null == item || null == validFor || null == backupPort) {
                    setText(null);
                    setGraphic(null);
                    return;
                }

                disableProperty().unbind();
                // Same validity test as in the button cell, inverted: a port outside validFor or
                // already serving as backup cannot be picked.
                disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item) || Objects.equals(backupPort.get(), item), validFor, backupPort));

                // Disabled entries stay in place but are faded to 10 percent opacity.
                opacityProperty().bind(Bindings.when(disabledProperty()).then(0.10).otherwise(1.0));

                if (Objects.equals(item, myPort)) {
                    setText("DISABLED");
                    return;
                }

                setText(item.getDescription(myPort.getCode()));
            }
        });


        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        setOnAction(event -> {
            ProdigyMXData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();

            // A cleared selection sends nothing to the device.
            if (null == selectedItem) {
                return;
            }

            // selecting the own port disables recovery, so a forced recovery is released
            if (Objects.equals(selectedItem, myPort)) {
                ProdigyMXData.EARSForce earsForce = force.get();
                if (Objects.equals(earsForce, ProdigyMXData.EARSForce.FORCE_RECOVERY)) {
                    earsFacade.setForce(ProdigyMXData.EARSForce.NO_FORCE);
                }
            }

            // Every non-null choice, the own port included, is sent as the new DR port, after any
            // forced recovery has been released above.
            earsFacade.setPortDR(selectedItem);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        backupPort = earsFacade.portProperty();
        drPort = earsFacade.portDRProperty();
        force = earsFacade.forceProperty();

        ProdigyMXEARSPortManagerFacade portManagerFacade = mxFacade.getEarsPortManagerFacade();
        // Depends on myPort, which is why setup must come before this method.
        validFor = portManagerFacade.getValidForDR(myPort);

        // own port first, the others ordered by code
        SortedList<ProdigyMXData.EARSPortEnum> items = new SortedList<>(FXCollections.observableArrayList(ProdigyMXData.EARSPortEnum.values()), (o1, o2) -> {
            // With ports of codes 1 to 4 and myPort at code 3, the list reads 3, 1, 2, 4.
            if (Objects.equals(o1, myPort)) {
                return -1;
            }

            if (Objects.equals(o2, myPort)) {
                return 1;
            }

            return Comparator.comparingInt(ProdigyMXData.EARSPortEnum::getCode).compare(o1, o2);
        });

        setItems(items);
    }

    public void updateStatus() {
        // drPort is null until linkToProperties has run. If the selected value changes, the combo
        // box fires its action, and the handler in setup writes this same port back through
        // setPortDR.
        ProdigyMXData.EARSPortEnum recoveryPort = drPort.get();
        getSelectionModel().select(recoveryPort);
    }
}
