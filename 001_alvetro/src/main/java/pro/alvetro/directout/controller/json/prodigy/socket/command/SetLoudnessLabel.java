/*
 * Builds a "set" request that assigns a text label to one loudness channel at
 * ["settings","loudness","channels",channel,"label"]. The constructor parses that path into the
 * message obj and wraps the label with textNode as the payload. commitChanges only delegates to
 * ProdigyCommand, so no cached field is updated here.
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
 * Field "prodigy.settings.loudness.channels[channel].label"
 */
public class SetLoudnessLabel extends ProdigyCommand {

	private final int channel;

	@SuppressWarnings("FieldCanBeLocal")
	private final String newValue;

	public SetLoudnessLabel(final ProdigyController controller, final int channel, final String newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.channel = channel;
		this.newValue = newValue;

		try {
			final String json = buildObj(channel);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			// The label becomes a JSON string node; it is not parsed, so any characters it
			// contains stay part of the value.
			final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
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
						"\"label\"" +
						"]"
		);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);
	}

}
