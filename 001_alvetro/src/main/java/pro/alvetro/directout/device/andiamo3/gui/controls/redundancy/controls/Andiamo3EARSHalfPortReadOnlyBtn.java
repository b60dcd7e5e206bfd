/*
 * Read-only button whose label, fixed once in setup, names the port that comes after a given EARS
 * port; linkToProperties and updateStatus do nothing.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GUIHelper.AlvetroStyleClass;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    private static final String PARAMETER_PORT_IDX = "port";

    public Andiamo3EARSHalfPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        // The port's code is stored as the parameter instead of the port, so setup reads back an
        // Integer.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT_IDX, portEnum.getCode()));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 115.0d, 25.0d);
        GUIHelper.addStyleClass(this, AlvetroStyleClass.NO_PADDING_BUTTON);

        Integer portIdx = (Integer)getParameters().get(PARAMETER_PORT_IDX);

        // The shown port is the one whose code is one above the given port's. For example, code 4
        // selects the port with code 5, and 5 is also the number passed to getDescription.
        EARSPortEnum thePort = EARSPortEnum.getFromCode(portIdx+1);

        setText(thePort.getDescription(portIdx+1));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}
