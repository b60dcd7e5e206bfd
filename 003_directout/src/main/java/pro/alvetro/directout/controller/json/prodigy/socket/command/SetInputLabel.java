/*
 * Builds a "set" message that writes the label of one input, then copies the label into the
 * controller's device data when commitChanges runs. The constructor parses buildObj(idx) into obj
 * and wraps the string as a text payload. This class does not override equals or hashCode.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class SetInputLabel extends ProdigyCommand
{
	
	private final String newValue;
	private final int idx;
	
	public SetInputLabel(ProdigyController controller, int idx, String newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.idx = idx;
		this.newValue = newValue;
		
		try
		{
			// idx 7 gives ["settings","input_labels",7]; the label is the array element itself,
			// with no trailing key.
			final var obj = mapper.readTree(buildObj(this.idx));
			jsonMessage.setObj((obj));
			
			final TextNode payload = JsonNodeFactory.instance.textNode(newValue);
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
		super.commitChanges(ack);
		
		final ProdigyDevData data = (ProdigyDevData) getController().getDevData();
		
		// Needs the device data to be a ProdigyDevData and idx to lie within input_labels;
		// otherwise the cast or the array store throws.
		data.settings.input_labels[idx] = newValue;
	}
	
	public static String buildObj(int idx)
	{
		return "[\"settings\",\"input_labels\"," + idx + "]";
	}
}
