/*
 * Builds a "set" message that turns mute on or off for one group channel, and carries per-device
 * annotation data for that value. The constructor parses buildObj(group) into the message's obj
 * and wraps the flag as a boolean payload. This class does not override equals or hashCode.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Group Mute")
public class SetGroupMute extends JSONCommand
{
	
	private final int group;
	private final boolean newValue;
	
	public SetGroupMute(JSONController controller, int group, boolean newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.group = group;
		this.newValue = newValue;
		
		try
		{
			// For group 0 the parsed path is ["settings","group","channel",0,"mute"].
			final var obj = mapper.readTree(buildObj(this.group));
			jsonMessage.setObj((obj));
			
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// If parsing fails the error is logged and the constructor completes without setting
			// obj or payload.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int group)
	{
		return "[\"settings\",\"group\",\"channel\"," + group + ",\"mute\"]";
	}
	
	/**
	 * These Bool entries have no mappingRange, unlike the gain entries; the method returns the
	 * path with -1 as the group index.
	 */
	@JsonCommands({
			@JsonCommand(deviceType = "Prodigy.MP", oscType = "Bool", arrayRanges = {0, 16}),
			@JsonCommand(deviceType = "Prodigy.MC", oscType = "Bool", arrayRanges = {0, 16}),
			@JsonCommand(deviceType = "Prodigy.MX", oscType = "Bool", arrayRanges = {0, 32}),
			@JsonCommand(deviceType = "Maven.A", oscType = "Bool", arrayRanges = {0, 32})
	})
	private static String buildObj()
	{
		return buildObj(-1);
	}
}
