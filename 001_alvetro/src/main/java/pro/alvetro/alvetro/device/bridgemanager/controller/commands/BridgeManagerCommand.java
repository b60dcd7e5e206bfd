/*
 * Base for the commands sent to the bridge. Subclasses put their work in executeCommand and run
 * shell lines through runCmd over the controller's SSH connection, and execute wraps this with a
 * heartbeat for the virtual device. The static strings hold the login and the eth0 interface name
 * shared by the subclasses.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller.commands;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.connection.channel.direct.Session;

import pro.alvetro.api.device.Command;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

public abstract class BridgeManagerCommand implements Command {

  public static String USERNAME = "pi";
  public static String PASSWORD = "<PASSWORD>";

  protected static String NETWORK_INTERFACE = "eth0";
  /**
   * Piped into sudo -S, which reads the password from standard input.
   */
  protected static String ECHO_PASSWORD = "echo " + PASSWORD;

  private final BridgeManagerController controller;

  BridgeManagerCommand(BridgeManagerController bridgeManagerController){
    controller = bridgeManagerController;
  }

  public BridgeManagerController getController(){
    return controller;
  }

  protected abstract void executeCommand() throws Exception;

  @Override
  public void execute() throws Exception {
    final long virtualDeviceId = controller.getVirtualDeviceId();
    // The heartbeat is sent only when executeCommand returns normally; a thrown exception skips
    // it.
    executeCommand();
    ControllerUtils.heartbeat(virtualDeviceId);
  }

  /**
   * Each call opens its own session and reads stdout to its end, then join waits up to 30 seconds
   * for exit. The text is returned without checking the exit status.
   */
  String runCmd(String command) throws Exception {
    Session session = controller.getSshClient().startSession();
    final Session.Command cmd = session.exec(command);
    ByteArrayOutputStream byteArrayOutputStream =  IOUtils.readFully(cmd.getInputStream());
    String response = byteArrayOutputStream.toString();
    cmd.join(30, TimeUnit.SECONDS);
    return response;
  }

}
