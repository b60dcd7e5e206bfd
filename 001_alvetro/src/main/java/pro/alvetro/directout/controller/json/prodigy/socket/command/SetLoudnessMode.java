/*
 * Builds a "set" request for the global loudness mode at ["settings","loudness","mode"], with the
 * integer mode as a numeric payload. The constructor parses the fixed path into the message obj,
 * and no index is involved. This class declares no commitChanges override, so acknowledgement
 * handling is left to ProdigyCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * Field "prodigy.settings.loudness.mode"
 */
public class SetLoudnessMode extends ProdigyCommand {

	private final int newValue;

	/**
	 * The wildcard type ProdigyController<?> accepts a controller of any type argument.
	 */
	public SetLoudnessMode(final ProdigyController<?> controller, final int newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.newValue = newValue;

		try {
			final String json = buildObj();

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			// numberNode(int) returns a NumericNode, which setPayload accepts as a JsonNode.
			final NumericNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj() {
		return (
				"[" +
						"\"settings\"," +
						"\"loudness\"," +
						"\"mode\"" +
						"]"
		);
	}


}
