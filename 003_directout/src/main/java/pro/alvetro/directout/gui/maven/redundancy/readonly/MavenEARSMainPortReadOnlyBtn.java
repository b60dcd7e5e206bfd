/*
 * Labels a fixed-size read-only button for a redundancy block's main port, set once in setup from
 * the port given at construction; the linking and status hooks are empty, so the text never
 * changes.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The button shows main port for redundancy block.
 */
public class MavenEARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    public MavenEARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
        //Get the parameter of the button first
        MavenData.EARSPortEnum myPort = (MavenData.EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
        // The description comes from this port's own constant but is asked for the next code up,
        // so a port with code 4 is asked to describe code 5.
        String text = myPort.getDescription(myPort.getCode() + 1);
        setText(text);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }
}
