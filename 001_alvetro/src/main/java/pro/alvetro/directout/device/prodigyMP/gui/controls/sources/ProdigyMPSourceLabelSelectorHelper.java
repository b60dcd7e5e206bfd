/*
 * Shows or hides each fader's patched-source caption, then asks the component to redraw its
 * foreground. Null fader slots are skipped. When shown, each caption is recomputed from the
 * fader's channel through ProdigyMPSourceHelper.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sources;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMPSourceLabelSelectorHelper {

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
        // Runs in both branches, since hiding captions also changes what must be drawn.
        component.requestForegroundRefresh();
    }

    public static String getPatchedSourceLabel(ChannelFX destination) {
        return ProdigyMPSourceHelper.computeSourceLabel(destination, false);
    }
}
