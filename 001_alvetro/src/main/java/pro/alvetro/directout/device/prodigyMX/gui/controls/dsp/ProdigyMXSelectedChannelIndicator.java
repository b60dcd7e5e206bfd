/*
 * Status indicator labelled "SC" whose click handler opens the selected DSP channel window for its
 * device, with this indicator's window as the owner.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp;

import pro.alvetro.components.presentation.util.StatusIndicator;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp.ProdigyMXSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSelectedChannelIndicator extends StatusIndicator {

    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXSelectedChannelIndicator(VirtualDeviceFX virtualDeviceFX) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        getText().setText("SC");
    }

    /**
     * The indicator must be in a scene when this runs, since getScene() is null otherwise; the
     * building element is fetched per device on every click.
     */
    public void onMouseClicked() {
        ProdigyMXSelectedDspChannelBuildingElement buildingElement = ProdigyMXSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX);
        LayoutManager.openWindow(buildingElement, getScene().getWindow());
    }
}
