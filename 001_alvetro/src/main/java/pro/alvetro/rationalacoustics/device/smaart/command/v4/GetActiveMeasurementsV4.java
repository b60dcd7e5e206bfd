/*
 * Takes the request built by the parent and only changes its target to "activeMeasurements"; it
 * also keeps that request in a field.
 */
package pro.alvetro.rationalacoustics.device.smaart.command.v4;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class GetActiveMeasurementsV4 extends GetMeasurementsV4 {
    Request request;

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        request = super.prepareRequest(sequenceNumber);
        request.setTarget("activeMeasurements");
        return request;
    }


}
