/*
 * A status indicator labelled "SC" whose click handler opens the selected DSP channel window for
 * its device. The indicator's own window is passed as the new window's owner.
 */
package pro.alvetro.directout.gui.maven.util;

import pro.alvetro.components.presentation.util.StatusIndicator;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSelectedChannelIndicator extends StatusIndicator {

    private final VirtualDeviceFX virtualDeviceFX;


    // Constructor
    public MavenSelectedChannelIndicator(VirtualDeviceFX virtualDeviceFX) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        getText().setText("SC");
    }


    // Event handlers
    public void onMouseClicked() { LayoutManager.openWindow(MavenSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), getScene().getWindow()); }


}
