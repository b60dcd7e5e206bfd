/*
 * Maps a JSON object of word clock output flags onto two boolean device properties, one per flag.
 * initObjects looks up both property ids in the virtual device's property map using idx[0]. parse
 * then writes each recognised field's boolean into its property and queues that property at low
 * priority. Unknown fields are ignored, and parse depends on initObjects having filled in the ids
 * first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WckIoStatusResponseParser extends ProdigyResponseParser {

	public static final String TERM_75 = "term_75";
	public static final String WCK_OUT_1FS = "wck_out_1FS";
	/**
	 * These are property ids, resolved once per index. For example, idx[0] 0 looks up the keys
	 * wck1OutTerm75 and wck1Out1FS.
	 */
	private long wckOutTerm75;
	private long wckOut1FS;

	public WckIoStatusResponseParser(ProdigyDevData devData, long virtualDeviceId, int wckIdx) {
		super(devData, virtualDeviceId, wckIdx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
		// The key number is one-based while idx[0] is zero-based. If a key is absent, unboxing the
		// null Long into the long field throws NullPointerException.
		wckOutTerm75 = propertyMap.get("wck"+(idx[0]+1)+"OutTerm75");
		wckOut1FS = propertyMap.get("wck"+(idx[0]+1)+"Out1FS");
	}

	@Override
	protected void parse(JsonNode payload) {
		
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}

		Iterator<String> fieldNames = payload.fieldNames();
		while( fieldNames.hasNext() ) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			boolean wck_out_1fs = false, term_75 = false;
			
			switch( field ) {
				case TERM_75 :
					// asBoolean gives true for a boolean true, the text "true" or a non-zero
					// number, and false for anything else, so other values clear the property.
					term_75 = jsonNode.asBoolean();
					Property property = EventTimeoutBuffer.getProperty( wckOutTerm75 );
					property.setValue( term_75 );
					EventTimeoutBuffer.setPropertyLowPriority( property );
					break;
					
				case WCK_OUT_1FS:
					wck_out_1fs = jsonNode.asBoolean();
					property = EventTimeoutBuffer.getProperty( wckOut1FS );
					property.setValue( wck_out_1fs );
					EventTimeoutBuffer.setPropertyLowPriority( property );
					break;
						
				default: 
					break;
			}
		}
		
	}

	
}
