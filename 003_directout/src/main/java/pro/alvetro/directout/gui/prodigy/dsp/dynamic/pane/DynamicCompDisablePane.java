/*
 * Shows the overlay over the compressor section when there is no facade, when it is bypassed, or
 * when the compressor is disabled while the mode is DYNAMICS. updateStatus must be called again
 * whenever any of those inputs change.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane;

import java.util.Objects;

import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicCompDisablePane extends BasicDynamicDisabledPane {

    public DynamicCompDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            setVisible(true);
            return;
        }

        boolean isBypass = bypassed.get();

        if (isBypass) {
            setVisible(true);
            return;
        }

        DynamicVisualizationMode visualizationMode = this.visualizationMode.get();

        setVisible(!compEnabled.get() && Objects.equals(visualizationMode, DynamicVisualizationMode.DYNAMICS));
    }

}
