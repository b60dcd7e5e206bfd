package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.JSONCommand;

/**
 * Sets the LTC source; the stored and sent value is the converted one, not the caller's
 * alvetroValue.
 */
public class SetLTCSource extends JSONCommand {
  private final int newValue;

  public SetLTCSource(ASMController<?> controller, int alvetroValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    var theController = (ASMController) getController();
    var devData = (ASMDevData) theController.getDevData();
    var constants = devData.getConstants();
    // The dev data constants translate the caller's value with alvetroToCoredIn before it is sent.
    newValue = constants.alvetroToCoredIn(alvetroValue);

    try {
      message.setObj(mapper.readTree(buildObj()));
      message.setPayload(JsonNodeFactory.instance.numberNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj() {
    // The path has no index, since there is a single LTC source setting.
    return "[\"settings\",\"ltc_source\"]";
  }
}
