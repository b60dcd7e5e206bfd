/*
 * Builds a "set" message that writes the type of one filter inside one IIR EQ as an integer code.
 * The path from buildObj(eq, filter) is parsed into obj and the code becomes an integer payload.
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

public class SetIirEqFilterType extends JSONCommand
{
	private final int newValue;
	private final int filter;
	private final int eq;
	
	public SetIirEqFilterType(JSONController controller, int eq, int filter, int newValue)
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
			// eq 0, filter 5 gives ["settings","iir_eq",0,"filter",5,"type"].
			final var obj = mapper.readTree(buildObj(this.eq, this.filter));
			jsonMessage.setObj((obj));
			
			// The int overload of numberNode gives an integer node, so the code is sent without a
			// fractional part.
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
		return "[\"settings\",\"iir_eq\"," + eq + ",\"filter\"," + filter + ",\"type\"]";
	}
}
