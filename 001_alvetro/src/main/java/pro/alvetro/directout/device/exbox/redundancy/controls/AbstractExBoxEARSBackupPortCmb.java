/*
 * Base combo box, generic over the port type, for choosing which port backs up a given EARS port.
 * setup reads the earsIndex parameter, resolves this control's own port and installs the
 * converter, cell factory and action handler. linkToProperties then attaches the device property,
 * the list of valid backups and the items. Picking an item writes its code to the property, and
 * updateStatus mirrors the property back into the selection. Ports missing from the valid list are
 * dimmed and disabled in the dropdown, and a selected one shows as INVALID with a red border.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AbstractExBoxEARSBackupPortCmb<EARSPort> extends DefaultComboBox<EARSPort> {

    /**
     * Zero-based; set in setup and read by linkToProperties, so setup has to run first.
     */
    protected int earsIndex;
    protected PropertyFX portProperty;
    protected EARSPort myPort;
    protected BooleanProperty inError;

    @DefaultListenable
    protected ObservableList<EARSPort> validFor;

    public AbstractExBoxEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        earsIndex = (Integer) getParameters().get("earsIndex");
        myPort = getEARSPort(earsIndex);
        // Every change first clears the inline style, then adds a 1px red border only when the
        // value is true.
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

        setConverter(new StringConverter<EARSPort>() {
            @Override
            public String toString(EARSPort item) {
                // Before linkToProperties runs, portProperty and validFor are null and the box
                // shows an empty string.
                if (item != null && portProperty != null && validFor != null) {
                    Integer value = portProperty.getValue(Integer.class);
                    // A stored value equal to earsIndex means the port points at itself, and that
                    // case is never flagged as INVALID.
                    if (!validFor.contains(item) && value != earsIndex) {
                        inError.set(true);
                        return "INVALID";
                    }
                    inError.set(false);
                    return getPortDescription(item);
                }
                return "";
            }

            @Override
            public EARSPort fromString(String string) {
                return null;
            }
        });

        setCellFactory(listView -> new ListCell<EARSPort>() {
            @Override
            protected void updateItem(EARSPort item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && validFor != null) {
                    disableProperty().unbind();
                    // This control's own port stays enabled, while others are disabled whenever
                    // they are absent from validFor. The binding reevaluates each time that list
                    // changes.
                    disableProperty().bind(Bindings.createBooleanBinding(() -> {
                        return !Objects.equals(myPort, item) && !validFor.contains(item);
                    }, validFor));
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));
                    String description = getPortDescription(item);
                    setText(description);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        setOnAction(event -> {
            EARSPort selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }

            // Stores the chosen port's code in the device property; a null selection, such as
            // after clearSelection, writes nothing.
            int code = getPortIndex(selectedItem);
            portProperty.setValue(code);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Property names count from 1, so index 0 links to earsPort1.
        portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        validFor = getValidFor(virtualDeviceFX);
        ObservableList<EARSPort> items = getItemPorts();
        setItems(items);
    }

    @Override
    public void updateStatus() {
        // If the stored value maps to this control's own port, no backup is chosen and the
        // selection is left empty.
        Integer portPropertyValue = (Integer) portProperty.getValue();
        EARSPort toSelect = getEARSPort(portPropertyValue);

        getSelectionModel().clearSelection();
        // self selection
        if (Objects.equals(toSelect, myPort)) {
            return;
        }

        getSelectionModel().select(toSelect);
    }

    protected abstract EARSPort getEARSPort(int earsIndex);

    protected abstract int getPortIndex(EARSPort port);

    protected abstract String getPortDescription(EARSPort port);

    protected abstract ObservableList<EARSPort> getValidFor(VirtualDeviceFX virtualDeviceFX);

    protected abstract ObservableList<EARSPort> getItemPorts();
}
