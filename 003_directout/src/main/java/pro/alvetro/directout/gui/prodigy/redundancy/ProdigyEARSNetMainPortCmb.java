/*
 * Drives a combo box that chooses whether one EARS block uses its network port in standard mode or
 * in 32/32 mode, by writing to the device property "earsPort" plus the block number. setup builds
 * the display and the action handling, linkToProperties resolves the property and fills the items,
 * and updateStatus maps the device value back to a selection. linkToProperties must run before
 * updateStatus or any selection, because the button cell, the action handler and updateStatus all
 * read portProperty, which stays null until then.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSNetMainPortCmb extends DefaultComboBox<EARSNetEnum> {
    private int earsIndex;
    private ProdigyEARSPortEnum myPort;
    private PropertyFX portProperty;

    public ProdigyEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter[]{
                new DefaultControlParameter("earsIndex", earsIndex)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        earsIndex = (int) getParameters().get("earsIndex");
        myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);
        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(EARSNetEnum item, boolean empty) {
                super.updateItem(item, empty);
                // Drops the binding left from the cell's last use, because calling setText on a
                // bound text property would throw and a stale binding would keep overwriting the
                // text.
                textProperty().unbind();
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    // The shown text follows the device value rather than the selected item: for
                    // block 2, a value of 2 shows "NET 1 1st Half" and any other value shows "NET
                    // 1 A".
                    textProperty().bind(Bindings.createStringBinding(() -> {
                        Integer value = portProperty.getValue(Integer.class);
                        return myPort.getDescription(value);
                    }, portProperty.valueProperty()));
                }
            }
        });
        setConverter(new StringConverter<>() {
            @Override
            public String toString(EARSNetEnum object) {
                if (object == null) return "";
                return object.getDescription();
            }

            @Override
            public EARSNetEnum fromString(String string) {
                return null;
            }
        });
        setOnAction(event -> {
            EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null) return;
            // For block 2, NET_STD writes 3 to earsPort3 and the other choice writes 2, the
            // block's own code.
            if (Objects.equals(selectedItem, EARSNetEnum.NET_STD)) portProperty.setValue(earsIndex + 1);
            else portProperty.setValue(earsIndex);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        setItems(FXCollections.observableArrayList(EARSNetEnum.values()));
    }

    public void updateStatus() {
        Integer value = portProperty.getValue(Integer.class);
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(value);
        EARSNetEnum toSelect;
        // Reverses the action handler: a value whose port is this block's own port selects
        // NET_32_32, and any other value, including one with no matching port, selects NET_STD.
        if (Objects.equals(fromCode, myPort)) toSelect = EARSNetEnum.NET_32_32;
        else toSelect = EARSNetEnum.NET_STD;
        getSelectionModel().select(toSelect);
    }
}
