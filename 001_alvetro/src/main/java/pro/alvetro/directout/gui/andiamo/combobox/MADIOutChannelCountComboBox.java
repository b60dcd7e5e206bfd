/*
 * Combo box for the MADI output channel count, where the device property MADIChannelCount holds
 * the item index: 0 is 56 Ch and 1 is 64 Ch. Selecting an item writes its index to the property,
 * and updateStatus selects the index read from the property. As a RefsHolder it supplies a lazily
 * created set for references that must stay strongly reachable.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import java.util.HashSet;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADIOutChannelCountComboBox extends DefaultComboBox<String> implements RefsHolder {
    private HashSet<Object> refs;
    private PropertyFX MADIChannelCountProperty;

    /**
     * Uses the stored value directly as the list index, e.g. 1 selects "64 Ch".
     */
    private void check(PropertyFX MADIChannelCountProperty) {
        Integer value = (Integer) MADIChannelCountProperty.getValue();
        this.getSelectionModel().select(value.intValue());
    }

    public MADIOutChannelCountComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                FXCollections.observableArrayList("56 Ch", "64 Ch"));
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) refs = new HashSet<>();
        return refs;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MADIChannelCountProperty = virtualDeviceFX.getProperty("MADIChannelCount");

        getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            int value = newValue.intValue();
            // Skipping equal values keeps the select made by updateStatus from writing the same
            // index straight back.
            if (value != (int) MADIChannelCountProperty.getValue()) {
                MADIChannelCountProperty.setValue(value);
            }
        });

        wrap(virtualDeviceFX, (ComponentDomainElementFX) MADIChannelCountProperty);
    }

    @Override
    public void updateStatus() {
        check(MADIChannelCountProperty);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.getSelectionModel().select(0);
        // Width and height are pinned to 100x25 by making min, pref and max equal.
        setPrefSize(100.0, 25.0);
        setMinSize(100.0, 25.0);
        setMaxSize(100.0, 25.0);
    }
}
