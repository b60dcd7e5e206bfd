/*
 * Switches the impulse-response display to the envelope time curve by setting only
 * envelopeTimeCurve to true; logScale stays null, so the request carries just that one property.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class SetETCDisplay extends SetIRDisplay {

    public SetETCDisplay() {
        envelopeTimeCurve = true;
    }

    @Override
    public Request prepareRequest() {
        return super.prepareRequest();
    }
}
