/*
 * A combo box for choosing the recovery (DR) port of one EARS port, where each port except the own
 * one is greyed out and rejected while it is not in the port manager's valid-for-DR list or while
 * it equals the port's current backup port. setup reads the own port from the control parameters
 * and installs the cell renderers and the action handler. linkToProperties, which needs that port,
 * fetches the facade properties and fills the items. updateStatus then selects whatever DR port
 * the facade reports. Choosing the own port shows as "DISABLED" and first clears a FORCE_RECOVERY
 * force before the DR port is written.
 */
package pro.alvetro.directout.gui.ace.redundancy.cmb;

import java.util.Arrays;
import java.util.Comparator;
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The own port doubles as the "no recovery port" choice, so it is listed and rendered as DISABLED
 * instead of being filtered out.
 */
public class AceEARSRecoveryPortCmb extends DefaultComboBox<AceData.EARSPortEnum> {

    public static final String PARAMETER_PORT = "port";

    /**
     * Set in setup from the constructor parameter; every later lookup of the EARS and port manager
     * facades uses it.
     */
    private AceData.EARSPortEnum myPort;

    /**
     * Drives the red border of the combo: true whenever the shown button cell value is missing or
     * currently invalid.
     */
    private BooleanProperty inError;

    private @DefaultListenable
    ReadOnlyObjectProperty<AceData.EARSPortEnum> backupPort;

    private @DefaultListenable
    ReadOnlyObjectProperty<AceData.EARSPortEnum> drPort;

    private @DefaultListenable
    ReadOnlyObjectProperty<AceData.EARSForce> force;

    private @DefaultListenable
    ObservableList<AceData.EARSPortEnum> validFor;

    public AceEARSRecoveryPortCmb(
            VirtualDeviceFX virtualDeviceFX,
            AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        this.myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 115.,25.);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // invalidated runs on every change, including changes coming through a binding, so the
        // style follows inError even while it is bound to the validity binding below.
        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Clearing first means a change back to false removes the red border.
                setStyle("");
                Boolean inError = getValue();
                if(inError) {
                    setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }

        };

        setButtonCell(new ListCell<AceData.EARSPortEnum>() {

            @Override
            protected void updateItem(AceData.EARSPortEnum item, boolean empty) {
                super.updateItem(item,empty);

                // The button cell is reused for each new value; the old bindings must be dropped
                // first, because setting a bound JavaFX property throws.
                inError.unbind();
                textProperty().unbind();

                // Before linkToProperties has run the facade properties are still null, so any
                // value, even a real one, is shown as INVALID.
                if(item == null || drPort == null || validFor == null || backupPort == null || empty) {
                    setGraphic(null);
                    inError.set(true);
                    setText("INVALID");
                    return;
                }


                // Selecting the own port means no recovery port, which is a valid state and never
                // flagged.
                if(Objects.equals(item, myPort)) {
                    inError.set(false);
                    setText("DISABLED");
                    return;
                }

                // Recomputed when either the valid list or the backup port changes, so an already
                // selected port can turn INVALID later without any new selection.
                BooleanBinding itemValidBinding = Bindings.createBooleanBinding(
                        () -> validFor.contains(item) && !Objects.equals(backupPort.get(), item),
                        validFor,
                        backupPort
                );

                inError.bind(Bindings.not(itemValidBinding));

                // The label depends on the own port's code, so the same entry can read differently
                // in the combo of another port.
                String description = item.getDescription(myPort.getCode());
                setText(description);

                textProperty().bind(
                        Bindings.when(itemValidBinding)
                                .then(description)
                                .otherwise("INVALID")
                );

            }
        });

        // Drop-down rows get the same validity rule as the button cell, but instead of flagging an
        // error they disable the row so it cannot be picked.
        setCellFactory(listView -> new ListCell<AceData.EARSPortEnum>() {

            @Override
            protected void updateItem(AceData.EARSPortEnum item, boolean empty){
                super.updateItem(item , empty);

                if(item != null && validFor != null && backupPort != null) {
                    disableProperty().unbind();
                    // if the item is not valid or the item is set as the backup
                    // then disable this new item
                    disableProperty().bind(
                            Bindings.createBooleanBinding(
                                    () -> !validFor.contains(item)
                                            || Objects.equals(backupPort.get(), item), validFor, backupPort
                            )
                    );

                    // A disabled row is faded to 10% opacity and re-enabled automatically when the
                    // valid list or backup port changes.
                    opacityProperty().bind(
                            Bindings.when(disabledProperty())
                                    .then(0.1)
                                    .otherwise(1.0)
                    );

                    // The own port row keeps its binding, but as it is neither in valid-for nor
                    // the backup in the usual case, it stays selectable and reads DISABLED.
                    if (Objects.equals(item, myPort)) {
                        setText("DISABLED");
                        return;
                    }

                    setText(item.getDescription(myPort.getCode()));

                }
                else {
                    setText(null);
                    setGraphic(null);
                }
            }


        });

        // Fires on user choice and also on programmatic selection such as updateStatus, so the
        // chosen port is written back to the facade either way.
        setOnAction(event -> {
            AceData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();

            if(selectedItem == null){
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);

            // Turning the recovery port off while recovery is forced would leave a force without a
            // target, so the force is released first; other forces are kept.
            if(Objects.equals(selectedItem, myPort)) {
                AceData.EARSForce earsForce = force.get();
                if (Objects.equals(earsForce, AceData.EARSForce.FORCE_RECOVERY)) {
                    earsFacade.setForce(AceData.EARSForce.NO_FORCE);
                }
            }

            earsFacade.setPortDR(selectedItem);

        });
    }

    /**
     * Must run after setup, because it relies on myPort set there; until it runs the cells render
     * INVALID.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        backupPort = earsFacade.portProperty();
        drPort = earsFacade.portDRProperty();
        force = earsFacade.forceProperty();
        AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();

        // Observable, so rows and the button cell re-evaluate as soon as the port manager changes
        // this list.
        validFor = portManagerFacade.getValidForDR(myPort);

        ObservableList<AceData.EARSPortEnum> ports = FXCollections.observableArrayList(AceData.EARSPortEnum.values());

        List<AceData.EARSPortEnum> availableEarsPorts = Arrays.asList(AceData.EARSPortEnum.values());

        FilteredList<AceData.EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);

        // own port (shown as DISABLED) first, the others sorted by their code
        SortedList<AceData.EARSPortEnum> items = new SortedList<>(filtered, (o1, o2) -> {
            if (Objects.equals(o1, myPort)) {
                return -1;
            }
            if (Objects.equals(o2, myPort)) {
                return 1;
            }
            return Comparator.comparingInt(AceData.EARSPortEnum::getCode).compare(o1, o2);
        });

        setItems(items);

    }

    /**
     * Needs linkToProperties to have set drPort; a null DR port selects nothing and the button
     * cell shows INVALID.
     */
    public void updateStatus() {
        AceData.EARSPortEnum recoveryPort = drPort.get();
        getSelectionModel().select(recoveryPort);
    }

}
