/*
 * Groups matrix source channels of one device, matrix and bus, and mirrors adds and removes to the
 * same channel number on every other bus of the matrix. acceptOtherBusses is set only for the
 * duration of that mirroring, so channels from other busses can pass acceptChannel. Level changes
 * skip channels with a pan configuration. Scroll gestures need an order of calls: scrollStart
 * records each bus's level, scrollAction applies the scrolled channel's change as an offset to the
 * other busses, and scrollEnd resets. Instances are cached per device, matrix and bus triple until
 * dispose.
 */
package pro.alvetro.directout.device.prodigyMP.multiselection.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.groupmanager.MultiselectionAddResult;
import pro.alvetro.components.presentation.multiselection.groupmanager.MultiselectionCustomGroupManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Este managar contiene todos los canales de una m√°trix en el mismo grupo, pero modifica el level a todas las busses.
 */
public class MultiselectionMTXRelativeManager extends MultiselectionCustomGroupManager {

	/**
	 * IDs start at 0 and count up for each new manager.
	 */
	private static final Wrapper<Integer> IDCounter = new Wrapper<>(0);
	private final static Map<Triple<VirtualDeviceFX, Integer, Integer>, MultiselectionMTXRelativeManager> map = new HashMap<>();

	public static MultiselectionMTXRelativeManager getInstance(VirtualDeviceFX virtualDeviceFX, int easyMtxIdx, int busIdx) {
		return map.computeIfAbsent(new ImmutableTriple<>(virtualDeviceFX, easyMtxIdx, busIdx),
				triple -> {
					VirtualDeviceFX virtualDevice = triple.getLeft();
					int mtxIndex = triple.getMiddle();
					int busIndex = triple.getRight();
					Integer newId = IDCounter.value;
					IDCounter.value++;
					return new MultiselectionMTXRelativeManager(virtualDevice, mtxIndex, busIndex, newId);
				}
		);
	}

	private final VirtualDeviceFX virtualDeviceFX;
	private final int mtxIdx;
	private final int busIdx;
	private final int id;
	/**
	 * When true, acceptChannel admits any matrix source channel of the device, not just this bus.
	 */
	private boolean acceptOtherBusses;
	/**
	 * Levels recorded by scrollStart, where each position is a bus index of the matrix.
	 */
	private final ArrayList<Double> scrollValues;
	private boolean scrollStart;

