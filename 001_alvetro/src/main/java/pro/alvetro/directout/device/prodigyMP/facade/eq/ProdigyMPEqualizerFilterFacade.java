/*
 * Base for Prodigy MP filter facades. It mirrors type, gain, low frequency, low Q and enabled
 * changes onto the filter with the same number in the linked plugin's equalizer. Unlike the
 * equalizer-level setters, none of these compare with the current value; only the per-setter flag
 * stops a nested call. The type is copied to the linked filter without any check, while the other
 * four parameters are copied only when checkFilter accepts the linked filter.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPEqualizerFilterFacade extends EqualizerFilterFacade {

    /**
     * Same value as the 22000 maximum frequency of every IIR entry in ProdigyMPEqualizerLimits
     * except the low shelf.
     */
    public static final double IIR_FREQ_LIMIT = 22000.0;
    // Re-entry guards used while changes are propagated to linked plugins
    private boolean typeFlag = true;
    private boolean gainFlag = true;
    private boolean lowFrequencyFlag = true;
    private boolean lowQFlag = true;
    private boolean enabledFlag = true;

    public ProdigyMPEqualizerFilterFacade(EqualizerFacade equalizerFacade, int number) {
        super(equalizerFacade, number);
    }

    /**
     * The default rule accepts the linked filter only when its type equals this filter's type. For
     * example, a local IIR_PEAK with a linked IIR_NOTCH does not receive gain, frequency, Q or
     * enabled changes. Subclasses can override this rule.
     */
    protected boolean checkFilter(EqualizerFilterFacade filterFacade) {
        return getType().equals(filterFacade.getType());
    }

    @Override
    public void setType(EqualizerFilterType type) {
        // There is no comparison with the current type, so setting the same type again still
        // writes and propagates it.
        if (typeFlag) {
            typeFlag = false;
            super.setType(type);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            // The linked filter is found by this filter's number. The linked equalizer needs at
            // least getNumber() + 1 filters, or get throws IndexOutOfBoundsException.
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(),prodigyMPEqualizerFacade ->
                    ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber()).setType(type));
            typeFlag = true;
        }
    }

    @Override
    public void setGain(double gain) {
        // The flags are initialized to true, so this setter already works during the base
        // constructor.
        if (gainFlag) {
            gainFlag = false;
            super.setGain(gain);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(),prodigyMPEqualizerFacade -> {
                EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                // The gain is applied only to a linked filter of the same type; a filter of
                // another type is skipped without error.
                if (checkFilter(filterFacade)) filterFacade.setGain(gain);
            });
            gainFlag = true;
        }
    }

    @Override
    public void setLowFrequency(double lowFrequency) {
        if (lowFrequencyFlag) {
            lowFrequencyFlag = false;
            super.setLowFrequency(lowFrequency);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(),prodigyMPEqualizerFacade -> {
                EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                // The low frequency goes through the same type check, so linked filters of a
                // different type keep their own frequency.
                if (checkFilter(filterFacade)) filterFacade.setLowFrequency(lowFrequency);
            });
            lowFrequencyFlag = true;
        }
    }

    @Override
    public void setLowQ(double lowQ) {
        if (lowQFlag) {
            lowQFlag = false;
            super.setLowQ(lowQ);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(),prodigyMPEqualizerFacade -> {
                EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                // The low Q is mirrored under the same numbering and type rule as gain.
                if (checkFilter(filterFacade)) filterFacade.setLowQ(lowQ);
            });
            lowQFlag = true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabledFlag) {
            enabledFlag = false;
            super.setEnabled(enabled);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(),prodigyMPEqualizerFacade -> {
                EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                // Enabling or disabling a filter also reaches only the same-numbered linked filter
                // of matching type.
                if (checkFilter(filterFacade)) filterFacade.setEnabled(enabled);
            });
            enabledFlag = true;
        }
    }
}
