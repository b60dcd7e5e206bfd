/*
 * Builds a "set" message that writes an integer output assignment for one channel in the group
 * settings. The constructor parses buildObj(channel) into the message's obj and wraps the integer
 * as a numeric payload.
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

public class SetGroupOutputAssignment extends JSONCommand
{
	private final int newValue;
	private final int channel;
	
	public SetGroupOutputAssignment(JSONController controller, int channel, int newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.channel = channel;
		this.newValue = newValue;
		
		try
		{
			// The path ends at the channel index itself, with no trailing key: channel 5 gives
			// ["settings","group","output_assignment",5].
			final var obj = mapper.readTree(buildObj(this.channel));
			jsonMessage.setObj((obj));
			
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// A parse failure is only logged, so obj and payload stay unset by this constructor.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int channel)
	{
		return "[\"settings\",\"group\",\"output_assignment\"," + channel + "]";
	}
}
