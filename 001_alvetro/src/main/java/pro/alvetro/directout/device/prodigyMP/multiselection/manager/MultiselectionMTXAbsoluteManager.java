/*
 * Keeps one multiselection group per device, matrix and bus, and copies the level set on a
 * selected matrix source channel to the source with the same channel number on every other bus of
 * that matrix. getInstance creates or reuses a manager from a static map, and acceptChannel admits
 * only that bus's sources. setRelativeLevel and scrollAction read the reference channel's current
 * level and pass it to setLevel, which writes it to the other busses. Counterparts with a pan
 * level configuration are skipped. dispose drops the manager from the map.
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
import pro.alvetro.components.presentation.multiselection.groupmanager.MultiselectionCustomGroupManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Este managar contiene todos los canales de un bus de una m√°trix en el mismo grupo.
 */
public class MultiselectionMTXAbsoluteManager extends MultiselectionCustomGroupManager {

	/**
	 * IDs start here and count up.
	 */
	private final static int ID_OFFSET = 1000000;
	private static final Wrapper<Integer> IDCounter = new Wrapper<>(ID_OFFSET);
	/**
	 * Managers keyed by device, matrix index and bus index.
	 */
	private final static Map<Triple<VirtualDeviceFX, Integer, Integer>, MultiselectionMTXAbsoluteManager> map = new HashMap<>();

	/**
	 * The same triple returns the same manager until dispose removes it, and each new manager
	 * takes the next ID, for example 1000000, then 1000001.
	 */
	public static MultiselectionMTXAbsoluteManager getInstance(VirtualDeviceFX virtualDeviceFX, int easyMtxIdx, int busIdx) {
		return map.computeIfAbsent(new ImmutableTriple<>(virtualDeviceFX, easyMtxIdx, busIdx),
				triple -> {
					VirtualDeviceFX virtualDevice = triple.getLeft();
					int mtxIndex = triple.getMiddle();
					int busIndex = triple.getRight();
					Integer newId = IDCounter.value;
					IDCounter.value++;
					return new MultiselectionMTXAbsoluteManager(virtualDevice, mtxIndex, busIndex, newId);
				}
		);
	}

	private final VirtualDeviceFX virtualDeviceFX;
	private final int mtxIdx;
	private final int busIdx;
	private final int id;
	private boolean referenceChannel;

	private MultiselectionMTXAbsoluteManager(VirtualDeviceFX virtualDeviceFX, int easyMtxIdx, int busIdx, int id) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.mtxIdx = easyMtxIdx;
		this.busIdx = busIdx;
		this.id = id;
		this.referenceChannel = false;
	}

	/**
	 * The device is compared by identity, so only channels holding this exact device object match.
	 * This is what lets setLevel and getTotalSelectionList cast group channels without a type
	 * check.
	 */
	public boolean acceptChannel(ChannelFX channelFX) {
		if(!(channelFX instanceof ProdigyMPMatrixSourceChannelFX source)) return false;
		return source.getVirtualDeviceFX() == virtualDeviceFX
				&& source.getEasyMatrixNumber() == mtxIdx
				&& source.getBusNumber() == busIdx;
	}

	public void singleSelection(RegularFader<?> fader) {
		addToSelection(fader);
	}

	@Override
	public void setRelativeLevel(ChannelFX referenceChannel, FaderLevelMode levelMode) {
		super.setRelativeLevel(referenceChannel, levelMode);
		FaderLevel faderLevel = getFaderLevel(levelMode);
		faderLevel.setChannelFX(referenceChannel);
		// While this flag is set, setLevel does not write the reference channel, which already
		// holds the level it was read from, and only copies that level to the other busses.
		this.referenceChannel = true;
		setLevel(referenceChannel, levelMode, faderLevel.getLevelProperty().get());
		this.referenceChannel = false;
	}

	@Override
	protected void setLevel(ChannelFX channelFX, FaderLevelMode levelMode, double level) {
		// For a source on bus 1 of a three-bus matrix, the same level also goes to the same
		// channel number on busses 0 and 2, an absolute copy rather than an offset.
		if(!referenceChannel) super.setLevel(channelFX, levelMode, level);
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) channelFX;
		List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
		for(int i=0; i<busses.size(); i++){
			if(i!=source.getBusNumber()){
				ProdigyMPMatrixBusFacade busFacade = busses.get(i);
				// Counterparts are found by the source's channel number within each bus's source
				// list.
				ProdigyMPMatrixSourceChannelFX sourceChannelFX = busFacade.getSources().get(source.getEasyChannelNumber());
				if(!(sourceChannelFX.getLevelConfiguration() instanceof ProdigyPanConfiguration)){
					super.setLevel(sourceChannelFX, levelMode, level);
				}
			}
		}
	}

	public void scrollAction(ChannelFX channelFX, FaderLevelMode levelMode) {
		FaderLevel faderLevel = getFaderLevel(levelMode);
		faderLevel.setChannelFX(channelFX);
		// Same flag pattern as setRelativeLevel: the scrolled channel keeps its value and only the
		// other busses follow it.
		referenceChannel = true;
		setLevel(channelFX, levelMode, faderLevel.getLevelProperty().get());
		referenceChannel = false;
	}

	@Override
	public List<ChannelFX> getTotalSelectionList() {
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		// The result is a new list, so the inherited selection is not changed. With two selected
		// channels in a four-bus matrix it can hold up to 2 + 2×3 = 8 channels.
		List<ChannelFX> tmp = super.getTotalSelectionList();
		List<ChannelFX> list = new ArrayList<>(tmp);
		for(ChannelFX channelFX: tmp){
			ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) channelFX;
			List<? extends ProdigyMPMatrixBusFacade> busses = dspFacade.getEasyMatrixFacadeFromFlatNumber(source.getFlatMatrixNumber()).getMatrixBusses();
			for(int i=0; i<busses.size(); i++){
				if(i!=source.getBusNumber()){
					ProdigyMPMatrixBusFacade busFacade = busses.get(i);
					ProdigyMPMatrixSourceChannelFX sourceChannelFX = busFacade.getSources().get(source.getEasyChannelNumber());
					if(!(sourceChannelFX.getLevelConfiguration() instanceof ProdigyPanConfiguration)){
						list.add(sourceChannelFX);
					}
				}
			}
		}
		return list;
	}

	public int getID() {
		return id;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Keys are collected first and removed afterwards, so the map is not changed while forEach
		// walks it. A later getInstance for the same triple builds a new manager with a new ID.
		Set<Triple<VirtualDeviceFX, Integer, Integer>> tmp = new HashSet<>();
		map.forEach((triple, absoluteManager) -> {
			if(absoluteManager==this) tmp.add(triple);
		});
		for(Triple<VirtualDeviceFX, Integer, Integer> triple: tmp){
			map.remove(triple);
		}
	}
}
