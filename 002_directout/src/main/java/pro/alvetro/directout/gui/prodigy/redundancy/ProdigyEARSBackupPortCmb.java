/*
 * Lets the user pick the backup port for one EARS port index and shows the current choice. setup
 * builds the cells and the action handler. linkToProperties binds the combo to the device's
 * earsPortN property and to the list of ports valid for this index, and for the A network ports it
 * also binds a half-port mode flag. updateStatus selects the entry matching the property's current
 * value and needs linkToProperties to have run. Ports not valid for this index are greyed out in
 * the list, and a selected invalid port shows INVALID with a red border.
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

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSBackupPortCmb extends DefaultComboBox<ProdigyEARSPortEnum> {
    /**
     * Zero-based index from the constructor parameter; the device property name uses index + 1.
     */
    private int earsIndex;
    private ProdigyEARSPortEnum myPort;
    private PropertyFX portProperty;
    /**
     * Stays false for ports other than NET_1_A and NET_2_A, since only those get a binding.
     */
    private BooleanProperty halfPortMode;
    /**
     * Toggles the red border in invalidated, so the style follows every change, including changes
     * that arrive through a binding.
     */
    private BooleanProperty inError;

    @DefaultListenable
    private ObservableList<ProdigyEARSPortEnum> validFor;

    public ProdigyEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        earsIndex = (int) getParameters().get("earsIndex");
        myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);

        inError = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final ProdigyEARSPortEnum item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so the previous item's bindings are removed first; JavaFX
                // throws when a bound property is set.
                inError.unbind();
                textProperty().unbind();

                // Shows INVALID with a red border for an empty cell, or while linkToProperties has
                // not yet supplied the port property and the valid list.
                if (item == null || portProperty == null || validFor == null || empty) {
                    setGraphic(null);
                    inError.set(true);
                    setText("INVALID");
                    return;
                }
                BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> validFor.contains(item), validFor);
                inError.bind(Bindings.not(itemValidBinding));
                String description = item.getDescription(myPort.getCode());
                // For NET_1_A or NET_2_A, when the port property holds this port's own index the
                // text names the next code instead, e.g. earsIndex 0 with value 0 shows the
                // description of code 1.
                boolean isNetA = Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A) || Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A);
                if (isNetA) {
                    Integer value = (Integer) portProperty.getValue(Integer.class);
                    if (value == earsIndex) {
                        description = ProdigyEARSPortEnum.getFromCode(earsIndex + 1).getDescription(earsIndex + 1);
                    }
                }
                setText(description);
                // The text switches to INVALID while the item is absent from validFor, and back
                // when it returns.
                textProperty().bind(Bindings.when(itemValidBinding).then(description).otherwise("INVALID"));
            }
        });

        this.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);
                if (item == null || validFor == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                disableProperty().unbind();
                // Entries outside validFor are disabled and drawn at 10% opacity, and they follow
                // changes to that list.
                disableProperty().bind(Bindings.createBooleanBinding(() -> {
                    return !validFor.contains(item);
                }, validFor));
                opacityProperty().bind(Bindings.when(disabledProperty()).then(.1).otherwise(1.0));

                String description;
                // This index's own port is listed as "Select Backup"; the action handler writes
                // nothing when it is chosen.
                if (Objects.equals(item, myPort)) {
                    description = "Select Backup";
                } else {
                    description = item.getDescription(myPort.getCode());
                }
                setText(description);
            }
        });

        setOnAction(event -> {
            ProdigyEARSPortEnum selectedItem = this.getSelectionModel().getSelectedItem();
            // Nothing is written when there is no selection or the own port is selected, so
            // picking Select Backup keeps the property value.
            if (Objects.isNull(selectedItem) || Objects.equals(selectedItem, myPort)) {
                return;
            }
            int code = selectedItem.getCode();
            portProperty.setValue(code);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Example: earsIndex 0 reads earsPort1.
        this.portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        this.halfPortMode = new SimpleBooleanProperty(false);

        int module = -1;
        if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_1_A)) {
            module = 1;
        } else if (Objects.equals(myPort, ProdigyEARSPortEnum.NET_2_A)) {
            module = 2;
        }
        if (module != -1) {
            PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + module + "Module");
            BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                Integer code = (Integer) networkModuleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                // Half-port mode is on when the port property points at this index and the
                // module's slot reports neither isMadi2Netbase nor isUSB.
                return fromCode.isMadi2Netbase() || fromCode.isUSB();
            }, networkModuleProperty.valueProperty());

            halfPortMode.bind(Bindings.and(portProperty.valueProperty().isEqualTo(earsIndex), withoutHalfPort.not()));
        }

        ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
        validFor = earsPortManagerFacade.getValidFor(earsIndex);

        ObservableList<ProdigyEARSPortEnum> ports = FXCollections.observableArrayList(ProdigyEARSPortEnum.values());
        // Own port first, the rest ordered by code
        SortedList<ProdigyEARSPortEnum> items = new SortedList<>(ports, (o1, o2) -> {
            if (Objects.equals(o1, myPort)) {
                return -1;
            }
            if (Objects.equals(o2, myPort)) {
                return 1;
            }
            return o1.getCode() - o2.getCode();
        });
        this.setItems(items);
    }

    public void updateStatus() {
        // Needs linkToProperties to have set portProperty first, otherwise this throws a
        // NullPointerException.
        Integer portPropertyValue = (Integer) portProperty.getValue();
        ProdigyEARSPortEnum toSelect = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
        this.getSelectionModel().select(toSelect);
    }

    public BooleanProperty halfPortMode() {
        return halfPortMode;
    }
}
