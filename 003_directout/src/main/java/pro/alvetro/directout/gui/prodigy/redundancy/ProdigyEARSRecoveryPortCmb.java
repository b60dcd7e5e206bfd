/*
 * Drives a combo box that picks the recovery port of one EARS block, which is written to
 * "earsPortDr" plus the block number; choosing the block's own port turns recovery off.
 * linkToProperties derives the block's backup port from "earsPort", fetches the valid recovery
 * ports from ProdigyEARSPortManagerFacade and fills the sorted items, and setup's converter, cells
 * and action handler read those fields. The converter also acts as the validity check: each time
 * it renders, it sets inError, which paints a red border. updateStatus copies the device value
 * back into the selection.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Comparator;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSRecoveryPortCmb extends DefaultComboBox<ProdigyEARSPortEnum> {
    private int earsIndex;
    private PropertyFX drPortProperty;
    private PropertyFX forceProperty;
    private BooleanBinding recoveryDisabled;
    private BooleanProperty inError;

    @DefaultListenable
    private ObjectProperty<ProdigyEARSPortEnum> backupPort;
    @DefaultListenable
    private ObservableList<ProdigyEARSPortEnum> validFor;

    public ProdigyEARSRecoveryPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter[]{
                new DefaultControlParameter("earsIndex", earsIndex)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        earsIndex = (int) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        // setStyle here resolves to the combo box's own method, since the property has none;
        // clearing it first removes the red border when the flag turns false.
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

        setConverter(new StringConverter<>() {
            @Override
            public String toString(ProdigyEARSPortEnum object) {
                // Renders nothing until linkToProperties has assigned these fields.
                if (object == null || drPortProperty == null || validFor == null || backupPort == null) return "";
                Integer value = drPortProperty.getValue(Integer.class);
                if (value == earsIndex) {
                    return "DISABLED";
                }
                // A port is valid only if the facade lists it and it is not the block's backup
                // port; otherwise the combo shows "INVALID" and is marked in error.
                if (validFor.contains(object) && !Objects.equals(backupPort.get(), object)) {
                    inError.set(false);
                    return object.getDescription(earsIndex);
                }
                inError.set(true);
                return "INVALID";
            }

            @Override
            public ProdigyEARSPortEnum fromString(String string) {
                return null;
            }
        });

        setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null || validFor == null || backupPort == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    // Cells are reused for other items, so the previous item's disable binding is
                    // removed before a new one is bound.
                    disableProperty().unbind();
                    // Re-evaluates when either the valid list or the backup port changes, so
                    // entries grey out to opacity 0.1 and cannot be chosen while the device state
                    // changes.
                    disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item) || Objects.equals(backupPort.get(), item), validFor, backupPort));
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.10D).otherwise(1D));
                    int itemCode = item.getCode();
                    if (itemCode == earsIndex) {
                        setText("DISABLED");
                    } else {
                        setText(item.getDescription(earsIndex));
                    }
                }
            }
        });
        setOnAction(event -> {
            ProdigyEARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) return;
            int code = selectedItem.getCode();
            // Turning recovery off resets a force value of 3 to 0 before the recovery port is
            // written; other force values are left as they are.
            if (code == earsIndex) {
                Integer force = forceProperty.getValue(Integer.class);
                if (force == 3) {
                    forceProperty.setValue(0);
                }
            }
            drPortProperty.setValue(code);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX backupPortProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        backupPort = new SimpleObjectProperty<>(null);
        backupPort.bind(Bindings.createObjectBinding(() -> {
            Integer code = backupPortProperty.getValue(Integer.class);
            return ProdigyEARSPortEnum.getFromCode(code);
        }, backupPortProperty.valueProperty()));
        drPortProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
        forceProperty = virtualDeviceFX.getProperty("earsForce" + (earsIndex + 1));
        // True while the recovery port holds the block's own code, the state shown as "DISABLED".
        recoveryDisabled = drPortProperty.valueProperty().isEqualTo(earsIndex);
        ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
        validFor = earsPortManagerFacade.getValidForDR(earsIndex);
        // Puts the block's own port, the "DISABLED" entry, first and the rest in code order, so
        // for block 3 the list is NET_1_B, MADI_1, MADI_2, NET_1_A, NET_2_A, NET_2_B.
        SortedList<ProdigyEARSPortEnum> items = new SortedList<>(FXCollections.observableArrayList(ProdigyEARSPortEnum.values()), (o1, o2) -> {
            if (o1.getCode() == earsIndex) return -1;
            if (o2.getCode() == earsIndex) return 1;
            return Comparator.comparingInt(ProdigyEARSPortEnum::getCode).compare(o1, o2);
        });
        setItems(items);
    }

    public BooleanBinding recoveryDisabled() {
        return recoveryDisabled;
    }

    public void updateStatus() {
        Integer portPropertyValue = drPortProperty.getValue();
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
        // Clearing first makes the value change even when the same port is selected again, so the
        // button text and the error state are recomputed from the current device values.
        getSelectionModel().clearSelection();
        getSelectionModel().select(fromCode);
    }

}
