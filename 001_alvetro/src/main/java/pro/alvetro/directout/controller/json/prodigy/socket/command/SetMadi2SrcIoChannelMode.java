/*
 * Builds a "set" request that writes an integer channel mode into the tx list of one madi_netbase
 * module. The constructor stores both indices and the value, parses the path from buildObj into
 * the message obj and sends the integer as a numeric payload. This class declares no commitChanges
 * override, so only ProdigyCommand handles the acknowledgement.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoChannelMode extends ProdigyCommand {

	private final int slotIdx;
	private final int moduleIdx;

	private final int newValue;

	public SetMadi2SrcIoChannelMode(final ProdigyController<?> controller, final int slotIdx, final int moduleIdx, final int newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonCommand = getJsonMessage();
		jsonCommand.setType("set");

		this.slotIdx = slotIdx;
		this.moduleIdx = moduleIdx;
		this.newValue = newValue;

		// A parse failure is only logged, so the command is built without obj or payload.
		try {
			final String json = buildObj(slotIdx, moduleIdx);

			final JsonNode node = mapper.readTree(json);
			jsonCommand.setObj(node);
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonCommand.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	public static String buildObj(final int slotIdx, final int moduleIdx) {
		// The module index comes before the slot index even though the parameters list the slot
		// first: slotIdx 3 and moduleIdx 1 give ["settings","madi_netbase",1,"tx",3,"ch_mode"].
		return "[\"settings\",\"madi_netbase\"," + moduleIdx + ",\"tx\"," + slotIdx + ",\"ch_mode\"]";
	}
}
