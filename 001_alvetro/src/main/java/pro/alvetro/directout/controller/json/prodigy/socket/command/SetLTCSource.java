/*
 * Builds a "set" request for the single ltc_source setting, whose path has no index. The
 * constructor converts the caller's value through the constants of the controller's device data.
 * It then parses the fixed path into the message obj and sends the converted number as payload.
 * This class declares no commitChanges override, so nothing here updates the cache.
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
 * Field "prodigy.settings.ltc_source"
 *
 */
public class SetLTCSource extends ProdigyCommand {

	/* model-dependant type */
	private final int newValue;

	/**
	 * alvetroValue is converted by the model-specific constants before it is stored. newValue and
	 * the payload therefore hold the converted number, not the argument.
	 */
	public SetLTCSource(final ProdigyController controller, final int alvetroValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");
		// The conversion runs during construction, so the controller's device data and its
		// constants must already be available.
		this.newValue = getController().getDevData().getConstants().alvetroToCoredIn(alvetroValue);

		try {
			final String json = buildObj();

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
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
						"\"ltc_source\"" +
						"]"
		);
	}


}
