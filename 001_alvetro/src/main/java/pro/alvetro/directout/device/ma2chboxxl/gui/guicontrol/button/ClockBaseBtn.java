/*
 * Read-only button that shows the device's clockBase property as its text, passing "-" to the base
 * constructor.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockBaseBtn extends DefaultReadOnlyButton {

    private PropertyFX clockBase;

    public ClockBaseBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                "-");
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        clockBase = virtualDeviceFX.getProperty("clockBase");
    }

    @Override
    public void updateStatus() {
        // The value must be a String; any other type fails the cast.
        this.setText((String) clockBase.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefWidth(80);
        // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so min and max widths both follow
        // the preferred 80.
        this.setMaxWidth(Double.NEGATIVE_INFINITY);
        this.setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
