/*
 * Top-level status parser for the device. It maps each status payload key to the parser that
 * handles that section: MADI and MADI-netbase modules, netbase-duo, networks, slots, MIDI, module
 * types, video input and EARS status. Each child receives the same device data and virtual device
 * id.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.Madi4StatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.ASMStatusResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MavenVideoInResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MidiStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.SlotArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.Madi2StatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo.NetbaseDuoModuleStatusArrayResponseParser;

public class MavenStatusResponseParser extends ASMStatusResponseParser<MavenDevData> {

    public MavenStatusResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The base class's handlers are registered first, and the device-specific keys below are
        // added on top of them.
        super.initParsers();

        addParser("madi_netbase", new Madi2StatusArrayResponseParser(devData, virtualDeviceId));
        addParser("netbase_duo", new NetbaseDuoModuleStatusArrayResponseParser(devData, virtualDeviceId));
        // The "madi" and "net" sections use Maven-specific array parsers; the net one builds one
        // child per network from the device's AOIPs() count.
        addParser("madi", new MavenMadiArrayResponseParser(devData, virtualDeviceId));
        addParser("net", new MavenNetStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("slot", new SlotArrayResponseParser(devData, virtualDeviceId));
        addParser("midi_status", new MidiStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("module_type", new MavenModuleTypeArrayResponseParser(devData, virtualDeviceId));
        addParser("video_in", new MavenVideoInResponseParser(devData, virtualDeviceId));
        addParser("ears_status", new MavenEARSStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("madi4_netbase", new Madi4StatusArrayResponseParser(devData, virtualDeviceId));
    }
}
