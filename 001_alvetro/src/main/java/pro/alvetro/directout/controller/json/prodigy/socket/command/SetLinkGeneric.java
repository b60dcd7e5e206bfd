/*
 * Builds a "set" request for any named integer field of one link, so one class serves many link
 * settings. The caller supplies the field name, which is spliced into the path as a JSON string.
 * The caller also supplies the link index and an integer value sent as a numeric payload. This
 * class declares no commitChanges override.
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
 * Link field
 */
public class SetLinkGeneric extends ProdigyCommand {

	/* link id */
	private final int linkIdx;


	private final int newValue;

	/**
	 * field is used only to build the path and is not stored; only linkIdx and newValue are kept.
	 */
	public SetLinkGeneric(final ProdigyController controller, final String field, final int linkIdx, final int newValue) {
		super(controller);
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final JSONMessage jsonMessage = getJsonMessage();
		jsonMessage.setType("set");

		this.linkIdx = linkIdx;
		this.newValue = newValue;

		try {
			final String json = buildObj(field, this.linkIdx);

			final JsonNode obj = mapper.readTree(json);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonMessage.setPayload(payload);
		} catch (final IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@NotNull
	public static String buildObj(final String field, final int linkIdx) {

		return (
				"[" +
						"\"settings\"," +
						"\"link\"," +
						"\"" + field + "\"," +
						linkIdx +
						"]"
		);
	}


}
