/*
 * Sets up a 3 by 3 port-routing grid limited to the first three input and the first three output
 * channel types of the device. The constructor installs a link adapter, a port-routing patch
 * strategy built on the base class's patch pane, and the device model. It then attaches a context
 * menu that holds the SC, BNC and SFP tab keys on each side and a two-step path to the routing
 * matrix tab.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.routing;

import java.util.List;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.PortRoutingPane;
import pro.alvetro.components.presentation.patchgrid.patch.PortRoutingPatchStrategy;
import pro.alvetro.components.util.PortRoutingContextMenu;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxPatchNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxTabNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.Ma2chBoxHome;
import pro.alvetro.directout.gui.M1k2ExBoxPortRoutingLinkToFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Ma2chBoxPortRoutingPane extends PortRoutingPane {

@Override
protected List<ChannelTypeInFX> getChannelTypeInFX(VirtualDeviceFX virtualDeviceFX) {
  // subList returns a view of the first three entries, matching the 3 rows and 3 columns; fewer
  // than three types makes it throw IndexOutOfBoundsException.
  return super.getChannelTypeInFX(virtualDeviceFX).subList(0, 3);
}

@Override
protected List<ChannelTypeOutFX> getChannelTypeOutFX(VirtualDeviceFX virtualDeviceFX) {
  return super.getChannelTypeOutFX(virtualDeviceFX).subList(0, 3);
}

public Ma2chBoxPortRoutingPane(Ma2chBoxHome home) {
  super(home.getVirtualDeviceFX(), ROWS, COLS);
  VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
  super.setLinkToFX(new M1k2ExBoxPortRoutingLinkToFX());
  // The patch pane comes from the base constructor, so it exists before the strategy and the menu
  // are bound to it.
  PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane = super.getPatchPane();
  PortRoutingPatchStrategy patchStrategy = new PortRoutingPatchStrategy(patchPane);
  super.setPatchStrategy(patchStrategy);
  super.setVirtualDeviceFX(virtualDeviceFX);
  PortRoutingContextMenu portRoutingShowInMatrixMenu = new PortRoutingContextMenu(virtualDeviceFX);
  portRoutingShowInMatrixMenu.addInputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Input.SC});
  portRoutingShowInMatrixMenu.addInputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Input.BNC});
  portRoutingShowInMatrixMenu.addInputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Input.SFP});
  portRoutingShowInMatrixMenu.addOutputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Output.SC});
  portRoutingShowInMatrixMenu.addOutputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Output.BNC});
  portRoutingShowInMatrixMenu.addOutputTabKeys(new TabKey[]{Ma2chBoxPatchNames.Output.SFP});
  // The path names the top-level routing tab first and then its matrix subtab.
  portRoutingShowInMatrixMenu.setRoutingPanePath(new TabKey[]{Ma2chBoxTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX});
  patchPane.setPortRoutingShowInMatrixMenu(portRoutingShowInMatrixMenu);
}

private static final int     ROWS                = 3;

private static final int     COLS                = 3;
}
