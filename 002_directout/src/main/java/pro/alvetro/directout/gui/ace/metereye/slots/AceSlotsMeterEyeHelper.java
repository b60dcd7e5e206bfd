/*
 * Rebuilds the pad and phantom overlay layers of a meter eye from an array of slot types, with one
 * entry per slot and eight channels per slot.
 */
package pro.alvetro.directout.gui.ace.metereye.slots;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.metereye.MeterEyeInterval;
import pro.alvetro.components.presentation.util.metereye.MeterEyeLayer;
import pro.alvetro.directout.controller.json.ace.AceData;

public class AceSlotsMeterEyeHelper {

	/**
	 * Update the input slot with phantom and pad.
	 *
	 * @param meterEye the meter eye
	 * @param ioSlots  the list of I/O slots
	 */
	public static void applyInputSlots(MeterEye meterEye, AceData.IOSlot[] ioSlots) {
		// Clean (remove) layers
		meterEye.removeLayer("phantom");
		// Both old layers are removed first, so a call with no microphone slots leaves the meter
		// with neither layer.
		meterEye.removeLayer("pad");

		// Set (add) the layers
		final ArrayList<MeterEyeInterval> phantomIntervals = new ArrayList<>();
		final ArrayList<MeterEyeInterval> padIntervals = new ArrayList<>();

		for (int i = 0; i < ioSlots.length; i++) {
			final AceData.IOSlot ioSlot = ioSlots[i];
			switch (ioSlot) {
				case MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, MIC8_LINE_I_AKM, MIC8_LINE_I_ESS,
						MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS -> {
					// Slot index i covers channels i*8 to i*8+7; for example, the second slot (i =
					// 1) gives an interval that starts at 8 and has length 8.
					phantomIntervals.add(new MeterEyeInterval(i * 8, 8));
					padIntervals.add(new MeterEyeInterval(i * 8, 8));
				}
				default -> {
					// Do nothing
				}
			}
		}

		if (padIntervals.isEmpty() || phantomIntervals.isEmpty()) return;

		meterEye.addLayer("pad", new MeterEyeLayer(
				meterEye,
				GUIConstants.PAD_FILL,
				2.0 * MeterEye.CLIP_HEIGHT,
				padIntervals
		));

		meterEye.addLayer("phantom", new MeterEyeLayer(
				meterEye,
				GUIConstants.PHANTOM_FILL,
				2.0 * MeterEye.CLIP_HEIGHT,
				phantomIntervals
		));

		// Both layers use the same intervals and height; these calls refresh the pad and phantom
		// display after the new layers are added.
		meterEye.updatePads();
		meterEye.updatePhantoms();
	}
}
