/*
 * Builds a "set" message that writes the Q of one filter inside one IIR EQ. The path from
 * buildObj(eq, filter) is parsed into obj and the float becomes a numeric payload.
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

public class SetIirEqFilterQ extends JSONCommand
{
	private final float newValue;
	private final int filter;
	private final int eq;
	
	public SetIirEqFilterQ(JSONController controller, int eq, int filter, float newValue)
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
			// eq 3, filter 1 gives ["settings","iir_eq",3,"filter",1,"q"].
			final var obj = mapper.readTree(buildObj(this.eq, this.filter));
			jsonMessage.setObj((obj));
			
			// As with the filter gain, the float overload of numberNode keeps the value at float
			// precision.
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
		return "[\"settings\",\"iir_eq\"," + eq + ",\"filter\"," + filter + ",\"q\"]";
	}
}
