/*
 * Shows or hides the patched-source name on each non-null fader. When showing, it refreshes the
 * text from the routing state, using the plain label without the system label in parentheses.
 */
package pro.alvetro.directout.device.prodigyMX.gui.utils;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMXSourceLabelSelectorHelper {
    public static void updateSources(CenterVirtualDeviceFXComponent component, RegularFader<?>[] faders, boolean visible) {
        if (visible) {
            for (RegularFader<?> f : faders) {
                if (f != null) {
                    f.setSourceNameVisible(true);
                    f.setSourceName(getPatchedSourceLabel(f.getChannelFX()));
                }
            }
        } else {
            for (RegularFader<?> f : faders) {
                if (f != null) {
                    f.setSourceNameVisible(false);
                }
            }
        }
        // Runs in both branches, and also for an empty array, so the changed visibility and names
        // are always sent for a redraw.
        component.requestForegroundRefresh();
    }
    public static String getPatchedSourceLabel(ChannelFX destination) {
        return ProdigyMXSourceHelper.computeSourceLabel(destination,false);

    }
}
