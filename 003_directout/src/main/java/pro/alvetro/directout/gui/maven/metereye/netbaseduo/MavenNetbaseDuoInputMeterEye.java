/*
 * Base meter eye for one input block of a Netbase Duo network slot. On top of the shared channel
 * setup it adds a double-click handler that opens the input tab. It also supplies the slot's input
 * channels and builds the spill-type constant from the module and block indices.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenNetbaseDuoInputMeterEye extends MavenNetbaseDuoMeterEye {

	public MavenNetbaseDuoInputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot, int blockIdx) {
		super(virtualDeviceFX, theSlot, blockIdx);
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		
		// a double click opens the input tab matching the current channel offset
		setOnMouseClicked(event -> {
			if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
				// The offset is read at click time, so the tab follows the offset binding's
				// current value rather than the value it had at link time.
				TabKey[] tmp = BasicMavenFacade.getSpecificNetInputTabByStartingChannel(theSlot, myChannelOffset.get());
				TabKey[] goTo = ArraysUtils.prepend(tmp, MavenTabNames.INPUT);
				GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
			}
		});
	}
	
	@Override
	protected MavenMeterSpillType getTheSpillType() {
		int moduleIdx = moduleFacade.getIdx();
		char slotCh = (char)('A'+(char)blockIdx);
		// For example, module index 1 and block index 0 give NET2_A_IN; an unknown name makes
		// valueOf throw.
		String typeName = "NET" + (1+moduleIdx) + "_" + slotCh + "_IN";
		return MavenMeterSpillType.valueOf(typeName);
	}
	
	@Override
	protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		// Unchecked cast of the slot's input channels to the caller's type.
		return (List<C>) theFacade.getInputChannelsFromSlot(theSlot);
	}

	protected TabKey[] getSpecificTab() {
		return BasicMavenFacade.getSpecificNetInputTab(theSlot, blockIdx);
	}
	
}
