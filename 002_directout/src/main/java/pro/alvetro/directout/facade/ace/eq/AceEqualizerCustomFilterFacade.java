/*
 * Mirrors every custom-filter setting change onto a linked plugin's equalizer. Each setter first
 * compares the new value with the current one. If it differs, the setter applies it through the
 * base class. It then gives the device's link facade a callback that calls the same setter on the
 * custom filter of the equalizer it is handed. A per-setting flag is cleared while this runs, so a
 * call that comes back into the same setter on this instance returns at once instead of looping.
 */
package pro.alvetro.directout.facade.ace.eq;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEqualizerCustomFilterFacade extends EqualizerCustomFilterFacade {

    /**
     * Re-entry guards, one per setting. True means the matching setter may act; each setter sets
     * its own flag to false before applying and propagating, and back to true afterwards.
     */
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
     * Reads the fourteen values by key and passes them to the base init in a fixed order; a key
     * absent from the map gives null for that argument.
     */
    public AceEqualizerCustomFilterFacade(EqualizerFacade equalizerFacade, Map<String, ValueFX> valuesMap) {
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
        // The guard flags still hold Java's default of false here, so if init calls any of the
        // overridden setters those calls do nothing and nothing is sent to a linked plugin.
        init(pointsDigestValue, pointsValue, smoothingValue, contributionValue, invertedValue, gainValue, maxBoostValue, lowFrequencyValue, highFrequencyValue, lowEdgeCorrectionValue, highEdgeCorrectionValue, bypassLowLimitValue, bypassHighLimitValue, plotValue);

        // Only from here on do the setters apply and propagate changes.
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
     * Treats the stored points as a pair of lists, frequencies first and magnitudes second; if the
     * stored list does not hold exactly two entries, the new points always count as different.
     * Otherwise Objects.equals compares the lists element by element. For example, stored [[100.0,
     * 1000.0], [0.0, 3.0]] against frequencies [100.0, 1000.0] and magnitudes [0.0, 3.0] gives
     * false, and the update is skipped.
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
        // Skipped entirely while this instance is already inside setPoints, so a propagated call
        // that reaches this same object cannot recurse.
        if (pointsFlag) {
            // Unchanged points are neither stored locally nor handed to the link facade.
            if (arePointsDifferent(frequencies, magnitudes)) {
                pointsFlag = false;
                // go to super
                super.setPoints(frequencies, magnitudes);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                // The callback captures the argument lists rather than this object's state, so the
                // linked custom filter is given exactly what was passed in here.
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setPoints(frequencies, magnitudes));
                // Reopens the guard only after both the local update and the propagation call have
                // returned.
                pointsFlag = true;
            }
        }
    }

    /**
     * Same guard, compare, apply and propagate sequence as setPoints, with a plain int comparison
     * as the change test.
     */
    @Override
    public void setSmoothing(int smoothing) {
        if (smoothingFlag) {
            if (getSmoothing() != smoothing) {
                smoothingFlag = false;
                // go to super
                super.setSmoothing(smoothing);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setSmoothing(smoothing));
                smoothingFlag = true;
            }
        }
    }

    /**
     * Doubles are compared with !=, so any difference, even 0.5 against 0.5000001, counts as a
     * change. A NaN argument never equals the stored value and always goes through.
     */
    @Override
    public void setContribution(double contribution) {
        if (contributionFlag) {
            if (getContribution() != contribution) {
                contributionFlag = false;
                // go to super
                super.setContribution(contribution);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setContribution(contribution));
                contributionFlag = true;
            }
        }
    }

    /**
     * For booleans, only a real flip from the current value is applied and sent on.
     */
    @Override
    public void setInverted(boolean inverted) {
        if (invertedFlag) {
            if (isInverted() != inverted) {
                invertedFlag = false;
                // go to super
                super.setInverted(inverted);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setInverted(inverted));
                invertedFlag = true;
            }
        }
    }

    /**
     * Uses its own gainFlag, so while this runs a propagated call into a different setter of this
     * instance is not blocked; only re-entry into setGain is.
     */
    @Override
    public void setGain(double gain) {
        if (gainFlag) {
            if (getGain() != gain) {
                gainFlag = false;
                // go to super
                super.setGain(gain);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setGain(gain));
                gainFlag = true;
            }
        }
    }

    /**
     * Same sequence; an equal max boost returns without touching the base class or the link
     * facade.
     */
    @Override
    public void setMaxBoost(double maxBoost) {
        if (maxBoostFlag) {
            if (getMaxBoost() != maxBoost) {
                maxBoostFlag = false;
                // go to super
                super.setMaxBoost(maxBoost);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setMaxBoost(maxBoost));
                maxBoostFlag = true;
            }
        }
    }

    /**
     * Same sequence for the lower frequency bound of the custom filter.
     */
    @Override
    public void setLowFrequency(double lowFrequency) {
        if (lowFrequencyFlag) {
            if (getLowFrequency() != lowFrequency) {
                lowFrequencyFlag = false;
                // go to super
                super.setLowFrequency(lowFrequency);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setLowFrequency(lowFrequency));
                lowFrequencyFlag = true;
            }
        }
    }

    /**
     * Same sequence for the upper frequency bound.
     */
    @Override
    public void setHighFrequency(double highFrequency) {
        if (highFrequencyFlag) {
            if (getHighFrequency() != highFrequency) {
                highFrequencyFlag = false;
                // go to super
                super.setHighFrequency(highFrequency);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setHighFrequency(highFrequency));
                highFrequencyFlag = true;
            }
        }
    }


    /**
     * Guarded by lowEcfFlag, which is separate from highEcfFlag, so the two edge-correction
     * setters can nest without blocking each other.
     */
    @Override
    public void setLowEdgeCorrectionFactor(double lowEdgeCorrectionFactor) {
        if (lowEcfFlag) {
            if (getLowEdgeCorrectionFactor() != lowEdgeCorrectionFactor) {
                lowEcfFlag = false;
                // go to super
                super.setLowEdgeCorrectionFactor(lowEdgeCorrectionFactor);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setLowEdgeCorrectionFactor(lowEdgeCorrectionFactor));
                lowEcfFlag = true;
            }
        }
    }

    /**
     * Same sequence for the high edge-correction factor, under its own highEcfFlag.
     */
    @Override
    public void setHighEdgeCorrectionFactor(double highEdgeCorrectionFactor) {
        if (highEcfFlag) {
            if (getHighEdgeCorrectionFactor() != highEdgeCorrectionFactor) {
                highEcfFlag = false;
                // go to super
                super.setHighEdgeCorrectionFactor(highEdgeCorrectionFactor);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setHighEdgeCorrectionFactor(highEdgeCorrectionFactor));
                highEcfFlag = true;
            }
        }
    }

    /**
     * Compares against getBypassLowLimit and propagates only a flip.
     */
    @Override
    public void setBypassLowLimit(boolean bypassLowLimit) {
        if (bypassLowLimitFlag) {
            if (getBypassLowLimit() != bypassLowLimit) {
                bypassLowLimitFlag = false;
                // go to super
                super.setBypassLowLimit(bypassLowLimit);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setBypassLowLimit(bypassLowLimit));
                bypassLowLimitFlag = true;
            }
        }
    }

    /**
     * Compares against getBypassHighLimit and propagates only a flip.
     */
    @Override
    public void setBypassHighLimit(boolean bypassHighLimit) {
        if (bypassHighLimitFlag) {
            if (getBypassHighLimit() != bypassHighLimit) {
                bypassHighLimitFlag = false;
                // go to super
                super.setBypassHighLimit(bypassHighLimit);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setBypassHighLimit(bypassHighLimit));
                bypassHighLimitFlag = true;
            }
        }
    }

    /**
     * The plot flag is propagated like the filter parameters, so toggling it here also asks the
     * link facade to set it on the linked custom filter.
     */
    @Override
    public void setPlot(boolean plot) {
        if (plotFlag) {
            if (isPlot() != plot) {
                plotFlag = false;
                // go to super
                super.setPlot(plot);

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> equalizerFacade.getCustomFilterFacade().setPlot(plot));
                plotFlag = true;
            }
        }
    }

    /**
     * Narrows the return type by casting the base-class equalizer. Every setter above goes through
     * it before propagating, so a filter built with an equalizer that is not an
     * AceFirEqualizerFacade throws ClassCastException on its first real change.
     */
    @Override
    public AceFirEqualizerFacade getEqualizerFacade() {
        return (AceFirEqualizerFacade)super.getEqualizerFacade();
    }

}
