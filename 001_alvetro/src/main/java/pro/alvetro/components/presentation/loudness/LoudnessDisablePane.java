/*
 * Overlay that covers a loudness meter whenever the device's current loudness mode does not
 * include that meter's index. linkToProperties has to run before updateStatus, because it sets the
 * property that updateStatus reads. The meter index is kept as the "index" control parameter.
 */
package pro.alvetro.components.presentation.loudness;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDisablePane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessDisablePane extends DefaultDisablePane {

    private PropertyFX loudnessModeProperty;

    public LoudnessDisablePane(VirtualDeviceFX virtualDeviceFX, int loudnessIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("index", loudnessIndex));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");
    }

    @Override
    public void updateStatus() {
        Integer code = loudnessModeProperty.getValue(Integer.class);
        LoudnessMode loudnessMode = LoudnessMode.fromCode(code);
        Integer loudnessIndex = (Integer) getParameters().get("index");
        // For index 1 and a mode listing only meter 0, the pane becomes visible and covers the
        // meter.
        setVisible(!loudnessMode.getMeterIndexes().contains(loudnessIndex));
    }
}
