/*
 * Mirrors every custom-filter parameter change onto the custom filter of the linked plugin's
 * equalizer. Each setter first checks its own re-entry flag and whether the value differs from the
 * current one. It then writes the value through the base facade, gets the device's
 * ProdigyMPLinkFacade and replays the same setter on the linked equalizer's custom filter facade.
 * While the replay runs, the flag is cleared, so a call that comes back into this setter from the
 * linked side returns at once. The constructor binds fourteen ValueFX entries by key and arms the
 * flags only after init has run.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPEqualizerCustomFilterFacade extends EqualizerCustomFilterFacade {

	// Guards against re-entry while changes are propagated to linked plugins
	private boolean pointsFlag;
	private boolean smoothingFlag;
	private boolean contributionFlag;
	private boolean invertedFlag;
	private boolean gainFlag;
	private boolean maxBoostFlag;
	private boolean lowFrequencyFlag;
	private boolean highFrequencyFlag;
	private boolean lowEcfFlag;
	private boolean highEcfFlag;
	private boolean bypassLowLimitFlag;
	private boolean bypassHighLimitFlag;
	private boolean plotFlag;

	/**
	 * The flag fields have no initializers, so they are false while super and init run. Until the
	 * flags are set at the end of the constructor, every setter override here does nothing, and
	 * nothing reaches the base setters or the linked plugin. A key missing from valuesMap gives
	 * null from Map.get, and that null is passed on to init.
	 */
	public ProdigyMPEqualizerCustomFilterFacade(EqualizerFacade equalizerFacade, Map<String, ValueFX> valuesMap) {
		super(equalizerFacade);
		ValueFX pointsDigestValue = valuesMap.get("pointsDigest");
		ValueFX pointsValue = valuesMap.get("points");
		ValueFX smoothingValue = valuesMap.get("smoothing");
		ValueFX contributionValue = valuesMap.get("contribution");
		ValueFX invertedValue = valuesMap.get("inverted");
		ValueFX gainValue = valuesMap.get("gain");
		ValueFX maxBoostValue = valuesMap.get("maxBoost");
		ValueFX lowFrequencyValue = valuesMap.get("lowFrequency");
		ValueFX highFrequencyValue = valuesMap.get("highFrequency");
		ValueFX lowEdgeCorrectionValue = valuesMap.get("lowEdgeCorrection");
		ValueFX highEdgeCorrectionValue = valuesMap.get("highEdgeCorrection");
		ValueFX bypassLowLimitValue = valuesMap.get("bypassLowLimit");
		ValueFX bypassHighLimitValue = valuesMap.get("bypassHighLimit");
		ValueFX plotValue = valuesMap.get("plot");
		init(pointsDigestValue, pointsValue, smoothingValue, contributionValue, invertedValue, gainValue, maxBoostValue, lowFrequencyValue, highFrequencyValue, lowEdgeCorrectionValue, highEdgeCorrectionValue, bypassLowLimitValue, bypassHighLimitValue, plotValue);
		// The flags are armed only now, once init has bound every value, so setters work from here
		// on.
		pointsFlag = true;
		smoothingFlag = true;
		contributionFlag = true;
		invertedFlag = true;
		gainFlag = true;
		maxBoostFlag = true;
		lowFrequencyFlag = true;
		highFrequencyFlag = true;
		lowEcfFlag = true;
		highEcfFlag = true;
		bypassLowLimitFlag = true;
		bypassHighLimitFlag = true;
		plotFlag = true;
	}

	/**
	 * The stored points are treated as a two-element list: index 0 holds the frequencies and index
	 * 1 the magnitudes. Any other size counts as different, so the new points are written.
	 * Objects.equals on lists compares element by element, so two distinct lists [100.0, 1000.0]
	 * and [100.0, 1000.0] count as equal. null against null also counts as equal.
	 */
	private boolean arePointsDifferent(List<Double> frequencies, List<Double> magnitudes) {
		List<List<Double>> points = getPoints();
		if (points.size() != 2) {
			return true;
		}
		return !Objects.equals(frequencies, points.get(0)) || !Objects.equals(magnitudes, points.get(1));
	}

	@Override
	public void setPoints(List<Double> frequencies, List<Double> magnitudes) {
		// Both conditions must hold. A nested call from the linked plugin fails the flag test, and
		// a repeat of the stored points fails the difference test, so the replay cannot loop.
		if (pointsFlag && arePointsDifferent(frequencies, magnitudes)) {
			// The flag is cleared before the local write, so any callback set off by
			// super.setPoints or by the linked replay is ignored.
			pointsFlag = false;
			super.setPoints(frequencies, magnitudes);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			// The lambda receives the linked equalizer facade and calls setPoints on its custom
			// filter with the same two lists.
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setPoints(frequencies, magnitudes));
			pointsFlag = true;
		}
	}

	@Override
	public void setSmoothing(int smoothing) {
		// Smoothing is an int, so != is an exact comparison and an equal value stops here without
		// propagating.
		if (smoothingFlag && getSmoothing() != smoothing) {
			smoothingFlag = false;
			super.setSmoothing(smoothing);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setSmoothing(smoothing));
			smoothingFlag = true;
		}
	}

	@Override
	public void setContribution(double contribution) {
		// Doubles are compared with exact !=. For example, 0.5 against 0.5000001 counts as a
		// change, so it is written and mirrored.
		if (contributionFlag && getContribution() != contribution) {
			contributionFlag = false;
			super.setContribution(contribution);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setContribution(contribution));
			contributionFlag = true;
		}
	}

	@Override
	public void setInverted(boolean inverted) {
		// Only a real flip of the boolean is written and mirrored. Setting the same state again
		// does nothing.
		if (invertedFlag && isInverted() != inverted) {
			invertedFlag = false;
			super.setInverted(inverted);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setInverted(inverted));
			invertedFlag = true;
		}
	}

	@Override
	public void setGain(double gain) {
		// This gain setter uses its own gainFlag, separate from the filter facades' gain flags, so
		// a gain change here does not block those.
		if (gainFlag && getGain() != gain) {
			gainFlag = false;
			super.setGain(gain);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setGain(gain));
			gainFlag = true;
		}
	}

	@Override
	public void setMaxBoost(double maxBoost) {
		if (maxBoostFlag && getMaxBoost() != maxBoost) {
			maxBoostFlag = false;
			super.setMaxBoost(maxBoost);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setMaxBoost(maxBoost));
			maxBoostFlag = true;
		}
	}

	@Override
	public void setLowFrequency(double lowFrequency) {
		// The low and high frequency setters each have their own flag, so setting one while the
		// other is being mirrored still goes through.
		if (lowFrequencyFlag && getLowFrequency() != lowFrequency) {
			lowFrequencyFlag = false;
			super.setLowFrequency(lowFrequency);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setLowFrequency(lowFrequency));
			lowFrequencyFlag = true;
		}
	}

	@Override
	public void setHighFrequency(double highFrequency) {
		if (highFrequencyFlag && getHighFrequency() != highFrequency) {
			highFrequencyFlag = false;
			super.setHighFrequency(highFrequency);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setHighFrequency(highFrequency));
			highFrequencyFlag = true;
		}
	}

	@Override
	public void setLowEdgeCorrectionFactor(double lowEdgeCorrectionFactor) {
		// lowEcfFlag guards the low edge correction factor. The base class binds it from the
		// "lowEdgeCorrection" value.
		if (lowEcfFlag && getLowEdgeCorrectionFactor() != lowEdgeCorrectionFactor) {
			lowEcfFlag = false;
			super.setLowEdgeCorrectionFactor(lowEdgeCorrectionFactor);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setLowEdgeCorrectionFactor(lowEdgeCorrectionFactor));
			lowEcfFlag = true;
		}
	}

	@Override
	public void setHighEdgeCorrectionFactor(double highEdgeCorrectionFactor) {
		if (highEcfFlag && getHighEdgeCorrectionFactor() != highEdgeCorrectionFactor) {
			highEcfFlag = false;
			super.setHighEdgeCorrectionFactor(highEdgeCorrectionFactor);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setHighEdgeCorrectionFactor(highEdgeCorrectionFactor));
			highEcfFlag = true;
		}
	}

	@Override
	public void setBypassLowLimit(boolean bypassLowLimit) {
		// Like the other boolean setters, this one compares with the current state and propagates
		// only on a change.
		if (bypassLowLimitFlag && getBypassLowLimit() != bypassLowLimit) {
			bypassLowLimitFlag = false;
			super.setBypassLowLimit(bypassLowLimit);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setBypassLowLimit(bypassLowLimit));
			bypassLowLimitFlag = true;
		}
	}

	@Override
	public void setBypassHighLimit(boolean bypassHighLimit) {
		if (bypassHighLimitFlag && getBypassHighLimit() != bypassHighLimit) {
			bypassHighLimitFlag = false;
			super.setBypassHighLimit(bypassHighLimit);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setBypassHighLimit(bypassHighLimit));
			bypassHighLimitFlag = true;
		}
	}

	@Override
	public void setPlot(boolean plot) {
		// isPlot is the current state. The replay calls setPlot on the linked custom filter, where
		// that filter's own flag and comparison apply.
		if (plotFlag && isPlot() != plot) {
			plotFlag = false;
			super.setPlot(plot);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
			linkHelper.applyToLinkedPlugin(getEqualizerFacade(), equalizerFacade -> equalizerFacade.getCustomFilterFacade().setPlot(plot));
			plotFlag = true;
		}
	}

	/**
	 * The return type is narrowed so callers get the FIR facade directly. The cast throws
	 * ClassCastException if the base facade is of any other type.
	 */
	@Override
	public ProdigyMPFirEqualizerFacade getEqualizerFacade() {
		return (ProdigyMPFirEqualizerFacade) super.getEqualizerFacade();
	}
}
