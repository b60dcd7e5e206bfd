/*
 * Builds a "set" request that switches the pad flag of one channel in one slot. Once an
 * acknowledgement arrives, it mirrors that value into the controller's cached device data. The
 * constructor renders the target path with buildObj, parses it with the socket manager's mapper
 * into the message's obj node and attaches a JSON boolean payload. commitChanges later writes to
 * the same slot and channel inside getDevData(). The no-argument buildObj carries the @JsonCommand
 * ranges and returns a template path with -1 in both index positions.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Command "prodigy.settings.slot_settings.*.channels.*.pad"
 */
@SuppressWarnings("OverloadedVarargsMethod")
@OscJsonMappable(value = "Input Pad")
public class SetInputPad extends ProdigyCommand {

	private final int slot;

	private final int channel;

	@SuppressWarnings("FieldCanBeLocal")
	private final boolean newValue;

	public SetInputPad(final ProdigyController controller, final int slot, final int channel, final boolean newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		this.slot = slot;
		this.channel = channel;
		this.newValue = newValue;

		// If parsing the path fails, the exception is only logged, so the command still exists
		// with type "set" but without obj or payload.
		try {
			final String json = buildObj(slot, channel);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

	}

	@NotNull
	public static String buildObj(final int slot, final int channel) {
		return (
				"[" +
						"\"settings\"," +
						"\"slot_settings\"," +
						slot + "," +
						"\"channels\"," +
						channel + "," +
						"\"pad\"" +
						"]"
		);
	}

	@JsonCommand(
			arrayRanges = {
					0, 4, // slot range
					0, 8 // channel range
			},
			oscType = "Bool"
	)
	private static String buildObj() {
		// Gives ["settings","slot_settings",-1,"channels",-1,"pad"].
		return buildObj(-1, -1);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);

		// slot and channel index the cached arrays directly, so a value outside their length
		// throws ArrayIndexOutOfBoundsException here, after the superclass commit has already run.
		getController().getDevData().settings.slot_settings[slot].channels[channel].pad = newValue;
	}

}
