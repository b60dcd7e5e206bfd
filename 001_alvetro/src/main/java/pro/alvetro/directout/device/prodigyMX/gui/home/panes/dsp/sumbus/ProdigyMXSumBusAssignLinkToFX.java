/*
 * Keeps a patch grid of summing bus against source in step with the device's bus-assignment
 * bitmasks. Each of the 64 busses has 53 IO segments and 32 DSP segments, and each segment is an
 * Integer whose 32 bits each stand for one source ordinal. For every segment a listener maps its
 * set and clear bits to grid entries and runs once to seed the grid. The listener is then attached
 * weakly to the segment's value property and kept alive through the refs set. All listeners are
 * registered before super.init runs.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSumBusAssignLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {
	/**
	 * Holds the listeners strongly for as long as this object lives; created lazily by
	 * getStrongReferencesSet.
	 */
	private HashSet<Object> refs;

	@Override
	protected void init() {
		VirtualDeviceFX virtualDeviceFX=getVirtualDeviceFX();

		final int SUM_BUS_NUMBER=64;

		ProdigyMXBusAssignFacade prodigyMXBusAssignFacade=ProdigyMXFacade.getInstance(virtualDeviceFX).getBusAssignFacade();
		ProdigyMXFacade mxFacade=ProdigyMXFacade.getInstance(virtualDeviceFX);
		ProdigyMXRoutingFacade routingFacade=mxFacade.getRoutingFacade();
		ProdigyMXDspFacade prodigyMXDspFacade=mxFacade.getDspFacade();

		final List<ProdigyMXSummingBusChannelFX> summingBusses=prodigyMXDspFacade.getSummingBusses();

		// monitor IO source assignments of the summing busses
		final List<List<ValueFX>> assignIOSegments=prodigyMXBusAssignFacade.getAssignIOSegments();
		for (int sumBusIdx=0; sumBusIdx<SUM_BUS_NUMBER; sumBusIdx++) {
			final ChannelFX destinationChannel=summingBusses.get(sumBusIdx);

			// 53 segments of 32 bits cover IO source ordinals 0 to 1695.
			for (int segmentIdx=0; segmentIdx<53; segmentIdx++) {
				ValueFX segment=assignIOSegments.get(sumBusIdx).get(segmentIdx);
				final int finalSegmentIdx=segmentIdx;

				InvalidationListener listener=observable -> {
					Object value=segment.getValue();
					// A non-Integer value, including null, leaves the grid untouched for this
					// segment.
					if (!(value instanceof Integer)) return;

					int intValue=(int) value;
					for (int bitIdx=0; bitIdx<32; bitIdx++) {
						// The ordinal is segment times 32 plus bit: segment 2, bit 5 gives 69.
						ChannelFX sourceChannel=routingFacade.getSourceFromOrdinal(finalSegmentIdx*32+bitIdx);

						// Ordinals with no source channel are skipped, so their bits never show in
						// the grid.
						if (sourceChannel!=null) {
							boolean set=((intValue & (1<<bitIdx))!=0);
							if (set) {
								addInGrid(new Pair<>(destinationChannel, sourceChannel));
							} else {
								removeInGrid(new Pair<>(destinationChannel, sourceChannel));
							}
						}
					}
				};
				// The property holds only a weak reference, so without this strong reference the
				// lambda could be collected and updates would stop.
				storeStrongReference(listener);
				// Runs once now so the grid reflects the current values before any change.
				listener.invalidated(null);
				WeakInvalidationListener weakInvalidationListener=new WeakInvalidationListener(listener);
				segment.valueProperty().addListener(weakInvalidationListener);
			}
		}

		// monitor DSP source assignments of the summing busses
		final List<List<ValueFX>> assignDSPSegments=prodigyMXBusAssignFacade.getAssignDSPSegments();
		for (int sumBusIdx=0; sumBusIdx<SUM_BUS_NUMBER; sumBusIdx++) {
			final ChannelFX destinationChannel=summingBusses.get(sumBusIdx);

			final int finalSumBusIdx=sumBusIdx;
			for (int segmentIdx=0; segmentIdx<32; segmentIdx++) {
				ValueFX segment=assignDSPSegments.get(sumBusIdx).get(segmentIdx);
				final int finalSegmentIdx=segmentIdx;

				InvalidationListener listener=(observable) -> {
					Object value=segment.getValue();
					if (!(value instanceof Integer)) return;

					int intValue=(int) value;
					for (int bitIdx=0; bitIdx<32; bitIdx++) {
						// DSP ordinals start at 2048: segment 1, bit 3 gives 2048 + 32 + 3 = 2083.
						int sourceOrdinal=2048+finalSegmentIdx*32+bitIdx;
						ChannelFX sourceChannel=routingFacade.getSourceFromOrdinal(sourceOrdinal);

						if (sourceChannel!=null) {
							// A source with multiple pick-offs owns five consecutive ordinals
							// starting at its default ordinal. The grid shows one entry for the
							// source, built from all five bits rather than from this bit alone.
							if (routingFacade.permitsMultiplePickOff(sourceChannel)) {
								int defaultOrdinalFromSource=routingFacade.getDefaultOrdinalFromSource(sourceChannel);

								// check every pick-off ordinal of this source and remember the one that is set
								boolean set=false;
								int pickOff=0;
								for (int pop=0; pop<5; pop++) {
									// The ordinal becomes a bit position across this bus's DSP
									// segments. For a default ordinal of 2100 and pop 2, the index
									// is 54, which is block 1, bit 22. The five bits can therefore
									// span two segments.
									int currentIndex=defaultOrdinalFromSource+pop-2048;
									int module=currentIndex%32;
									int block=currentIndex/32;

									List<ValueFX> valueFXList=assignDSPSegments.get(finalSumBusIdx);
									ValueFX valueFX=valueFXList.get(block);
									Integer currentValue=(Integer) valueFX.getValue();

									boolean currentSet=((currentValue & (1<<module))!=0);
									// If several pick-offs are set, the highest pop wins.
									if (currentSet) pickOff=pop;
									set=set || currentSet;
								}
								if (set) {
									// Pick-off 0 is the default tap and gives a plain patch. Any
									// other pick-off gives a CUSTOM state labelled with the text
									// for that ordinal.
									if (pickOff==0) {
										addInGrid(new Pair<>(destinationChannel, sourceChannel));
									} else {
										addInGrid(new Pair<>(destinationChannel, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(defaultOrdinalFromSource+pickOff));
									}
								} else {
									removeInGrid(new Pair<>(destinationChannel, sourceChannel));
								}
							} else {
								// A source with a single pick-off maps directly to its own bit.
								boolean set=((intValue & (1<<bitIdx))!=0);
								if (set) {
									addInGrid(new Pair<>(destinationChannel, sourceChannel));
								} else {
									removeInGrid(new Pair<>(destinationChannel, sourceChannel));
								}
							}
						}
					}
				};

				storeStrongReference(listener);
				listener.invalidated(null); // do it once now, to init the grid
				WeakInvalidationListener weakInvalidationListener=new WeakInvalidationListener(listener);
				segment.valueProperty().addListener(weakInvalidationListener);
			}
		}

		// Called last, after every listener has been registered and the grid filled.
		super.init();
	}

	/**
	 * The grid is filled by the listeners set up in init, not here.
	 */
	protected void clearAndFillFromFXInternalFunction() {
	}

	/**
	 * Creates the set on first call and returns that same instance on every later call.
	 */
	public HashSet<Object> getStrongReferencesSet() {
		if (refs==null) {
			refs=new HashSet<>();
		}
		return refs;
	}
}
