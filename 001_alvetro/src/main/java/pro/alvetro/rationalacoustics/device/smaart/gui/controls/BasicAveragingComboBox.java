/*
 * Combo box base for choosing an averaging setting that a device property stores as an integer
 * code. The property name is passed as the control parameter "name", and linkToProperties reads it
 * back to bind the property. setup fills the list from the subclass and shows each item by its
 * description. Picking an item writes its code to the property, and updateStatus maps the stored
 * code back to an item and selects it.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.IAveraging;

public abstract class BasicAveragingComboBox<A extends IAveraging> extends DefaultComboBox<A> {

    private static final String PARAMETER_NAME = "name";

    protected PropertyFX averagingProperty;

    BasicAveragingComboBox(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_NAME, propertyName));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        
        List<A> items = getTheItems();

        setItems(FXCollections.observableList(items));

        // The converter only turns items into text.
        setConverter(new StringConverter<A>() {

            @Override
            public String toString(A object) {
                return object.getDescription();
            }

            @Override
            public A fromString(String string) {
                // No mapping from text back to an item exists, so this returns null.
                return null;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = (String) getParameters().get(PARAMETER_NAME);

        averagingProperty = virtualDeviceFX.getProperty(propertyName);

        setOnAction(event -> {
            A selectedItem = getSelectionModel().getSelectedItem();
            // An empty selection writes nothing, so the stored code is left as it was.
            if (selectedItem == null) {
                return;
            }
            int newCode = selectedItem.getCode();
            averagingProperty.setValue(newCode);
        });
    }

    @Override
    public void updateStatus() {
        // The Integer is unboxed into getFromCode's int parameter, so a null property value throws
        // NullPointerException here.
        Integer code = averagingProperty.getValue(Integer.class);
        A toSelect = getFromCode(code);
        getSelectionModel().select(toSelect);
    }

    /**
     * Subclasses supply the full list of items and the reverse lookup from a code to its item.
     */
    protected abstract List<A> getTheItems();
    protected abstract A getFromCode(int code);
}
