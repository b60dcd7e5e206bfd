/*
 * Fixed read-only button that labels the second half of an EARS port pair. It takes the port from
 * its control parameter, finds the port whose code is one higher and shows that port's description
 * once, in setup; it binds nothing and does nothing in linkToProperties or updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    public ProdigyMXEARSHalfPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115.0, 25.0);

        // Shows the port that follows this one
        ProdigyMXData.EARSPortEnum myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        ProdigyMXData.EARSPortEnum fromCode = ProdigyMXData.EARSPortEnum.getFromCode(myPort.getCode() + 1);

        // The neighbour's own code is used both for the lookup and as the description argument;
        // e.g. for an own code of 4 both are 5.
        setText(fromCode.getDescription(fromCode.getCode()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    @Override
    public void updateStatus() {}

}
