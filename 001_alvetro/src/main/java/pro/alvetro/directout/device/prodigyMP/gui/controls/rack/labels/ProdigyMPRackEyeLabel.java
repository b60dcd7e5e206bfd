/*
 * Base class for rack labels that show an eye's mode. The constructor stores type and eye number
 * as parameters, linkToProperties turns them into a property key, and updateStatus reads that
 * property to set the text. Because updateStatus reads that property, it needs linkToProperties to
 * have run first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.labels;

import java.util.Map;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPRackEyeLabel extends DefaultLabel {
    private PropertyFX eyeMode;

    public ProdigyMPRackEyeLabel(VirtualDeviceFX virtualDevice, String type, int eyeNumber) {
        super(virtualDevice, new DefaultControlParameter[]{new DefaultControlParameter("type", type), new DefaultControlParameter("eyeNumber", eyeNumber)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.RACK_LABEL);
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        Map<String, Object> parameters = getParameters();
        String type = (String)parameters.get("type");
        int number = (Integer)parameters.get("eyeNumber");

        // For example, type "OUT" with number 3 gives "eyeOUT3Mode", the same property the output
        // eye 3 double-click reads.
        eyeMode = virtualDevice.getGuiProperty("eye" + type + number + "Mode");
    }

    public void updateStatus() {
        String type = (String)getParameters().get("type");
        Integer code = (Integer)eyeMode.getValue();

        // A code of -1 blanks the label instead of looking up a mode.
        if (code == -1) {
            setText("");
            return;
        }

        ProdigyMPData.EyeMode mode = ProdigyMPData.EyeMode.getFromCode(code);
        // The text is the first word of the mode description plus the type's first letter, for
        // example "W O" for an OUT label whose description starts with W.
        setText(mode.getDescription().split(" ")[0] + " " + (type.charAt(0)));
    }
}
