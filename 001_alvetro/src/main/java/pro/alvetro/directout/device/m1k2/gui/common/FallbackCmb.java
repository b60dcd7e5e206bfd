/*
 * Combo box for choosing the fallback source, where codes 2 to 16 are labelled with input channel
 * names and other codes with their description through FallbackListCell, used for both the button
 * and the popup rows. linkToProperties looks up the property named by the property parameter and,
 * on each action, writes the selected code to it; updateStatus, which needs that lookup done
 * first, selects the entry matching the property's current code.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.m1k2.controller.enums.FallbackEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class FallbackCmb extends DefaultComboBox<FallbackEnum> {

    @DefaultListenable
    private PropertyFX property;

    public FallbackCmb(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        getItems().setAll(FallbackEnum.values());
        setButtonCell(new FallbackListCell(virtualDeviceFX.getChannelTypeInList()));
        setCellFactory(listView -> new FallbackListCell(virtualDeviceFX.getChannelTypeInList()));
        setPrefSize(170, 25);
        setMaxSize(170, 25);
        setMinSize(170, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = (String) getParameters().get("property");
        property = virtualDeviceFX.getProperty(propertyName);

        setOnAction(event -> {
            // Read before deferring, so the write carries this choice even if the selection
            // changes first.
            FallbackEnum selectedItem = getSelectionModel().getSelectedItem();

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
        getSelectionModel().select(FallbackEnum.getFromCode(value));
    }
}
