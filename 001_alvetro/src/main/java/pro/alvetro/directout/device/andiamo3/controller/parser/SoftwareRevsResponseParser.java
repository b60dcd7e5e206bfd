/*
 * Copies the three software revision fields of a device reply into status properties of one
 * virtual device. initObjects looks up the property ids once from the device's status property
 * map. parse then reads each top-level field of the reply object, stores its text in the matching
 * property and queues it with setPropertyLowPriority. Fields other than backend, frontend and
 * autoupdated are ignored, and a field missing from the reply leaves its property untouched.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Software revision response parser
 * Device response looks like:
 * {
 * 	"backend" : "1.4.72",
 * 	"frontend" : "1.4.68",
 * 	"autoupdated" : "0"
 * }
 */

public class SoftwareRevsResponseParser extends Andiamo3ResponseParser {

	public static final String BACKEND = "backend";
	public static final String FRONTEND = "frontend";
	private static final String AUTOUPDATE = "autoupdated";

	/**
	 * These are the property ids stored by initObjects; parse reads them, so they stay 0 until
	 * initObjects has run.
	 */
	private long backendId;
	private long frontendId;
	private long autoupdateId;

	public SoftwareRevsResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		final Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

		// Each lookup unboxes a Long, so a status map without one of these keys throws
		// NullPointerException here.
		backendId = statusPropertyMap.get(BACKEND);
		frontendId = statusPropertyMap.get(FRONTEND);
		autoupdateId = statusPropertyMap.get(AUTOUPDATE);
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object"); // TODO: put in resources constants
		}

		Iterator<String> fieldNames = payload.fieldNames();

		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			switch (field) {
				case BACKEND:
					// asText keeps the version string exactly as sent, for example "1.4.72".
					String backend = jsonNode.asText();
					Property backendProperty = EventTimeoutBuffer.getProperty(backendId);
					backendProperty.setValue(backend);
					EventTimeoutBuffer.setPropertyLowPriority(backendProperty);
					break;
				case FRONTEND:
					String frontend = jsonNode.asText();
					Property frontendProperty = EventTimeoutBuffer.getProperty(frontendId);
					frontendProperty.setValue(frontend);
					EventTimeoutBuffer.setPropertyLowPriority(frontendProperty);
					break;
				case AUTOUPDATE:
					// autoupdated is also stored as text, so the sample's "0" stays the string "0"
					// rather than a number.
					String autoupdate = jsonNode.asText();
					Property autoupdateProperty = EventTimeoutBuffer.getProperty(autoupdateId);
					autoupdateProperty.setValue(autoupdate);
					EventTimeoutBuffer.setPropertyLowPriority(autoupdateProperty);
					break;
				default:
					break;
			}
		}
	}
}
