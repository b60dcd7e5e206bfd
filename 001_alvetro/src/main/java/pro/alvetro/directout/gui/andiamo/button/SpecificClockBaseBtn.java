/*
 * Read-only button showing the clock base for one sync source, given by its index. It shows the
 * sampleRate family only while the device's syncSource refers to this button's index, and "-"
 * otherwise.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SpecificClockBaseBtn extends DefaultReadOnlyButton {

    /**
     * Null until setup reads it from the control parameters, so getSourceIdx is meaningful only
     * after setup.
     */
    private Integer sourceIdx;

    private PropertyFX syncSourceProperty;
    private PropertyFX sampleRateProperty;

    public Integer getSourceIdx() {
        return sourceIdx;
    }

    public SpecificClockBaseBtn(VirtualDeviceFX virtualDeviceFX, Integer sourceIdx) {
        // The index travels to setup through the parameter list under the name sourceIdx.
        super(virtualDeviceFX, new DefaultControlParameter("sourceIdx", sourceIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100.0,25.0);
        setMinSize(100.0,25.0);
        setMaxSize(100.0,25.0);
        // Must follow super.setup, which provides the parameters read here.
        sourceIdx = (Integer) getParameters().get("sourceIdx");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSourceProperty = (PropertyFX) virtualDeviceFX.getProperty("syncSource");
        sampleRateProperty = (PropertyFX) virtualDeviceFX.getProperty("sampleRate");
    }

    @Override
    public void updateStatus() {
        // For the active source, 0 shows "--", 1 shows "44.1kHz" and 2 shows "48kHz". Other
        // sampleRate codes leave the text unchanged.
        if (getSourceIdx() == syncSourceProperty.getValue()) {
            switch ((Integer) sampleRateProperty.getValue()) {
                case 0:
                    setText("--"); break;
                case 1:
                    setText("44.1kHz"); break;
                case 2:
                    setText("48kHz"); break;
            }
        } else {
            setText("-");
        }
    }

}
