/*
 * A fixed 115x25 read-only button whose text is set once, in setup(), from the port whose code is
 * one above the port it was built with. linkToProperties() and updateStatus() are empty, so the
 * text never changes after setup.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    public AceEARSHalfPortReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                      final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);

        // Ready to use parameters
        AceData.EARSPortEnum myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        // Takes the neighbouring port by code. For example, a button built for the port with code
        // 4 labels itself from the port with code 5.
        AceData.EARSPortEnum fromCode = AceData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
        // The description is picked using the neighbouring port's own code, not the original
        // port's.
        setText(fromCode.getDescription(fromCode.getCode()));

    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}
