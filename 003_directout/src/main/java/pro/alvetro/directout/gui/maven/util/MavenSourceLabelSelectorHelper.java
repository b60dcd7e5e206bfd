/*
 * Shows or hides the source name on each fader, then asks the component to repaint its foreground.
 * The shown name is the patched source label without the system label part.
 */
package pro.alvetro.directout.gui.maven.util;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MavenSourceLabelSelectorHelper {



    public static void updateSources(CenterVirtualDeviceFXComponent component, RegularFader<?>[] faders, boolean visible) {
        // Null array entries are skipped in both branches. Hiding does not call setSourceName, so
        // each fader keeps its last source name.
        if (visible) {
            for (RegularFader<?> f : faders)
                if (f != null) {
                    f.setSourceNameVisible(true);
                    f.setSourceName(getPatchedSourceLabel(f.getChannelFX()));
                }
        } else {
            for (RegularFader<?> f : faders)
                if (f != null)
                    f.setSourceNameVisible(false);
        }
        // The refresh runs for both showing and hiding, so the fader change is drawn either way.
        component.requestForegroundRefresh();
    }

    public static String getPatchedSourceLabel(ChannelFX destination) {
        return MavenSourceHelper.computeSourceLabel(destination, false);
    }

}
