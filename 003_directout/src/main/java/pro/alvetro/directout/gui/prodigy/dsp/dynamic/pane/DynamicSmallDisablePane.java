/*
 * Decides overlay visibility for a combined compressor and expander view. No facade or bypass
 * shows it, and old cores follow the compressor enable flag alone regardless of mode. Newer cores
 * choose which enable flags count from which sections are active, then also require DYNAMICS mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane;

import java.util.Objects;

import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicSmallDisablePane extends BasicDynamicDisabledPane {

    public DynamicSmallDisablePane(VirtualDeviceFX virtualDeviceFX) {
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

        boolean isCompActive = compActive.get();
        // The locals compActive and expActive hold the enabled flags, not the active ones.
        boolean compActive = compEnabled.get();
        boolean isExpActive = expActive.get();
        boolean expActive = expEnabled.get();

        if (oldCoredVersion) {
            /** per versioni del core <= 2.2.x */
            setVisible(!compActive);
        } else {
            boolean visible;

            // Example: compressor active, expander inactive and compressor disabled gives visible
            // true; with both or neither section active, both must be disabled.
            if (isCompActive && !isExpActive) {
                visible = !compActive;
            } else if (!isCompActive && isExpActive) {
                visible = !expActive;
            } else {
                visible = !compActive && !expActive;
            }

            DynamicVisualizationMode visualizationMode = this.visualizationMode.get();

            setVisible(visible && Objects.equals(visualizationMode, DynamicVisualizationMode.DYNAMICS));
        }
    }

}
