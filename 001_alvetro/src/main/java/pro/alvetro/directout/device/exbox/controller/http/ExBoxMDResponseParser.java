/*
 * Response parser that adds one entry to the inherited parserHashMap: a FsParser under "fs", the
 * key ExBoxMDController also reacts to.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.directout.device.exbox.controller.http.parser.FsParser;

public class ExBoxMDResponseParser extends ExBoxDefaultResponseParser {

    ExBoxMDResponseParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    protected void initSpecificParsers() {
        parserHashMap.put("fs", new FsParser(controller));
    }

}
