/*
 * Builds a "set" request that carries a floating trim value for one input index. On
 * acknowledgement it writes that value into the cached settings.input_trim array. The constructor
 * parses the path from buildObj into the message obj and sends the double as a numeric payload.
 * The annotated no-argument buildObj supplies a -1 template plus the index range 0 to 449, OSC
 * type Float and mapping range -24.0 to 24.0. equals and hashCode look only at controller and idx,
 * so two trims for the same input compare equal whatever their values.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Command "prodigy.settings.input_trim"
 */
@SuppressWarnings("OverloadedVarargsMethod")
@OscJsonMappable(value = "Input Trim")
public class SetInputTrim extends ProdigyCommand {

	private final int idx;

	@SuppressWarnings("FieldCanBeLocal")
	private final double newValue;

	public SetInputTrim(final ProdigyController controller, final int idx, final double newValue) {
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
			// numberNode(double) keeps the value unrounded, so 3.5 is sent as 3.5.
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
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
						"\"input_trim\"," +
						idx +
						"]"
		);
	}

	/**
	 * The single pair 0, 449 bounds the one index in the path.
	 */
	@JsonCommand(
			arrayRanges = {
					0, 449
			},
			oscType = "Float",
			mappingRange = {-24.0,24.0}
	)
	private static String buildObj() {
		// Gives ["settings","input_trim",-1].
		return buildObj(-1);
	}

	@Override
	public void commitChanges(final JSONMessage ack) {
		super.commitChanges(ack);

		// An idx outside the cached array's length throws here, after the superclass commit.
		getController().getDevData().settings.input_trim[idx] = newValue;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps hashing consistent with
		// equality; newValue takes no part.
		return Objects.hash(getController(), idx);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof SetInputTrim instance) {
			// Objects.equals on two ints boxes them, and the result is the same as idx ==
			// instance.idx.
			return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.idx, idx);
		} else {
			return false;
		}
	}
}
