/*
 * Shared base for the Prodigy settings parsers. It adds the Prodigy-specific top-level keys (MADI,
 * network and word-clock status, group settings and slot names) on top of the keys the ASM
 * settings parser registers. It is abstract and adds no parse logic, so subclasses such as
 * SettingsResponseParserMPMC extend its key table.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi2SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo.NetbaseDuoModuleSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.ProdigyInputSlotsNamesArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.ProdigyOutputSlotsNamesArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.ASMSettingsResponseParser;

public abstract class ProdigySettingsResponseParser extends ASMSettingsResponseParser<ProdigyDevData> {

    public ProdigySettingsResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // super.initParsers runs first, so the ASM keys are registered before the Prodigy ones.
        // Each call below binds one JSON key to a child parser built with the same devData and
        // virtualDeviceId.
        super.initParsers();
        addParser("madi_netbase", new Madi2SettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("netbase_duo", new NetbaseDuoModuleSettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("madi_redundancy", new MadiRedundancyResponseParser(devData, virtualDeviceId));
        addParser("madi_status_tx", new MadiStatusTxResponseParser(devData, virtualDeviceId));
        addParser("net_status_tx_t", new NetStatusTxArrayResponseParser(devData, virtualDeviceId));
        addParser("wck_io_status_tx", new WckIoStatusArrayResponseParser(devData, virtualDeviceId));
        // group goes to ProdigyGroupResponseParser, which picks its own sub-parsers from the
        // devData type.
        addParser("group", new ProdigyGroupResponseParser(devData, virtualDeviceId));
        addParser("slot_name", new ProdigyOutputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
        addParser("input_slot_name", new ProdigyInputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
    }
}
