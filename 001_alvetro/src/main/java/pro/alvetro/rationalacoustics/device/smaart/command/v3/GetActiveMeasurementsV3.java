/*
 * Takes the request built by the parent and only changes its target to "activeMeasurements"; it
 * also keeps that request in a field.
 */
package pro.alvetro.rationalacoustics.device.smaart.command.v3;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class GetActiveMeasurementsV3 extends GetMeasurementsV3 {
    Request request;

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        request = super.prepareRequest(sequenceNumber);
        request.setTarget("activeMeasurements");
        return request;
    }


}
