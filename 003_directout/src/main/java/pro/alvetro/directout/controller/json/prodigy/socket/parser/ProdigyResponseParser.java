/*
 * Abstract base for Prodigy sub-parsers. It fixes the data type to ProdigyDevData and passes each
 * constructor variant, with an optional index list and init flag, straight to ASMResponseParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public abstract class ProdigyResponseParser extends ASMResponseParser<ProdigyDevData> {
    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId, int... idx) {
        super(devData, virtualDeviceId, idx);
    }

    public ProdigyResponseParser(ProdigyDevData devData, long virtualDeviceId, boolean init, int... idx) {
        super(devData, virtualDeviceId, init, idx);
    }

    /**
     * Throws ClassCastException if the JSON controller in use is not a ProdigyController.
     */
    protected ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) getJSONController();
    }
}
