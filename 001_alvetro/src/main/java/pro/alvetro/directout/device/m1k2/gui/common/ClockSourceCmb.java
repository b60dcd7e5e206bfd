/*
 * Combo box for choosing a clock source, where codes 1 to 15 are labelled with the live names of
 * input channels and other codes with their fixed description. Both the closed button and each
 * popup row use ClockSourceListCell over the device's input channel list. linkToProperties must
 * run before updateStatus, which reads the property it looks up; a selection action writes the
 * chosen code back to that property.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ClockSourceCmb extends DefaultComboBox<ClockSource> {

    @DefaultListenable
    private PropertyFX property;

    public ClockSourceCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().setAll(ClockSource.values());
        setButtonCell(new ClockSourceListCell(virtualDeviceFX.getChannelTypeInList()));
        setCellFactory(listView -> new ClockSourceListCell(virtualDeviceFX.getChannelTypeInList()));
        setPrefSize(170, 25);
        setMaxSize(170, 25);
        setMinSize(170, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = (String) getParameters().get("property");
        property = virtualDeviceFX.getProperty(propertyName);

        setOnAction(event -> {
            // The item is read once here, so the deferred write uses this choice even if the
            // selection changes before it runs.
            ClockSource selectedItem = getSelectionModel().getSelectedItem();

            if (selectedItem == null) {
                return;
            }

            // Apply the new value on the FX thread
            ThreadHelper.moveToFXThread(() -> {
                Integer code = selectedItem.getCode();
                property.setValue(code);
            });
        });
    }

    public void updateStatus() {
        Integer value = (Integer) property.getValue();
        getSelectionModel().select(ClockSource.getFromCode(value));
    }
}
