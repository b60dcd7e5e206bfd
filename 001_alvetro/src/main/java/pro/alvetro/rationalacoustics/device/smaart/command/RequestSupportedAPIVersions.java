/*
 * Requests the list of supported API versions; the reply is parsed into SupportedAPIVersions, but
 * only a debug line is logged and nothing is stored.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SupportedAPIVersions;

public class RequestSupportedAPIVersions implements CommandWithHandler<SupportedAPIVersions> {
    @Override
    public Request prepareRequest(Long sequenceNumber) {
        // The request is returned bare, with no sequence number, action or properties set.
        return new Request();
    }

    @Override
    public void handleResponse(Long virtualDeviceId, SupportedAPIVersions supportedAPIVersions, Smaart smaart) {
        LogManager.getLogger(this.getClass()).debug("New SupportedAPIVersions Object representation");
    }

    @Override
    public Class<SupportedAPIVersions> getResponseClass() {
        return SupportedAPIVersions.class;
    }
}
