/*
 * Tracks which flattened output channel an insert sends to and which flattened input channel it
 * returns from, binds its meters to those channels, and keeps it in the device-wide valid-insert
 * list while both are set. initListeners attaches invalidation listeners and then runs each
 * handler once, so state matches the current values from the start. A send change can cascade: the
 * following insert listens to this one's send and may follow it with send + 1, and a return that
 * follows send is updated as well. A value of -1 means unassigned and maps to the shared empty
 * channel.
 */
package pro.alvetro.directout.device.prodigyMP.facade.insert;

import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.dsp.insert.ProdigyInsertFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInsertFacade extends ProdigyInsertFacade {

	/**
	 * Placeholder channel shared by all instances, assigned when send or return is negative.
	 */
	private static final ChannelFX empty = ChannelFX.createEmpty();

	public ProdigyMPInsertFacade(VirtualDeviceFX virtualDeviceFX, int number,
			Map<String, ValueFX> valuesMap) {
		super(virtualDeviceFX, number, valuesMap);
	}

	@Override
	public void initListeners() {
		// Set up listeners for the previous insert's send and this insert's properties
		if (getNumber() > 0) {
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			// Insert 0 has no predecessor; for the others, the insert at index number - 1 must
			// already be in the DSP facade's list when this runs.
			prevInsertFacade = (InsertFacade) dspFacade.getInserts().get(getNumber() - 1);
			prevInsertFacade.sendProperty().addListener(
					(InvalidationListener) observable -> {
							onPreviousSendChanged();
					});
		}
		sendFollowsPreviousSendProperty().addListener(
				(InvalidationListener) observable -> {
						onSendFollowsPreviousSendChanged();
				});
		returnFollowsSendProperty().addListener(
				(InvalidationListener) observable -> {
						onReturnFollowsSendChanged();
				});
		sendProperty().addListener(
				(InvalidationListener) observable -> {
						onSendChanged();
				});
		returnProperty().addListener(
				(InvalidationListener) observable -> {
						onReturnChanged();
				});

		// Get initial values
		onSendFollowsPreviousSendChanged();
		onReturnFollowsSendChanged();
		onSendChanged();
		onReturnChanged();
	}

	@Override
	protected void onPreviousSendChanged() {
		// When following is off, changes to the previous send are ignored and this send keeps its
		// own value.
		if (isSendFollowsPreviousSend()) {
			if (prevInsertFacade.getSend() == -1) {
				setSend(-1);
			} else {
				int next = prevInsertFacade.getSend() + 1;
				VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
				List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
				// The bound is the list size minus 4; with 20 flattened outputs, previous send 14
				// gives 15 and is kept, while previous send 15 gives 16 and clears send to -1.
				if (next < flattenChannelOutList.size() - 4) {
					setSend(next);
				} else {
					setSend(-1);
				}
			}
		}
	}

	@Override
	protected void onSendChanged() {
		int send = getSend();
		if (isReturnFollowsSend()) {
			// Updating return first lets checkIfValid below see both values; setReturn may also
			// trigger onReturnChanged through its listener.
			setReturn(send);
		}
		// Unbinding first leaves the meter unbound when send becomes -1 instead of still following
		// the old channel.
		maxInputMeter.unbind();
		if (send >= 0) {
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
			// The send index must be below the list size, otherwise get throws.
			sendChannelFX = flattenChannelOutList.get(send);
			// Meter reading is max level meter minus level minus trim, e.g. -6 - (-10) - 2 = 2,
			// recomputed whenever any of the three properties changes.
			maxInputMeter.bind((ObservableValue) Bindings.createDoubleBinding(() -> {
					return sendChannelFX.getMaxLevelMeter() - sendChannelFX.getLevel() - sendChannelFX.getTrim();
			}, new Observable[]{sendChannelFX.maxLevelMeterProperty(), sendChannelFX.levelProperty(),
					sendChannelFX.trimProperty()}));
		} else {
			sendChannelFX = empty;
		}
		checkIfValid();
	}

	@Override
	protected void onReturnChanged() {
		checkIfValid();
		int ret = getReturn();
		maxOutputMeter.unbind();
		if (ret >= 0) {
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			List<ChannelInFX> flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
			returnChannelFX = flattenChannelInList.get(ret);
			// The output meter mirrors the return channel's max level meter directly, with no
			// offsets.
			maxOutputMeter.bind((ObservableValue) returnChannelFX.maxLevelMeterProperty());
		} else {
			returnChannelFX = empty;
		}
	}

	@Override
	protected void checkIfValid() {
		int send = getSend();
		int returnValue = getReturn();
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX());
		ObservableList<ProdigyMPInsertFacade> validInserts = dspFacade.getValidInserts();
		if (send != -1 && returnValue != -1) {
			if (!validInserts.contains(this)) {
				validInserts.add(this);
			}
		} else {
			validInserts.remove(this);
		}
	}
}
