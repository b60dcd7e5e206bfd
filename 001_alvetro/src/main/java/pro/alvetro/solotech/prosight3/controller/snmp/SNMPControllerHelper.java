package pro.alvetro.solotech.prosight3.controller.snmp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

import pro.alvetro.domain.utils.ControllerUtils;

/**
 * Static SNMP helpers. The write methods send a SET for one OID. The read methods walk a subtree
 * and flatten it into a map keyed by OID.
 */
public class SNMPControllerHelper {

	public static void writeOnIntegerTarget(String targetAddress, String oid, int setValue) {
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid), new Integer32(setValue)));
		pdu.setType(PDU.SET);
		writeOnTarget(targetAddress, pdu);
	}

	/**
	 * A negative int is sent as its unsigned 32-bit value, so -1 goes out as 4294967295.
	 */
	public static void writeOnUIntTarget(String targetAddress, String oid, int setValue) {
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid), new UnsignedInteger32(setValue)));
		pdu.setType(PDU.SET);
		writeOnTarget(targetAddress, pdu);
	}

	public static void writeOnStringTarget(String targetAddress, String oid, String setValue) {
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid), new OctetString(setValue)));
		pdu.setType(PDU.SET);
		writeOnTarget(targetAddress, pdu);
	}

	public static void writeOnIPv4Target(String targetAddress, String oid, String setValue) {
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid), new IpAddress(setValue)));
		pdu.setType(PDU.SET);
		writeOnTarget(targetAddress, pdu);
	}

	/**
	 * Each call opens its own UDP transport and sends one SET with community "private". The
	 * outcome is only logged and nothing is returned to the caller.
	 */
	protected static void writeOnTarget(String targetAddress, PDU pdu) {
		// SNMP v2c
		int snmpVersion = 1;
		String community = "private";
		try {
			TransportMapping<?> transport = new DefaultUdpTransportMapping();
			// The transport must be listening before the request is sent, or the reply cannot be
			// received.
			transport.listen();
			Snmp snmp = new Snmp(transport);

			Address targetAddressObject = GenericAddress.parse(targetAddress);

			CommunityTarget target = new CommunityTarget();
			target.setAddress(targetAddressObject);
			target.setCommunity(new OctetString(community));
			target.setVersion(snmpVersion);
			ResponseEvent response = snmp.set(pdu, target);

			// A missing response PDU means no reply arrived within the target's timeout.
			if (response != null && response.getResponse() != null) {
				PDU responsePDU = response.getResponse();
				// A non-zero error status means the agent received the SET but rejected it.
				if (responsePDU.getErrorStatus() != 0) {
					LogManager.getLogger().error("Error in SET operation: " + responsePDU.getErrorStatusText());
				}
			} else {
				LogManager.getLogger().error("SET operation timed out.");
			}
			snmp.close();
		} catch (IOException e) {
		}
	}

	public static Map<String, String> readStringTarget(Target target, String tableOid, long virtualDeviceId)
			throws IOException {
		// The TreeMap sorts keys as strings, not numerically, so ".1.10" comes before ".1.2".
		Map<String, String> result = new TreeMap<String, String>();
		TransportMapping<? extends Address> transport = new DefaultUdpTransportMapping();
		Snmp snmp = new Snmp(transport);
		transport.listen();

		TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory());
		List<TreeEvent> events = treeUtils.getSubtree(target, new OID(tableOid));
		// If there are no events at all, the map comes back empty.
		if (events == null || events.isEmpty()) {
			LogManager.getLogger().error("Error: Unable to read table...");
			return result;
		}
		for (TreeEvent event : events) {
			if (event == null) {
				continue;
			}
			// Heartbeats are sent per event, so a single walk can report both errorHeartbeat and
			// heartbeat for the same device.
			if (event.isError()) {
				LogManager.getLogger().error("Error: Target [" + target.getAddress() + "] table OID [" + tableOid
						+ "] " + event.getErrorMessage());
				ControllerUtils.errorHeartbeat(virtualDeviceId);
			} else {
				VariableBinding[] varBindings = event.getVariableBindings();
				if ((varBindings == null) || (varBindings.length == 0)) {
					continue;
				}
				for (VariableBinding varBinding : varBindings) {
					if (varBinding != null) {
						// Keys get a leading dot, so OID 1.3.6.1.2 becomes ".1.3.6.1.2". A
						// repeated OID overwrites the earlier value.
						result.put("." + varBinding.getOid().toString(), varBinding.getVariable().toString());
					}
				}
				ControllerUtils.heartbeat(virtualDeviceId);
			}
		}
		snmp.close();
		return result;
	}

	public static Map<String, byte[]> readOctetStringTarget(Target target, String tableOid, long virtualDeviceId)
			throws IOException {

		Map<String, byte[]> result = new TreeMap<String, byte[]>();
		TransportMapping<? extends Address> transport = new DefaultUdpTransportMapping();
		Snmp snmp = new Snmp(transport);
		transport.listen();

		TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory());
		List<TreeEvent> events = treeUtils.getSubtree(target, new OID(tableOid));
		if (events == null || events.isEmpty()) {
			LogManager.getLogger().error("Error: Unable to read table...");
			return result;
		}
		for (TreeEvent event : events) {
			if (event == null) {
				continue;
			}
			if (event.isError()) {
				LogManager.getLogger().error("Error: Target [" + target.getAddress() + "] table OID [" + tableOid
						+ "] " + event.getErrorMessage());
				ControllerUtils.errorHeartbeat(virtualDeviceId);
			} else {
				VariableBinding[] varBindings = event.getVariableBindings();
				if ((varBindings == null) || (varBindings.length == 0)) {
					continue;
				}
				for (VariableBinding varBinding : varBindings) {
					if (varBinding != null) {
						Variable variable = varBinding.getVariable();
						// Only OctetString values are kept as raw bytes. Any other type is logged
						// and left out of the map.
						if (variable instanceof OctetString) {
							OctetString octetVariable = (OctetString) variable;
							byte[] value = octetVariable.getValue();
							result.put("." + varBinding.getOid().toString(), value);
						} else {
							LogManager.getLogger().warn("Variable type: " + variable.getSyntaxString());
						}
					}
				}
				ControllerUtils.heartbeat(virtualDeviceId);
			}
		}
		snmp.close();
		return result;
	}

	public static Map<String, Integer> readIntegerTarget(Target target, String tableOid, long virtualDeviceId)
			throws IOException {

		Map<String, Integer> result = new TreeMap<String, Integer>();
		TransportMapping<? extends Address> transport = new DefaultUdpTransportMapping();
		Snmp snmp = new Snmp(transport);
		transport.listen();
		TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory());
		List<TreeEvent> events = treeUtils.getSubtree(target, new OID(tableOid));
		if (events == null || events.isEmpty()) {
			LogManager.getLogger().error("Error: Unable to read table...");
			return result;
		}
		for (TreeEvent event : events) {
			if (event == null) {
				continue;
			}
			if (event.isError()) {
				LogManager.getLogger().error("Error: Target [" + target.getAddress() + "] table OID [" + tableOid
						+ "] " + event.getErrorMessage());
				ControllerUtils.errorHeartbeat(virtualDeviceId);
			} else {
				VariableBinding[] varBindings = event.getVariableBindings();
				if ((varBindings == null) || (varBindings.length == 0)) {
					continue;
				}
				for (VariableBinding varBinding : varBindings) {
					if (varBinding != null) {
						result.put("." + varBinding.getOid().toString(), varBinding.getVariable().toInt());
					}
				}
				ControllerUtils.heartbeat(virtualDeviceId);
			}
		}
		snmp.close();
		return result;
	}

	/**
	 * This expects colon-separated hex, e.g. "00:00:80:3f". That gives bytes 00 00 80 3F, which
	 * are read little-endian as 1.0f. Only the first four bytes count. Fewer than four gives 0.
	 */
	public static float hexStringToFloat(String in) {
		String s = in.replaceAll(":", "");
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		float floatVal;
		try {
			floatVal = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getFloat();
		} catch (Exception e) {
			LogManager.getLogger().error("SNMP Conversion error, string value: " + in + ", byte value: "
					+ data.toString() + ", " + e.getMessage(), e);
			floatVal = 0;
		}
		return floatVal;
	}

	public static float byteArrayToFloat(byte[] data) {
		float floatVal;
		try {
			// The first four bytes are read little-endian. Fewer than four bytes, or null data,
			// gives 0.
			floatVal = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getFloat();
		} catch (Exception e) {
			LogManager.getLogger().error("SNMP Conversion error");
			floatVal = 0;
		}
		return floatVal;
	}

	/**
	 * Each hex pair becomes one char with code 0-255, without charset decoding. "00" pairs are
	 * dropped, so "41:42:00" gives "AB".
	 */
	public static String hexStringToText(String s) {
		s = s.replaceAll(":", "");
		int len = s.length();
		byte[] data = new byte[len / 2];
		StringBuilder text = new StringBuilder("");
		for (int i = 0; i < len; i += 2) {
			String str = s.substring(i, i + 2);
			if (!Objects.equals(str, "00")) {
				text.append((char) Integer.parseInt(str, 16));
			}
		}
		return text.toString();
	}
}
