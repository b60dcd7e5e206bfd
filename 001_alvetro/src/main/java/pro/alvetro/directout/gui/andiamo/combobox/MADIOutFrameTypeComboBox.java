/*
 * Combo box for the MADI output frame type, where the device property MADIFrameType holds the item
 * index: 0 is 48k and 1 is 96k. Unlike the channel-count box, its items are added in setup rather
 * than passed to the constructor, so setup must run before an index can select anything. Selection
 * changes write the index to the property, and updateStatus selects the stored index.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import java.util.HashSet;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADIOutFrameTypeComboBox extends DefaultComboBox<String> implements RefsHolder {
    private HashSet<Object> refs;
    private PropertyFX madiFrameTypeProperty;

    private void check(PropertyFX MADIFrameTypeProperty) {
        Integer value = (Integer) MADIFrameTypeProperty.getValue();
        this.getSelectionModel().select(value.intValue());
    }

    public MADIOutFrameTypeComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) refs = new HashSet<>();
        return refs;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiFrameTypeProperty = virtualDeviceFX.getProperty("MADIFrameType");

        getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            int value = newValue.intValue();
            // Writes only on a real change, so echoing the device value through check does not
            // send it back.
            if (value != (int) madiFrameTypeProperty.getValue()) {
                madiFrameTypeProperty.setValue(value);
            }
        });

        wrap(virtualDeviceFX, (ComponentDomainElementFX) madiFrameTypeProperty);
    }

    @Override
    public void updateStatus() {
        check(madiFrameTypeProperty);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        getItems().add("48k");
        getItems().add("96k");
        this.getSelectionModel().select(0);
        setPrefSize(100.0, 25.0);
        setMinSize(100.0, 25.0);
        setMaxSize(100.0, 25.0);
    }
}
