/*
 * Provides the solo bus delay: a fixed, always enabled, never bypassed delay labelled "SOLO BUS"
 * that only drives the "phonesDelaySamples" value, with no enabled or unit values, group tracking
 * or link pass-on.
 */
package pro.alvetro.directout.facade.ace.delay;

import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningSoloBusDelayFacade extends AceDelayFacade {
    /**
     * This field has no initializer, so the value stored here by internalInit during the parent
     * constructor is kept once the subclass fields are set up.
     */
    private ValueFX samplesValue;

    public AcePATuningSoloBusDelayFacade(VirtualDeviceFX virtualDeviceFX, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, 0, valuesMap, false);
    }

    @Override
    protected void internalInit(Map<String, ValueFX> valuesMap) {
        samplesValue = valuesMap.get("phonesDelaySamples");
        init(null, samplesValue, null);
        // The field is set directly because the overridden setEnabled ignores every call.
        enabled.set(true);
        setBypassed(false);
        setLabel("SOLO BUS");
        setListeners();
    }

    @Override
    public void initListeners() {
        // No group assignment tracking for the solo bus delay
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Not supported
    }

    @Override
    public void setSamples(int samples) {
        // The value is written straight to the device value, without the parent's equality check,
        // guard flag or link pass-on.
        samplesValue.setValue(samples);
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        int first = isGroup() ? 1 : 0;
        return new int[]{first, getNumber()};
    }
}
