/*
 * Shows the dynamics gain reduction of one dynamics block of a ProdigyMP device. It feeds the
 * GainReductionLabel base class its value from the raw facade and a check on the device's
 * coredVersion status string.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGainReductionLabel extends GainReductionLabel {

    public ProdigyMPGainReductionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMPGainReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade);
    }

    @Override
    protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        final String coredVersion = (String) coredVersionProperty.getValue(String.class);
        // The whole string must match: v0.x.y and v1.x.y with any digits, and v2.x.y only when x
        // is a single digit from 0 to 2. So "v2.1.5" gives true, while "v2.3.0" and "v2.10.0" give
        // false.
        final Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        final Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }

    @Override
    protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // The element at the dynamics block's number is cast to DoubleProperty, so the raw dynamic
        // list has to hold DoubleProperty values.
        return (DoubleProperty) rawFacade.getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());
    }

}
