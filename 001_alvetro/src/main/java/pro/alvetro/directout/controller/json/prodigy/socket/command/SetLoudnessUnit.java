/*
 * Builds a "set" request that chooses the integer unit for one loudness channel at
 * ["settings","loudness","channels",channel,"unit"]. The constructor parses the path with the
 * socket manager's mapper into the message obj and sends the integer as a numeric payload.
 * commitChanges only delegates to ProdigyCommand, so this class leaves the cached device data
 * alone.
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
 * Field "prodigy.settings.loudness.channels[channel].unit"
 */
public class SetLoudnessUnit extends ProdigyCommand {

	private final int channel;

	private final int newValue;

	public SetLoudnessUnit(final ProdigyController controller, final int channel, final int newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.channel = channel;
		this.newValue = newValue;

		// If readTree throws, the error is logged and the message stays without obj or payload.
		try {
			final String json = buildObj(channel);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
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
						"\"unit\"" +
						"]"
		);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);
	}

}
