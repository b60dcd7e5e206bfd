/*
 * Registers one child parser for each of the eight 64-channel mixer keys: enable, mute, param,
 * master, source_label, source_routing, pan_law and stereo. Its own parse is empty, so this class
 * writes no values itself.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Mixer64ResponseParser extends ASMResponseParser<ASMDevData> {

	public Mixer64ResponseParser(ASMDevData devData, long virtualDeviceId) {

		super(devData, virtualDeviceId, false);

		init();
	}

	@Override
	protected void initObjects() {
	}

	@Override
	protected void initParsers() {

		// Every child is built here, once per Mixer64ResponseParser, with the same device data and
		// virtual device id.
		addParser("enable", new Mixer64SourceEnableArrayResponseParser(devData, virtualDeviceId));

		addParser("mute", new Mixer64MuteArrayResponseParser(devData, virtualDeviceId));

		addParser("param", new Mixer64ParamArrayResponseParser(devData, virtualDeviceId));

		addParser("master", new Mixer64MasterArrayResponseParser(devData, virtualDeviceId));

		addParser("source_label", new Mixer64SourceLabelArrayResponseParser(devData, virtualDeviceId));

		addParser("source_routing", new Mixer64SourceRoutingArrayResponseParser(devData, virtualDeviceId));

		addParser("pan_law", new Mixer64PanLawArrayResponseParser(devData, virtualDeviceId));

		addParser("stereo", new Mixer64StereoArrayResponseParser(devData, virtualDeviceId));

	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
	}
}
