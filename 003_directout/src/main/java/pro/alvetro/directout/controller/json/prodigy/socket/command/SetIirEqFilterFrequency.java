/*
 * Builds a "set" message that writes the frequency of one filter inside one IIR EQ. The path from
 * buildObj(eq, filter) is parsed into obj and the double becomes a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetIirEqFilterFrequency extends JSONCommand
{
	private final double newValue;
	private final int filter;
	private final int eq;
	
	public SetIirEqFilterFrequency(JSONController controller, int eq, int filter, double newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.eq = eq;
		this.filter = filter;
		this.newValue = newValue;
		
		try
		{
			// eq 0, filter 2 gives ["settings","iir_eq",0,"filter",2,"f"]; the value sits under
			// the key "f".
			final var obj = mapper.readTree(buildObj(this.eq, this.filter));
			jsonMessage.setObj((obj));
			
			// numberNode with a double gives a floating-point node, so fractional frequencies are
			// kept.
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// A parse failure is only logged, and the constructor returns without obj or payload
			// set.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int eq, int filter)
	{
		return "[\"settings\",\"iir_eq\"," + eq + ",\"filter\"," + filter + ",\"f\"]";
	}
}
