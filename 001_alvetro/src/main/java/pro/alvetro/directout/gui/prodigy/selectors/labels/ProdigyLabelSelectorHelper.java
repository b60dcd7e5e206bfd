/*
 * Applies one channel-name visibility flag to every fader in an array, then asks the device
 * component for a single foreground redraw.
 */
package pro.alvetro.directout.gui.prodigy.selectors.labels;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;

public class ProdigyLabelSelectorHelper {

    public static void updateLabels(CenterVirtualDeviceFXComponent virtualDeviceFXComponent, RegularFader<?>[] faders, boolean labelsVisible) {
        for (RegularFader<?> regularFader : faders) {
            // Null slots are skipped, so a partly filled fader array is accepted.
            if (regularFader != null) regularFader.setChannelNameVisible(labelsVisible);
        }
        // Runs once after the loop, even when the array is empty.
        virtualDeviceFXComponent.requestForegroundRefresh();
    }
}
