/*
 * Sets up a 16 by 16 port routing pane for an M1k2 device and attaches a context menu to its patch
 * pane. The constructor runs in a fixed order. The base pane is built first, and its patch pane is
 * then read back and handed to a new patch strategy. The device is stored next. Last comes the
 * menu, which gets the same device, sixteen input and sixteen output tab keys, and the routing tab
 * as its target.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.PortRoutingPane;
import pro.alvetro.components.presentation.patchgrid.patch.PortRoutingPatchStrategy;
import pro.alvetro.components.util.PortRoutingContextMenu;
import pro.alvetro.directout.device.m1k2.gui.M1k2PatchNames;
import pro.alvetro.directout.device.m1k2.gui.M1k2TabNames;
import pro.alvetro.directout.gui.M1k2ExBoxPortRoutingLinkToFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2PortRoutingPane extends PortRoutingPane {
	
	private final PortRoutingPatchStrategy patchStrategy;
	
	private final PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane;
	
	private final VirtualDeviceFX virtualDeviceFX;
	
	private PortRoutingContextMenu menu;
	

	public M1k2PortRoutingPane(final VirtualDeviceFX virtualDeviceFX) {
		// Sixteen rows and sixteen columns, matching the sixteen input and sixteen output keys
		// registered on the menu below.
		super(virtualDeviceFX, 16, 16);
		
		super.setLinkToFX(new M1k2ExBoxPortRoutingLinkToFX());

		// Read back only after the base constructor has created it; the strategy built next needs
		// this same instance.
		patchPane = super.getPatchPane();
		
		patchStrategy = new M1k2PortRoutingPatchStrategy(patchPane);
		super.setPatchStrategy(patchStrategy);

		this.virtualDeviceFX = virtualDeviceFX;
		// Passes on the same device the base constructor already received.
		super.setVirtualDeviceFX(this. virtualDeviceFX);

		// Keys are added in port order: inputs 1 to 16, then outputs 1 to 16.
		menu = new PortRoutingContextMenu(virtualDeviceFX);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port1);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port2);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port3);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port4);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port5);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port6);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port7);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port8);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port9);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port10);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port11);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port12);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port13);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port14);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port15);
		menu.addInputTabKeys(M1k2PatchNames.Input.Port16);

		menu.addOutputTabKeys(M1k2PatchNames.Output.Port1);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port2);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port3);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port4);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port5);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port6);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port7);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port8);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port9);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port10);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port11);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port12);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port13);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port14);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port15);
		menu.addOutputTabKeys(M1k2PatchNames.Output.Port16);

		menu.setRoutingPanePath(M1k2TabNames.ROUTING);
		// The menu is attached to the patch pane last, once all keys and the routing path are in
		// place.
		getPatchPane().setPortRoutingShowInMatrixMenu(menu);
	}
}
