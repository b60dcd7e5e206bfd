/*
 * Builds a "set" message that switches one IIR EQ, chosen by index, on or off. The path from
 * buildObj(eq) is parsed into obj and the flag becomes a boolean payload.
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

public class SetIirEqEnable extends JSONCommand
{
	private final boolean newValue;
	private final int eq;
	
	public SetIirEqEnable(JSONController controller, int eq, boolean newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.eq = eq;
		this.newValue = newValue;
		
		try
		{
			// For eq 2 the path is ["settings","iir_eq",2,"enabled"], addressing the EQ as a whole
			// rather than one of its filters.
			final var obj = mapper.readTree(buildObj(this.eq));
			jsonMessage.setObj((obj));
			
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// On a parse failure the error is logged and the constructor still returns normally.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int eq)
	{
		return "[\"settings\",\"iir_eq\"," + eq + ",\"enabled\"]";
	}
}
