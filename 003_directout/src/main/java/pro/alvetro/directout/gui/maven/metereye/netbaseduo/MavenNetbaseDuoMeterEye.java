/*
 * Shared base for Netbase Duo meter eyes, one per channel block of a network slot. The block index
 * travels through the control parameters and is read back in linkToProperties. That method
 * resolves the slot's module facade, fetches channels from the subclass hook and binds the block's
 * channel count to the host and card clock ranges. Subclasses bind myChannelOffset after this
 * setup, and updateStatus hands channels, offset and count to changeChannels.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Base meter eye for a channel block of a Netbase Duo network module.
 */
public abstract class MavenNetbaseDuoMeterEye extends MavenMeterEye {
	
	/**
	 * Key under which the block index is stored among the control parameters.
	 */
	private static final String PARAMETER_BLOCK = "blockIdx";
	
	protected int slotIdx;
	protected int blockIdx;
	
	protected BasicNetbaseDuoModuleFacade moduleFacade;
	
	protected List<ChannelFX> myChannels;
	protected ReadOnlyIntegerWrapper myChannelNumber;
	@DefaultListenable
	protected ReadOnlyIntegerWrapper myChannelOffset;

	public MavenNetbaseDuoMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot, int blockIdx, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, 52d, theSlot, ArraysUtils.append(parameters, new DefaultControlParameter(PARAMETER_BLOCK, blockIdx)));
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Zero-based network slot: NETWORK1 gives 0, and other slots count from its code.
		slotIdx = theSlot.getCode() - BasicMavenFacade.Slot.NETWORK1.getCode();
		// The constructor only stores the block index as a parameter, so the field is filled here.
		blockIdx = (int) getParameters().get(PARAMETER_BLOCK); 
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenClockFacade clockFacade = theFacade.getClockFacade();
		MavenNetworkFacade netFacade = theFacade.getNetworkFacade(slotIdx);
		moduleFacade = netFacade.getNetbaseDuoModuleFacade();
		
		myChannels = getChannelList(virtualDeviceFX);
		myChannelNumber = new ReadOnlyIntegerWrapper(0);
		myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
			int res = 0;
			ASMData.ClockRange hostRange = clockFacade.getCurrentClockRangeStatus();
			ASMData.ClockRange card1Range = moduleFacade.getSlotFacade(0).getSrcFsStatus();
			ASMData.ClockRange card2Range = moduleFacade.getSlotFacade(1).getSrcFsStatus();
			
			// Block 0 depends on the host range only, while block 1 also depends on both cards'
			// srcFs status; any other index yields 0 channels.
			if(blockIdx == 0)
				res = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
			else if (blockIdx == 1)
				res = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);
				
			return res;
		}, clockFacade.currentClockRangeStatusProperty(), moduleFacade.getSlotFacade(0).srcFsStatusProperty(), moduleFacade.getSlotFacade(1).srcFsStatusProperty()));
			
		// Starts at 0 and stays there for block A; later blocks bind it in their own
		// linkToProperties.
		myChannelOffset = new ReadOnlyIntegerWrapper(0);
		
		super.linkToProperties(virtualDeviceFX);
	}

	@Override
	public void updateStatus() {
		int theOffset = myChannelOffset.get();
		changeChannels(myChannels, theOffset, myChannelNumber);
	}
	
	protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);
	
	@Override
	public MeterEye clone() {
		try {
			// Needs a public constructor taking (VirtualDeviceFX, Slot) on the runtime class, as
			// the concrete block classes declare; on any failure the error is logged and null is
			// returned.
			return getClass().getConstructor(new Class<?>[] { VirtualDeviceFX.class, BasicMavenFacade.Slot.class }).newInstance(getVirtualDeviceFX(), theSlot);
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
		return null;
	}

}
