/*
 * Builds a "set" message that writes the analog gain of one channel in one slot, and copies the
 * value into the controller's device data when commitChanges runs with the acknowledgement. The
 * constructor parses the path from buildObj(slot, channel) into obj and wraps the integer gain as
 * a numeric payload. equals and hashCode identify a command by controller, slot and channel,
 * leaving the gain out, so two commands for the same channel compare equal.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Gain")
public class SetInputGain extends ProdigyCommand
{
	private final int newValue;
	private final int slot;
	private final int channel;
	
	public SetInputGain(ProdigyController controller, int slot, int channel, int newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.slot = slot;
		this.channel = channel;
		this.newValue = newValue;
		
		try
		{
			// slot 1, channel 6 gives ["settings","slot_settings",1,"channels",6,"analog_gain"].
			final var obj = mapper.readTree(buildObj(this.slot, this.channel));
			jsonMessage.setObj((obj));
			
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
	
	@Override
	public void commitChanges(JSONMessage ack)
	{
		// The parent's handling of the acknowledgement runs first, and only then is the local copy
		// of the gain updated.
		super.commitChanges(ack);
		
		// The cast needs the device data to be a ProdigyDevData, or it throws ClassCastException;
		// slot and channel index the arrays directly, so values out of bounds throw
		// ArrayIndexOutOfBoundsException.
		final ProdigyDevData data = (ProdigyDevData) getController().getDevData();
		data.settings.slot_settings[slot].channels[channel].analog_gain = newValue;
	}
	
	/**
	 * Path of the analog gain of one channel within one slot.
	 */
	public static String buildObj(int slot, int channel)
	{
		return "[\"settings\",\"slot_settings\"," + slot + ",\"channels\"," + channel + ",\"analog_gain\"]";
	}
	
	/**
	 * Both entries give the same array ranges and mapping range and set decimalToInteger; the
	 * method returns the path with -1 for both slot and channel.
	 */
	@JsonCommands({
			@JsonCommand(
					deviceType = "Prodigy.MP",
					arrayRanges = {0, 4, 0, 8},
					oscType = "Float",
					mappingRange = {5, 75},
					decimalToInteger = true),
			@JsonCommand(
					deviceType = "Prodigy.MC",
					arrayRanges = {0, 4, 0, 8},
					oscType = "Float",
					mappingRange = {5, 75},
					decimalToInteger = true),
	})
	private static String buildObj()
	{
		return buildObj(-1, -1);
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the same three fields that equals compares, so equal commands get equal hash
		// codes.
		return Objects.hash(getController(), slot, channel);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj instanceof SetInputGain instance)
		{
			return Objects.equals(instance.getController(), getController())
					&& Objects.equals(instance.slot, slot)
					&& Objects.equals(instance.channel, channel);
		}
		return false;
	}
}
