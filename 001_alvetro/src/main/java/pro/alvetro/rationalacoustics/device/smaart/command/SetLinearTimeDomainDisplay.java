/*
 * Requests a linear time-domain display by sending both envelopeTimeCurve and logScale as false;
 * prepareRequest only delegates to the base.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class SetLinearTimeDomainDisplay extends SetIRDisplay {

    public SetLinearTimeDomainDisplay() {
        this.envelopeTimeCurve = false;
        this.logScale = false;
    }

    @Override
    public Request prepareRequest() {
        return super.prepareRequest();
    }

}
