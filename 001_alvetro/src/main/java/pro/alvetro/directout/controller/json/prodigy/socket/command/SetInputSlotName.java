/*
 * Builds a "set" request that renames the input slot at idx by sending a text payload to
 * ["settings","input_slot_name",idx]. The constructor parses that path into the message obj with
 * the socket manager's mapper. This class declares no commitChanges override, so it does not touch
 * the cached device data.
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
 * Command "prodigy.settings.input_slot_name"
 */
public class SetInputSlotName extends ProdigyCommand {

	private final int idx;

	@SuppressWarnings("FieldCanBeLocal")
	private final String newValue;

	public SetInputSlotName(final ProdigyController controller, final int idx, final String newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.idx = idx;
		this.newValue = newValue;

		try {
			final String json = buildObj(this.idx);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			// textNode wraps the string as a JSON string value; it is never parsed, so its
			// characters stay part of the name.
			final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj(final int idx) {
		return (
				"[" +
						"\"settings\"," +
						"\"input_slot_name\"," +
						idx +
						"]"
		);
	}


}
