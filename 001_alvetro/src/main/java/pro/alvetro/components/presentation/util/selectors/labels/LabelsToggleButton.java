/*
 * A toggle button tied to a Boolean GUI property of a virtual device, named by the "property"
 * parameter given in the constructor. linkToProperties has to run before updateStatus, because it
 * resolves the property that updateStatus reads.
 */
package pro.alvetro.components.presentation.util.selectors.labels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LabelsToggleButton extends DefaultToggleButton {
    private PropertyFX guiProperty;

    public LabelsToggleButton(VirtualDeviceFX vDevice,String propertyTied) {
        super(vDevice,"Labels",new DefaultControlParameter("property",propertyTied));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vDevice) {
        String prop = (String) this.getParameters().get("property");
        guiProperty = vDevice.getGuiProperty(prop);
        // The cast assumes the property holds a Boolean; a click only inverts the stored value,
        // and updateStatus sets the selected state separately.
        this.setOnAction(event -> guiProperty.setValue(!(Boolean)guiProperty.getValue()));
    }

    @Override
    public void updateStatus() {
        this.setSelected(guiProperty.getValue().equals(true));
    }

}
