/*
 * Builds a "set" message that writes a numeric gain to one group channel, and carries per-device
 * annotation data for that value. The constructor parses the path from buildObj(group) into the
 * message's obj and wraps the double as a numeric payload. equals and hashCode identify a command
 * by controller and group only, so two commands for the same group compare equal whatever value
 * they carry.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Group Gain")
public class SetGroupLevel extends JSONCommand
{
	private final int group;
	private final double newValue;
	
	public SetGroupLevel(JSONController controller, int group, double newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.group = group;
		this.newValue = newValue;
		
		try
		{
			final var obj = mapper.readTree(buildObj(this.group));
			jsonMessage.setObj((obj));
			
			// numberNode with a double gives a floating-point node, so a value such as -6.5 keeps
			// its fraction in the payload.
			final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// On a parse failure the error is only logged, and this constructor leaves obj and
			// payload unset.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int group)
	{
		return "[\"settings\",\"group\",\"channel\"," + group + ",\"gain\"]";
	}
	
	/**
	 * One JsonCommand entry per device type, with values as they stand; the method returns the
	 * path with -1 as the group index: ["settings","group","channel",-1,"gain"].
	 */
	@JsonCommands({
			@JsonCommand(deviceType = "Prodigy.MP", oscType = "LogFloat", arrayRanges = {0, 16}, mappingRange = {-144, 18}),
			@JsonCommand(deviceType = "Prodigy.MC", oscType = "LogFloat", arrayRanges = {0, 16}, mappingRange = {-144, 18}),
			@JsonCommand(deviceType = "Prodigy.MX", oscType = "LogFloat", arrayRanges = {0, 32}, mappingRange = {-144, 18}),
			@JsonCommand(deviceType = "Maven.A", oscType = "LogFloat", arrayRanges = {0, 32}, mappingRange = {-144, 18}),
	})
	private static String buildObj()
	{
		return buildObj(-1);
	}
	
	@Override
	public int hashCode()
	{
		// Hashes exactly the fields that equals compares, so equal commands get equal hash codes.
		return Objects.hash(getController(), group);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj instanceof SetGroupLevel instance)
		{
			// group is an int, so Objects.equals boxes both values and compares them by value.
			return Objects.equals(instance.getController(), getController())
					&& Objects.equals(instance.group, group);
		}
		
		return false;
	}
}
