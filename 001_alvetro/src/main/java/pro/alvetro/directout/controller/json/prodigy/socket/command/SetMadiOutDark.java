/*
 * Builds a "set" message that writes a boolean to the out_dark entry of one slot in the
 * madi_status_tx settings list. The constructor renders the path as a JSON array string, parses it
 * into a tree with the socket manager's mapper, and stores it as the message object beside a
 * boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * MADI out dark command
 */
public class SetMadiOutDark extends ProdigyCommand{

	private final int madiSlot;
	private final boolean newValue;
	
	public SetMadiOutDark(ProdigyController<?> controller, int idx, boolean newValue) {
		super(controller);
		
		ObjectMapper mapper = controller.getSocketManager().getMapper();
		JSONMessage jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		this.madiSlot = idx;
		this.newValue = newValue;
		
		try {
			JsonNode newObj = mapper.readTree(buildObj(madiSlot));
			jsonMessage.setObj(newObj);
			
			JsonNode newPayload = JsonNodeFactory.instance.booleanNode(newValue);
			jsonMessage.setPayload(newPayload);
		} catch (IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
		
	}

	/**
	 * The slot goes third in the path, so slot 2 gives ["settings","madi_status_tx",2,"out_dark"],
	 * and a negative int still parses as valid JSON.
	 */
	public static @NotNull String buildObj(int madiSlot) {
		return "[\"settings\",\"madi_status_tx\","+madiSlot+",\"out_dark\"]";
	}

}
