/*
 * Read-only 100 by 25 button showing the Sr description of the device's realSampleRate status
 * code. linkToProperties stores that status, and each updateStatus call reads it afresh.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGSampleRateButton extends DefaultReadOnlyButton {

    private PropertyFX sampleRate;

    public SGSampleRateButton(VirtualDeviceFX virtualDeviceFX) {
        // No control parameters are needed, because the status is looked up by name in
        // linkToProperties.
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRate = virtualDeviceFX.getStatusProperty("realSampleRate");
    }

    @Override
    public void updateStatus() {
        // The status value is expected to be an Integer; any other type fails this cast with
        // ClassCastException.
        Integer sampleRateValue = (Integer) sampleRate.getValue();
        Sr fromCode = Sr.getFromCode(sampleRateValue);
        setText(fromCode.getDescription());
    }

}
