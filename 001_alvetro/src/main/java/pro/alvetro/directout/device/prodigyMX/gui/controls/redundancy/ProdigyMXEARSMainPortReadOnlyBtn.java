/*
 * Read-only button that shows a fixed label for an EARS port's main port: setup builds the text
 * once from the port passed as a parameter, and the empty linkToProperties and updateStatus leave
 * it unchanged afterward.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {
    /**
     * Key under which the constructor stores the port and setup reads it back.
     */
    public static final String PARAMETER_PORT = "port";

    public ProdigyMXEARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX,
            //parameters
            new DefaultControlParameter(PARAMETER_PORT, port)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);

        ProdigyMXData.EARSPortEnum myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        // The label uses the port's description for the code one above its own, so a port with
        // code n is labelled with getDescription(n + 1).
        String text = myPort.getDescription(myPort.getCode() + 1);
        setText(text);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {

    }
}