	private MultiselectionMTXRelativeManager(VirtualDeviceFX virtualDeviceFX, int easyMtxIdx, int busIdx, int id) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.mtxIdx = easyMtxIdx;
		this.busIdx = busIdx;
		this.id = id;
		this.acceptOtherBusses = false;
		this.scrollValues = new ArrayList<>();
		this.scrollStart = false;
	}

	public boolean acceptChannel(ChannelFX channelFX) {
		if(!(channelFX instanceof ProdigyMPMatrixSourceChannelFX source)) return false;
		// This widened check is used while addToSelection and removeFromSelection handle
		// counterparts on other busses.
		if(acceptOtherBusses){
			return source.getVirtualDeviceFX() == virtualDeviceFX;
		}else {
			return source.getVirtualDeviceFX() == virtualDeviceFX
					&& source.getEasyMatrixNumber() == mtxIdx
					&& source.getBusNumber() == busIdx;
		}

	}

	@Override
	public MultiselectionAddResult addToSelection(RegularFader<?> fader) {
		// Any result other than ADDED from the inherited add is returned as FAILED, and nothing is
		// mirrored.
		if(super.addToSelection(fader)==MultiselectionAddResult.ADDED){
			acceptOtherBusses = true;
			ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) fader.getChannelFX();
			List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
			for(int i=0; i<busses.size(); i++){
				if(i!=source.getBusNumber()){
					ProdigyMPMatrixBusFacade busFacade = busses.get(i);
					// Each counterpart goes through the two-argument addToSelection with the
					// fader's editing mode, and the widened acceptChannel lets it into this bus's
					// group.
					this.addToSelection(busFacade.getSources().get(source.getEasyChannelNumber()), fader.getEditingMode());
				}
			}
			acceptOtherBusses = false;
			return MultiselectionAddResult.ADDED;
		}
		return MultiselectionAddResult.FAILED;
	}

	public void singleSelection(RegularFader<?> fader) {
		addToSelection(fader);
	}

	@Override
	protected void setLevel(ChannelFX channelFX, FaderLevelMode levelMode, double level) {
		// Channels with a pan level configuration are left unchanged by every level write that
		// goes through this method.
		if(channelFX.getLevelConfiguration() instanceof ProdigyPanConfiguration) return;
		super.setLevel(channelFX, levelMode, level);
	}

	public void setAbsoluteLevel(ChannelFX referenceChannel, FaderLevelMode levelMode, double level) {
		// The reference level is written before setRelativeLevel runs, so the group update starts
		// from the new value and not the old one.
		setLevel(referenceChannel, levelMode, level);
		setRelativeLevel(referenceChannel, levelMode);
	}

	@Override
	public boolean removeFromSelection(ChannelFX channel) {
		if(super.removeFromSelection(channel)){
			acceptOtherBusses = true;
			ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) channel;
			List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
			for(int i=0; i<busses.size(); i++){
				if(i!=source.getBusNumber()){
					ProdigyMPMatrixBusFacade busFacade = busses.get(i);
					// Counterparts are removed through the input multiselection service, not
					// directly from this manager.
					MultiselectionService.getInputMultiselectionService().removeFromMultiselection(busFacade.getSources().get(source.getEasyChannelNumber()));
				}
			}
			acceptOtherBusses = false;
			return true;
		} else return false;
	}

	/**
	 * Records the level of this channel's counterpart on every bus, its own bus included.
	 * Positions are appended, so scrollEnd must run before the next scrollStart for the positions
	 * to keep matching bus numbers.
	 */
	public void scrollStart(ChannelFX channelFX, FaderLevelMode levelMode) {
		if(!(channelFX instanceof ProdigyMPMatrixSourceChannelFX)) return;
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) channelFX;
		List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
		FaderLevel faderLevel = getFaderLevel(levelMode);
		for (ProdigyMPMatrixBusFacade busFacade : busses) {
			ProdigyMPMatrixSourceChannelFX sourceChannelFX = busFacade.getSources().get(source.getEasyChannelNumber());
			faderLevel.setChannelFX(sourceChannelFX);
			// One FaderLevel is moved from channel to channel to read each bus's level.
			scrollValues.add(faderLevel.getLevelProperty().get());
		}
		scrollStart = true;
	}

	public void scrollAction(ChannelFX channelFX, FaderLevelMode levelMode) {
		if(!(channelFX instanceof ProdigyMPMatrixSourceChannelFX)) return;
		// Without an earlier scrollStart there are no recorded levels to offset from.
		if(!scrollStart) return;
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) channelFX;
		List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
		FaderLevel faderLevel = getFaderLevel(levelMode);
		faderLevel.setChannelFX(channelFX);
		// For example, with recorded levels of -10, -20 and -5 and bus 0 scrolled to -6, delta is
		// 4, so bus 1 becomes -16 and bus 2 becomes -1.
		double delta = faderLevel.getLevelProperty().get()-scrollValues.get(source.getBusNumber());

		for(int i=0; i<busses.size(); i++){
			if(i!=source.getBusNumber()){
				ProdigyMPMatrixBusFacade busFacade = busses.get(i);
				// This calls super.setLevel directly, so the pan check in this class's setLevel is
				// not applied here.
				super.setLevel(busFacade.getSources().get(source.getEasyChannelNumber()), levelMode, delta+scrollValues.get(i));
			}
		}
	}

	/**
	 * Closes the gesture: later scrollAction calls return early until the next scrollStart.
	 */
	public void scrollEnd() {
		scrollValues.clear();
		this.scrollStart = false;
	}

	public int getID() {
		return id;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The recorded scroll levels are cleared along with the map entries.
		scrollValues.clear();
		// Keys are collected first and removed afterwards, so the map is not changed while forEach
		// iterates it.
		Set<Triple<VirtualDeviceFX, Integer, Integer>> tmp = new HashSet<>();
		map.forEach((triple, relativeManager) -> {
			if(relativeManager==this) tmp.add(triple);
		});
		for(Triple<VirtualDeviceFX, Integer, Integer> triple: tmp){
			map.remove(triple);
		}
	}
}
