/*
 * Requests a logarithmic time-domain display by sending envelopeTimeCurve false and logScale true;
 * prepareRequest only delegates to the base.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class SetLogarithmicTimeDomainDisplay extends SetIRDisplay {

    public SetLogarithmicTimeDomainDisplay() {
        this.envelopeTimeCurve = false;
        this.logScale = true;
    }

    @Override
    public Request prepareRequest() {
        return super.prepareRequest();
    }

}
