/*
 * Builds a "set" request that puts a boolean at position src_num of one slot's src entry. The
 * constructor stores slot, src_num and the value, renders the path with buildObj, parses it into
 * the message obj and attaches a JSON boolean payload. This class declares no commitChanges
 * override, so acknowledgement handling is left to ProdigyCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * Command "prodigy.settings.slot_settings.*.src"
 */
public class SetInputSRC extends ProdigyCommand {

	private final int slot;

	private final int src_num;

	private final boolean newValue;

	public SetInputSRC(final ProdigyController controller, final int slot, final int src_num, final boolean newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.slot = slot;
		this.src_num = src_num;
		this.newValue = newValue;

		// A parse failure is logged and swallowed, which leaves the message without obj or
		// payload.
		try {
			final String json = buildObj(this.slot, this.src_num);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj(final int slot, final int src_num) {
		return (
				"[" +
						"\"settings\"," +
						"\"slot_settings\"," +
						slot + "," +
						"\"src\"," +
						src_num +
						"]"
		);
	}



}
