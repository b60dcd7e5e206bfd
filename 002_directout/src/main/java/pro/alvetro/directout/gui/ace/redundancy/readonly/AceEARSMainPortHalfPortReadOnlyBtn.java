/*
 * A fixed 115x25 read-only button that labels itself once, in setup(), with the description its
 * port gives for its own code. It links to no property, so the label does not change after setup.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMainPortHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    public AceEARSMainPortHalfPortReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                              final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);

        // Ready to use parameters
        AceData.EARSPortEnum myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        // No code offset is applied here, unlike the half-port button. A port with code N shows
        // the description for N.
        setText(myPort.getDescription(myPort.getCode()));

    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}
