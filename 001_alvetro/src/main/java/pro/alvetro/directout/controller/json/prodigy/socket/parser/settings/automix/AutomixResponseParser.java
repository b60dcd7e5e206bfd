/*
 * Writes an automix group's label, speed and bias fields into three stored values whose ids come
 * from the map passed to the constructor. Each recognised field updates its value and queues it at
 * low priority. Other fields are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.automix;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AutomixResponseParser extends ProdigyResponseParser {
	public static final String LABEL = "label";
	public static final String SPEED = "speed";
	public static final String BIAS = "bias";

	/**
	 * These ids are fixed at construction. A map missing any of the three keys fails the unboxing
	 * with NullPointerException.
	 */
	private final long labelId, speedId, biasId;
	
	public AutomixResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
		super(devData, virtualDeviceId, false);
		init();

		labelId = valuesMap.get("label");
		speedId = valuesMap.get("speed");
		biasId = valuesMap.get("bias");
	}
	
	/**
	 * Empty because every id this parser needs is supplied through the constructor.
	 */
	@Override
	protected void initObjects() {		
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		
		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext())  {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			
			switch (field) {
				case LABEL:
					String label = jsonNode.asText();
					Value value = EventTimeoutBuffer.getValue(labelId);
					value.setValue(label);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
					
				case SPEED:
					// asInt stores speed as an int, so a value such as 2.7 becomes 2.
					int releaseTime = jsonNode.asInt();
					value = EventTimeoutBuffer.getValue(speedId);
					value.setValue(releaseTime);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
					
				case BIAS:
					// doubleValue, unlike asDouble, does not parse text, so a quoted number or any
					// other non-numeric node gives 0.0.
					double biasValue = jsonNode.doubleValue();
					value = EventTimeoutBuffer.getValue(biasId);
					value.setValue(biasValue);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
					
				default:
					break;
			}
		}
	}
}
