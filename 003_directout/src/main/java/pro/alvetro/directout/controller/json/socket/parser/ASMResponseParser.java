/*
 * Base for the response parsers that feed a device's JSON data into virtual device properties. It
 * passes each constructor form straight to ResponseParser and exposes the base class's JSON
 * controller typed as an ASMController for the same data type.
 */
package pro.alvetro.directout.controller.json.socket.parser;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ResponseParser;

public abstract class ASMResponseParser<D extends ASMDevData> extends ResponseParser<D> {

    public static final String MADI_REDUNDANCY = "madi_redundancy";

    public ASMResponseParser(D devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    public ASMResponseParser(D devData, long virtualDeviceId, int... idx) {
        super(devData, virtualDeviceId, idx);
    }

    public ASMResponseParser(D devData, long virtualDeviceId, boolean init, int... idx) {
        super(devData, virtualDeviceId, init, idx);
    }

    /**
     * The cast is unchecked, so it relies on the controller held by the base class being an
     * ASMController; any other controller class fails here with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected ASMController<D> getController() {
        return (ASMController<D>) getJSONController();
    }

}
