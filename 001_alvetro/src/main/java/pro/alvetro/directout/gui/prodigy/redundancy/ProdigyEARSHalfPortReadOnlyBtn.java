/*
 * Read-only button for one EARS index. Its label is set once in setup to the description of the
 * port with code earsIndex + 1. It links no properties, and updateStatus does nothing, so the text
 * stays fixed after setup.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public ProdigyEARSHalfPortReadOnlyBtn(VirtualDeviceFX dev, int earsIndex) {
        super(dev, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        GUIHelper.setPrefSize(this, 115, 25);
        int earsIndex = (int) getParameters().get("earsIndex");
        // For example, earsIndex 0 shows the description of port code 1, with that same code
        // passed to getDescription; getFromCode must find a port for the code.
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(earsIndex + 1);
        setText(fromCode.getDescription(earsIndex + 1));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }

}
