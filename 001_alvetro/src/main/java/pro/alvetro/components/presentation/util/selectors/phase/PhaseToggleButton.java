/*
 * A Polarity toggle button tied to a Boolean GUI property named by the "property" parameter.
 * linkToProperties resolves the property and makes each click invert it. updateStatus then mirrors
 * the value in the selected state and blinks the button blue while the value is true.
 */
package pro.alvetro.components.presentation.util.selectors.phase;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PhaseToggleButton extends DefaultToggleButton {

    private PropertyFX phaseProperty;


    public PhaseToggleButton(VirtualDeviceFX vDevice, String propertyTied) {
        super(vDevice,"Polarity",new DefaultControlParameter("property",propertyTied));
    }

    @Override
    public void setup(VirtualDeviceFX vDevice) {
        super.setup(vDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vDevice) {
        String prop = (String) this.getParameters().get("property");
        phaseProperty = vDevice.getGuiProperty(prop);
        this.setOnAction(event -> phaseProperty.setValue(!(Boolean)phaseProperty.getValue()));
    }

    @Override
    public void updateStatus() {
        this.setSelected(phaseProperty.getValue().equals(true));
        // Blinking starts and stops on the same check as the selection, which keeps both in step
        // with the property.
        if(phaseProperty.getValue().equals(true)){
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.BLUE);
        }else{
            GUIHelper.stopBlinking(this);
        }
    }


}
