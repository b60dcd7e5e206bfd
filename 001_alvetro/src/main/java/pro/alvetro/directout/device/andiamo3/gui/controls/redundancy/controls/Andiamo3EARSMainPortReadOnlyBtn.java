/*
 * Read-only button labelled once in setup with a description of the given EARS port; it holds no
 * bindings, so linkToProperties and updateStatus are empty.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {

    public final static String PARAMETER_PORT = "port";

    public Andiamo3EARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 115.0d, 25.0d);

        EARSPortEnum myPort = (EARSPortEnum)getParameters().get(PARAMETER_PORT);

        // The description takes the port's code plus one, e.g. code 0 gives getDescription(1), the
        // same offset the backup combo's converter uses.
        setText(myPort.getDescription(myPort.getCode() + 1));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }
}
