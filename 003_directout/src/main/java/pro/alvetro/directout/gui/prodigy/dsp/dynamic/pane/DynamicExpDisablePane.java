/*
 * Shows the overlay over the expander section when there is no facade, when it is bypassed, or
 * when the expander is disabled in DYNAMICS mode. When oldCoredVersion is set, expEnabled is fixed
 * false, so the overlay then shows whenever the mode is DYNAMICS.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane;

import java.util.Objects;

import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicExpDisablePane extends BasicDynamicDisabledPane {

    public DynamicExpDisablePane(VirtualDeviceFX virtualDeviceFX) {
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

        setVisible(!expEnabled.get() && Objects.equals(visualizationMode, DynamicVisualizationMode.DYNAMICS));
    }

}
