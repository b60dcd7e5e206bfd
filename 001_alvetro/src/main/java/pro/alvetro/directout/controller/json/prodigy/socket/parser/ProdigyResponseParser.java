/*
 * Common base for Prodigy response parsers. Its three constructors pass their arguments straight
 * to ResponseParser with ProdigyDevData as the data type. getProdigyController narrows the
 * inherited JSON controller to ProdigyController and throws ClassCastException if it is another
 * controller type.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import pro.alvetro.directout.controller.json.ResponseParser;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public abstract class ProdigyResponseParser extends ResponseParser<ProdigyDevData> {
    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId, int... idx) {
        super(devData, virtualDeviceId, idx);
    }

    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId, boolean init, int... idx) {
        super(devData, virtualDeviceId, init, idx);
    }

    protected ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) getJSONController();
    }
}
