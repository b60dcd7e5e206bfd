package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.BasicClockSourceResponseParser;

/**
 * Parses Settings->Clock Source node.
 */
public class MavenClockSourceResponseParser extends BasicClockSourceResponseParser<MavenDevData> {

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenClockSourceResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * Builds the parser for the auto clock array.
     *
     * @param devData         device-specific data to be used in parsing
     * @param virtualDeviceId virtual device to parse data for
     * @return parser of specific type
     */
    @Override
    protected ASMResponseParser<MavenDevData> buildAutoClockArrayResponseParser(MavenDevData devData, long virtualDeviceId) {
        // This supplies this device's auto clock array parser, so the base clock source parser
        // uses the source-index layout built in MavenAutoClockArrayResponseParser.
        return new MavenAutoClockArrayResponseParser(devData,virtualDeviceId);
    }
}
