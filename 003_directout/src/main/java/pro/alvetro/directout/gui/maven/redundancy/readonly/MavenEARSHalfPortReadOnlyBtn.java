/*
 * Labels a fixed-size read-only button with the description of the port whose code is one above
 * the port it was built with. The port reaches setup through the parameter map under the "port"
 * key. The linking and status hooks are empty, so the text is set once and never refreshed.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The button shows visual designation of half of the MAVEN EARS port.
 */
public class MavenEARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    public MavenEARSHalfPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        // The port is stored as a control parameter so that setup can read it back after the base
        // class has set up.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
        // Get the parameter of the button first
        MavenData.EARSPortEnum myPort = (MavenData.EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
        // Show second port in the line.
        MavenData.EARSPortEnum fromCode = MavenData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
        // For a port with code 4, the label comes from the port with code 5, which is asked to
        // describe its own code.
        setText(fromCode.getDescription(fromCode.getCode()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }
}
