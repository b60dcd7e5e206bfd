/*
 * Shows the device's current LTC format as read-only button text, or "-" while LTC is disabled.
 * The width given to the constructor is stored in the control's parameter map under "width", and
 * setup reads it back to size the button.
 */
package pro.alvetro.directout.gui.prodigy.settings.ltc;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCFormatBtn extends DefaultReadOnlyButton {

    private static final String PARAMETER_WIDTH = "width";
    private PropertyFX enableLTC;
    private PropertyFX ltcFormat;

    public LTCFormatBtn(VirtualDeviceFX virtualDeviceFX, double width) {
        // The width is wrapped as a named parameter, so setup can only find it under this same
        // key.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_WIDTH, width));
    }

    public LTCFormatBtn(VirtualDeviceFX virtualDeviceFX) {
        // The one-argument form uses a default width of 60.
        this(virtualDeviceFX, 60.);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The parameter is cast to double, so it must hold a numeric value; the constructors
        // always store one.
        double width = (double) this.getParameters().get(PARAMETER_WIDTH);

        // Only the width can be changed; the height is fixed at 25.
        GUIHelper.setPrefSize(this, width, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.enableLTC = virtualDeviceFX.getGuiProperty("enableLTC");
        this.ltcFormat = virtualDeviceFX.getStatusProperty("ltcFormat");
    }

    @Override
    public void updateStatus() {
        // The format property is not read while LTC is off, so it may hold any value then.
        if (this.enableLTC.getValue().equals(false)) {
            this.setText("-");
            return;
        }

        // The status value's own toString is shown as is, with no formatting.
        this.setText(ltcFormat.getValue().toString());

    }
}
