/*
 * Common base for the device's response parsers. It fixes their data type to Andiamo3DevData. Each
 * constructor passes null as the first ResponseParser argument and forwards the device id, plus
 * any init flag and index values, unchanged.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import pro.alvetro.directout.controller.json.ResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.domain.Andiamo3DevData;

public abstract class Andiamo3ResponseParser extends ResponseParser<Andiamo3DevData> {
    public Andiamo3ResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    public Andiamo3ResponseParser(long virtualDeviceId, int... idx) {
        super(null, virtualDeviceId, idx);
    }

    public Andiamo3ResponseParser(long virtualDeviceId, boolean init, int... idx) {
        super(null, virtualDeviceId, init, idx);
    }
}
