/*
 * Response parser that registers a SampleRateParser under the lowercase key "samplerate" in the
 * inherited parserHashMap.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.directout.device.exbox.controller.http.parser.SampleRateParser;

public class ExBoxRavResponseParser extends ExBoxDefaultResponseParser{

    ExBoxRavResponseParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    protected void initSpecificParsers() {
        parserHashMap.put("samplerate", new SampleRateParser(controller));
    }
}
