/*
 * Prodigy status parser that extends the common ASM status parsing with six more sub-parsers, each
 * keyed by a JSON field name. It is abstract and is used through subclasses. All the sub-parsers
 * share the same device data and virtual device id.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.status.ASMStatusResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MadiArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MadiConfigArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.Madi2StatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo.NetbaseDuoModuleStatusArrayResponseParser;

public abstract class ProdigyStatusResponseParser extends ASMStatusResponseParser<ProdigyDevData> {
	private static final String MADI_2_NETBASE		= "madi_netbase";
	private static final String NETBASE_DUO			= "netbase_duo";
	private static final String MADI				= "madi";
	private static final String MADI_CONFIG			= "madi_config";
	private static final String NET					= "net";
	private static final String MODULE_TYPE			= "module_type";
	
	public ProdigyStatusResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initParsers() {
		// super.initParsers() runs first, so the base status keys stay registered alongside these
		// six.
		super.initParsers();		
		
		addParser(MADI_2_NETBASE, new Madi2StatusArrayResponseParser(devData, virtualDeviceId));	
		addParser(NETBASE_DUO, new NetbaseDuoModuleStatusArrayResponseParser(devData, virtualDeviceId));
		addParser(MADI, new MadiArrayResponseParser(devData, virtualDeviceId));
		addParser(MADI_CONFIG, new MadiConfigArrayResponseParser(devData, virtualDeviceId));
		// net entries go to NetArrayResponseParser, and module_type entries go to the
		// sixteen-position ProdigyModuleTypeArrayResponseParser.
		addParser(NET, new NetArrayResponseParser(devData, virtualDeviceId));
		addParser(MODULE_TYPE, new ProdigyModuleTypeArrayResponseParser(devData, virtualDeviceId));
	}	
}
