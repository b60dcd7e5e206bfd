/*
 * Builds a "set" message that enables or disables one filter inside one IIR EQ. Both indices go
 * into the path from buildObj(eq, filter), which the mapper parses into obj; the flag becomes a
 * boolean payload.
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

public class SetIirEqFilterEnable extends JSONCommand
{
	private final boolean newValue;
	private final int filter;
	private final int eq;
	
	public SetIirEqFilterEnable(JSONController controller, int eq, int filter, boolean newValue)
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
			// eq comes before filter in the path, matching the argument order: eq 1, filter 4
			// gives ["settings","iir_eq",1,"filter",4,"enabled"].
			final var obj = mapper.readTree(buildObj(this.eq, this.filter));
			jsonMessage.setObj((obj));
			
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// A parse failure is only logged, leaving the message without the obj and payload this
			// constructor would set.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int eq, int filter)
	{
		return "[\"settings\",\"iir_eq\"," + eq + ",\"filter\"," + filter + ",\"enabled\"]";
	}
}
