/*
 * Status indicator labelled "SC" that keeps its virtual device so that onMouseClicked can open the
 * selected DSP channel window over the window that holds the indicator.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel;

import pro.alvetro.components.presentation.util.StatusIndicator;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SelectedChannelIndicator extends StatusIndicator {
    private final VirtualDeviceFX virtualDeviceFX;


    public SelectedChannelIndicator(final VirtualDeviceFX virtualDeviceFX) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        this.getText().setText("SC");

    }

    /**
     * getScene() is read when this runs, so the indicator must already sit in a scene that has a
     * window.
     */
    public void onMouseClicked() {
        LayoutManager.openWindow(ProdigyMPSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), this.getScene().getWindow());}
}
