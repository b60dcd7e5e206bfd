/*
 * Updates four clock and redundancy status properties of one virtual device from the top-level
 * scalar fields of a device status reply, and registers sub-parsers for the nested sections.
 * initParsers binds each nested key (ip_config, net, madi, wck, module_type, ears_status) to its
 * own parser via addParser. initObjects resolves the property ids for the scalar fields. parse
 * walks only the top-level fields of the object: each known scalar is converted to its type,
 * written to its property and queued with setPropertyLowPriority, and every other field, including
 * the nested ones, falls to default.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.status.EARSStatusArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.status.IpConfigResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.status.MadiArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.status.ModuleTypeArrayResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.status.NetResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.status.WckStatusResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Status response parser
 * Device response looks like:
 * {
 * 	"ip_config":{
 * 		"hostname":"32X32",
 * 		"dhcp":0
 *    },
 * 	"net":{
 * 		"ip":"10.0.0.169",
 * 		"mask":"255.0.0.0",
 * 		"gw":"10.1.1.1"
 *    },
 * 	"madi":[
 * 		[
 * 			0,
 * 			10
 *      ],
 * 		[
 * 			1,
 * 			9
 *      ]
 *   ],
 * 	"wck":{
 * 		"sample_rate":96000,
 * 		"multiplier":1
 *    },
 * 	"module_type":[
 * 		[
 * 			0,
 * 			"MADIRM"
 *      ],
 * 		[
 * 			1,
 * 			"MADIRM"
 *      ]
 *   ],
 * 	"ears_status":[
 * 		[
 * 			0,
 * 			3
 *      ],
 * 		[
 * 			1,
 * 			5
 *      ],
 * 		[
 * 			2,
 * 			0
 *      ],
 * 		[
 * 			3,
 * 			0
 *      ]
 *   ],
 * 	"ref_frequency":48000.0,
 * 	"multiplier":1,
 * 	"clock_source":0,
 * 	"redundancy_state":0
 * }
 */

public class StatusResponseParser extends Andiamo3ResponseParser {

	public static final String REF_FREQUENCY = "ref_frequency";
	public static final String MULTIPLIER = "multiplier";
	public static final String CLOCK_SOURCES = "clock_source";
	public static final String REDUNDANCY_STATE = "redundancy_state";
	public static final String IP_CONFIG = "ip_config";
	public static final String NET = "net";
	public static final String MADI = "madi";
	public static final String WCK = "wck";
	public static final String MODULE_TYPE = "module_type";
	public static final String EARS_STATUS = "ears_status";

	/**
	 * These ids are looked up under camelCase names in initObjects, while the reply uses
	 * snake_case keys; only "multiplier" is spelled the same in both.
	 */
	private long refFrequencyId;
	private long multiplierId;
	private long clockSourcesId;
	private long redundancyStateId;

	public StatusResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initParsers() {
		// Every sub-parser gets the same virtual device id, so all nested sections target this one
		// device.
		addParser(IP_CONFIG, new IpConfigResponseParser(virtualDeviceId));
		addParser(NET, new NetResponseParser(virtualDeviceId));
		addParser(MADI, new MadiArrayResponseParser(virtualDeviceId));
		addParser(WCK, new WckStatusResponseParser(virtualDeviceId));
		addParser(MODULE_TYPE, new ModuleTypeArrayResponseParser(virtualDeviceId));
		addParser(EARS_STATUS, new EARSStatusArrayResponseParser(virtualDeviceId));
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		final Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

		// The map keys here differ from the JSON constants: ref_frequency is looked up as
		// "refFrequency" and clock_source as "clockSource". A missing key throws
		// NullPointerException when the Long is unboxed.
		refFrequencyId = statusPropertyMap.get("refFrequency");
		multiplierId = statusPropertyMap.get("multiplier");
		clockSourcesId = statusPropertyMap.get("clockSource");
		redundancyStateId = statusPropertyMap.get("redundancyState");
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object"); // TODO: put in resources constants
		}

		// fieldNames yields only top-level keys, so the multiplier nested inside wck never reaches
		// the MULTIPLIER case; only the top-level "multiplier" does.
		Iterator<String> fieldNames = payload.fieldNames();

		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);

			switch (field) {
				case REF_FREQUENCY:
					// asDouble keeps fractional frequencies; the sample reply's 48000.0 is stored
					// as the double 48000.0.
					double refFrequency = jsonNode.asDouble();
					Property refFrequencyProperty = EventTimeoutBuffer.getProperty(refFrequencyId);
					refFrequencyProperty.setValue(refFrequency);
					EventTimeoutBuffer.setPropertyLowPriority(refFrequencyProperty);
					break;
				case MULTIPLIER:
					// asInt yields 0 for text it can't convert, so a non-numeric value is stored
					// as 0 instead of failing.
					int multiplier = jsonNode.asInt();
					Property multiplierProperty = EventTimeoutBuffer.getProperty(multiplierId);
					multiplierProperty.setValue(multiplier);
					EventTimeoutBuffer.setPropertyLowPriority(multiplierProperty);
					break;
				case CLOCK_SOURCES:
					int clockSources = jsonNode.asInt();
					Property clockSourcesProperty = EventTimeoutBuffer.getProperty(clockSourcesId);
					clockSourcesProperty.setValue(clockSources);
					EventTimeoutBuffer.setPropertyLowPriority(clockSourcesProperty);
					break;
				case REDUNDANCY_STATE:
					int redundancyState = jsonNode.asInt();
					Property redundancyStateProperty = EventTimeoutBuffer.getProperty(redundancyStateId);
					redundancyStateProperty.setValue(redundancyState);
					EventTimeoutBuffer.setPropertyLowPriority(redundancyStateProperty);
					break;
				// Nested sections registered in initParsers land here and are not changed by this
				// method.
				default:
					break;
			}
		}
	}
}
