/*
 * Lets the user choose, for one NET slot, between standard use and a 32/32 split by writing this
 * slot's earsPort property. Choosing NET_STD writes earsIndex - 1, and any other choice writes
 * earsIndex. updateStatus reads the property back and selects NET_32_32 when the stored code maps
 * to this slot's own port, and NET_STD otherwise. setup must run before linkToProperties because
 * it sets earsIndex, and linkToProperties must run before updateStatus or user actions because
 * both use portProperty.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxMDEARSNetEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSNetMainPortCmb extends DefaultComboBox<ExBoxMDEARSNetEnum> {

    private int earsIndex;
    private ExBoxEARSPortEnum myPort;

    private PropertyFX portProperty;

    public ExBoxMDEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // earsIndex comes from the constructor parameter, and myPort is the port enum it maps to.
        earsIndex = (int)getParameters().get("earsIndex");
        myPort = ExBoxEARSPortEnum.fromCode(earsIndex);

        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // The closed combo shows myPort's description, or "NET 1st Half" when the property equals
        // earsIndex. Rebinding on each update lets the text follow later property changes without
        // a new selection.
        setButtonCell(new ListCell<ExBoxMDEARSNetEnum>() {
            @Override
            protected void updateItem(ExBoxMDEARSNetEnum item, boolean empty) {
                super.updateItem(item, empty);
                // Unbind first: setText on a bound JavaFX property throws, and repeated updates
                // would otherwise leave stale bindings.
                textProperty().unbind();
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer value = portProperty.getValue(Integer.class);
                        // Example: with earsIndex 4, a value of 4 shows "NET 1st Half", and any
                        // other value shows myPort's description.
                        if (ExBoxMDEARSNetMainPortCmb.this.earsIndex == value) {
                            return "NET 1st Half";
                        } else {
                            return myPort.getDescription();
                        }
                        },
                        portProperty.valueProperty()
                    ));
                }
            }
        });

        setConverter(new StringConverter<ExBoxMDEARSNetEnum>() {
            @Override
            public String toString(ExBoxMDEARSNetEnum object) {
                return object.getDescription();
            }

            @Override
            public ExBoxMDEARSNetEnum fromString(String string) {
                // Returns null, so text is never turned back into an item; values come only from
                // list selection.
                return null;
            }
        });

        setOnAction(event -> {
            ExBoxMDEARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
            // A selection that becomes empty can still fire the action, and nothing is written
            // then.
            if (selectedItem == null){
                return;
            }
            if (Objects.equals(selectedItem, ExBoxMDEARSNetEnum.NET_STD)) {
                // Example: with earsIndex 4, NET_STD writes 3 and NET_32_32 writes 4.
                portProperty.setValue(earsIndex - 1);
            } else {
                portProperty.setValue(earsIndex);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Property names are 1-based, so earsIndex 3 links earsPort4.
        portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));

        setItems(FXCollections.observableArrayList(ExBoxMDEARSNetEnum.values()));
    }

    @Override
    public void updateStatus() {
        Integer value = portProperty.getValue(Integer.class);
        ExBoxEARSPortEnum fromCode = ExBoxEARSPortEnum.fromCode(value);
        ExBoxMDEARSNetEnum toSelect;
        // A stored code that maps to this slot's own port means the 32/32 split is active.
        if (Objects.equals(fromCode, myPort)) {
            toSelect = ExBoxMDEARSNetEnum.NET_32_32;
        } else {
            toSelect = ExBoxMDEARSNetEnum.NET_STD;
        }
        getSelectionModel().select(toSelect);
    }
}
