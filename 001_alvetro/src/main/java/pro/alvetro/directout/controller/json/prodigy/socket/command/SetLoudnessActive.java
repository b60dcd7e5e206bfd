/*
 * Builds a "set" request that turns loudness measurement on or off for one channel by sending a
 * JSON boolean to ["settings","loudness","channels",channel,"active"]. The constructor parses that
 * path with the socket manager's mapper into the message obj. commitChanges only delegates to
 * ProdigyCommand, so this class writes nothing into the cached device data.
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
 * Field "prodigy.settings.loudness.channels[channel].active"
 */
public class SetLoudnessActive extends ProdigyCommand {

	private final int channel;

	@SuppressWarnings("FieldCanBeLocal")
	private final boolean newValue;

	public SetLoudnessActive(final ProdigyController controller, final int channel, final boolean newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.channel = channel;
		this.newValue = newValue;

		// An IOException from readTree is logged and swallowed, so the command keeps type "set"
		// but has no obj or payload.
		try {
			final String json = buildObj(channel);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj(final int channel) {
		return (
				"[" +
						"\"settings\"," +
						"\"loudness\"," +
						"\"channels\"," +
						channel + "," +
						"\"active\"" +
						"]"
		);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);
	}
}
