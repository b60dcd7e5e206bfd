/*
 * Toggle button that sets the shared mono/stereo property to 0 (mono) when pressed, and shows
 * itself selected whenever that property holds 0.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SelectorMonoBtn extends DefaultToggleButton {
    private PropertyFX monoStereoProperty;

    public SelectorMonoBtn(VirtualDeviceFX virtualDeviceFX, PropertyFX monoStereoProperty) {
        super(virtualDeviceFX, "MONO", new DefaultControlParameter("monoStereoProperty", monoStereoProperty));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(80.0, 40.0);
        setFocusTraversable(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The property comes from the parameter map under the key given in the constructor.
        // updateStatus depends on this field, so linking must happen first.
        monoStereoProperty = (PropertyFX) getParameters().get("monoStereoProperty");
        setOnAction(event -> {
            // Clicking a toggle flips its state, so forcing it back to selected keeps a second
            // click from unpressing mono.
            setSelected(true);
            monoStereoProperty.setValue(0);
        });
    }

    @Override
    public void updateStatus() {
        // Any value other than 0 shows the button released.
        setSelected(monoStereoProperty.getValue().equals(0));
    }
}
