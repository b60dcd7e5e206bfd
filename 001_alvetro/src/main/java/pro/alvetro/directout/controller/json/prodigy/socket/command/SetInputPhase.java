/*
 * Builds a "set" request for one entry of the device's input_polarity list. On acknowledgement it
 * stores the flag in the cached settings.input_phase array at the same index. The constructor
 * parses the path from buildObj into the message obj and sends the flag as a number. commitChanges
 * runs the superclass commit before updating the cache.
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
 * Command "prodigy.settings.input_polarity" / "input_phase"
 */
public class SetInputPhase extends ProdigyCommand {

	private final int idx;

	@SuppressWarnings("FieldCanBeLocal")
	private final boolean newValue;

	public SetInputPhase(final ProdigyController controller, final int idx, final boolean newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.idx = idx;
		this.newValue = newValue;

		try {
			final String json = buildObj(idx);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			// The flag travels as a number rather than a JSON boolean: true becomes 1 and false
			// becomes 0.
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj(final int idx) {
		// For idx 7 this yields ["settings","input_polarity",7].
		return (
				"[" +
						"\"settings\"," +
						"\"input_polarity\"," +
						idx +
						"]"
		);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);

		// The cache keeps the boolean, not the 0 or 1 that was sent, and the cached field is
		// input_phase while the path names input_polarity.
		getController().getDevData().settings.input_phase[idx] = newValue;
	}

}
