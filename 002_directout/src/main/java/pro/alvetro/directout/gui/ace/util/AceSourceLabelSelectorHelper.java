/*
 * Shows or hides the patched-source name on each fader, then asks the component to repaint its
 * foreground. When the names are shown, each one is recomputed from its channel's current routing,
 * without the system label. Null slots in the fader array are skipped.
 */
package pro.alvetro.directout.gui.ace.util;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AceSourceLabelSelectorHelper {

  public static void updateSources(
      CenterVirtualDeviceFXComponent component,
      RegularFader<?>[] faders,
      boolean visible
  ) {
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
    component.requestForegroundRefresh();
  }

  /**
   * Passing false drops the parenthesised system label, giving for example "Mic - I3" rather than
   * "Mic - I3 - (In 1 - I3)".
   */
  public static String getPatchedSourceLabel(ChannelFX destination) {
    return AceSourceHelper.computeSourceLabel(destination, false);
  }
}
