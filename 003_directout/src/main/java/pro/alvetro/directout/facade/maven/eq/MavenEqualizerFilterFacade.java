/*
 * Filter facade whose setters for type, gain, low frequency, low Q and enabled first update this
 * filter. Each setter then repeats the change on the filter with the same number in every
 * equalizer that the device's link facade links to this one. Every setter has its own flag,
 * cleared while the change propagates, so a linked filter that forwards the change back into this
 * instance is ignored. Type changes are copied without a check. Gain, frequency, Q and enabled are
 * copied only when the linked filter's type equals this filter's type.
 */
package pro.alvetro.directout.facade.maven.eq;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenEqualizerFilterFacade extends EqualizerFilterFacade {

    /**
     * IIR frequency limit.
     */
    public static final double IIR_FREQ_LIMIT = 22000d;

    /**
     * One reentrancy guard per setter. All start true in the constructor, and each is false only
     * while its own setter is pushing a value to linked filters.
     */
    private boolean typeFlag;
    private boolean gainFlag;
    private boolean lowFrequencyFlag;
    private boolean lowQFlag;
    private boolean enabledFlag;

    /**
     * Construct instance of {@link MavenEqualizerFilterFacade}.
     *
     * @param equalizerFacade {@link EqualizerFacade}
     * @param number          number
     */
    public MavenEqualizerFilterFacade(final EqualizerFacade equalizerFacade, final int number) {
        super(equalizerFacade, number);
        // set flags
        typeFlag = enabledFlag = gainFlag = lowFrequencyFlag = lowQFlag = true;
    }

    /**
     * Gate for copying parameter values. For example, a gain change on an IIR_PEAK filter is not
     * copied to a linked filter with the same number that is IIR_NOTCH. getType() must not be
     * null, or equals throws.
     */
    protected boolean checkFilter(EqualizerFilterFacade filterFacade) {
        return getType().equals(filterFacade.getType());
    }

    @Override
    public void setType(EqualizerFilterType type) {
        if (typeFlag) {
            // Cleared before the parent update, so a change that comes back through the link hits
            // this flag and stops.
            typeFlag = false;
            // go to super
            super.setType(type);

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
            // getNumber() indexes the linked equalizer's filter list, which therefore needs at
            // least as many filters, or get throws IndexOutOfBoundsException. The type is copied
            // without checkFilter, so once both sides match, later parameter copies pass the type
            // check.
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) ->
                    equalizerFacade.getFiltersUnmodifiable().get(getNumber()).setType(type));
            typeFlag = true;
        }
    }

    @Override
    public void setGain(double gain) {
        if (gainFlag) {
            gainFlag = false;
            // go to super
            super.setGain(gain);

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> {
                EqualizerFilterFacade filterFacade = equalizerFacade.getFiltersUnmodifiable().get(getNumber());
                // Skipped when the types differ, leaving that linked filter's gain unchanged.
                if (checkFilter(filterFacade)) {
                    filterFacade.setGain(gain);
                }
            });
            // Restored only after all linked filters have been handled.
            gainFlag = true;
        }
    }

    @Override
    public void setLowFrequency(double lowFrequency) {
        if (lowFrequencyFlag) {
            lowFrequencyFlag = false;
            // go to super
            super.setLowFrequency(lowFrequency);

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
            // Same pattern as setGain: the low frequency is copied only to a linked filter of the
            // same type at the same index.
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> {
                EqualizerFilterFacade filterFacade = equalizerFacade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setLowFrequency(lowFrequency);
                }
            });
            lowFrequencyFlag = true;
        }
    }

    @Override
    public void setLowQ(double lowQ) {
        if (lowQFlag) {
            lowQFlag = false;
            // go to super
            super.setLowQ(lowQ);

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
            // Low Q follows the same type-gated copy as gain and frequency.
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> {
                EqualizerFilterFacade filterFacade = equalizerFacade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setLowQ(lowQ);
                }
            });
            lowQFlag = true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabledFlag) {
            enabledFlag = false;
            // go to super
            super.setEnabled(enabled);

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenLinkFacade linkHelper = MavenFacade.getInstance(virtualDeviceFX).getLinkFacade();
            // Enabled is also type-gated, so linked filters of another type keep their own enabled
            // state.
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), (equalizerFacade) -> {
                EqualizerFilterFacade filterFacade = equalizerFacade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setEnabled(enabled);
                }
            });
            enabledFlag = true;
        }
    }

}
