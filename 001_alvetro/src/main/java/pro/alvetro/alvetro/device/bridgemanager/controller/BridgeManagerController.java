/*
 * Drives one bridge over SSH for one virtual device. The constructor registers the controller with
 * ControllerService. start reads the network interface values once and then schedules sensor
 * polling every second. processMessage turns reboot and changeNetworkConfig messages into
 * commands, and disconnect stops polling, closes SSH and deregisters. Commands reach the device
 * through getSshClient, which opens the connection lazily.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.alvetro.device.bridgemanager.controller.commands.BridgeManagerCommand;
import pro.alvetro.alvetro.device.bridgemanager.controller.commands.ConfigNetwork;
import pro.alvetro.alvetro.device.bridgemanager.controller.commands.ReadNetworkInterfaceValues;
import pro.alvetro.alvetro.device.bridgemanager.controller.commands.Reboot;

public class BridgeManagerController extends Controller {

  private final String ip;
  /**
   * Created by connectSshClient and replaced whenever getSshClient finds it null or disconnected.
   */
  private SSHClient sshClient;
  private Session session = null;
  private ScheduledFuture<?> pollingThread;

  public BridgeManagerController(String ip, long virtualDeviceId) {
    super(virtualDeviceId);
    this.ip = ip;
    ControllerService.addController(virtualDeviceId, this);
  }

  public SSHClient getSshClient() throws Exception {
    // Reconnects on demand, so the next command reopens a dropped connection and callers need not
    // check it.
    if (sshClient == null || !sshClient.isConnected()) {
      connectSshClient();
    }
    return sshClient;
  }

  /**
   * Authenticates with the password credentials held in BridgeManagerCommand; the session it opens
   * is kept so that disconnect can close it.
   */
  private synchronized void connectSshClient() throws Exception {
    sshClient = new SSHClient();
    sshClient.addHostKeyVerifier(new PromiscuousVerifier());
    sshClient.connect(ip);
    sshClient.authPassword(BridgeManagerCommand.USERNAME, BridgeManagerCommand.PASSWORD);
    session = sshClient.startSession();
  }

  @Override
  public void start() throws Exception {
    super.start();
    ReadNetworkInterfaceValues readNetworkInterfaceValues = new ReadNetworkInterfaceValues(this);
    // Runs synchronously before polling is scheduled; if it throws, start fails and no polling
    // task is created.
    readNetworkInterfaceValues.execute();
    UpdateValuesPolling updateValuesPolling = new UpdateValuesPolling(this);
    ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
    // With a fixed delay, each poll starts 1000 ms after the previous one ends and the first
    // starts at once, so slow SSH reads never overlap.
    pollingThread = scheduledExecutorService.scheduleWithFixedDelay(
        updateValuesPolling, 0,
        1000, TimeUnit.MILLISECONDS);
  }

  @Override
  public void disconnect() {
    // Polling is cancelled first; a later poll would otherwise call getSshClient and reopen the
    // connection this method is closing.
    if (pollingThread != null && !pollingThread.isCancelled()) {
      pollingThread.cancel(true);
    }
    try {
      if (session != null) {
        session.close();
        session = null;
      }
    } catch (IOException ignored) {
    }
    if (sshClient != null && sshClient.isConnected()) {
      try {
        sshClient.disconnect();
      } catch (IOException e) {
        LogManager.getLogger().error(e.getMessage(), e);
      }
    }
    // Undoes the registration made in the constructor.
    ControllerService.removeController(getVirtualDeviceId());
    super.disconnect();

  }

  @Override
  public void processMessage(NetworkMessage message) {
    super.processMessage(message);
    // Only reboot and changeNetworkConfig are handled; any other cmd value gets nothing beyond the
    // superclass handling.
    String cmd = message.getPayload("cmd", String.class);
    switch (cmd) {
      case "reboot":
        try {
          Command reboot = new Reboot(this);
          reboot.execute();
        } catch (Exception e) {
          LogManager.getLogger().error("Reboot error");
          LogManager.getLogger().error(e.getMessage(), e);
        }
        break;
      case "changeNetworkConfig":
        try {
          Boolean newDHCP = message.getPayload("dhcp", Boolean.class);
          String newAddress = message.getPayload("address", String.class);
          String newNetmask = message.getPayload("netmask", String.class);
          String newGateway = message.getPayload("gateway", String.class);
          if (newDHCP) {
            newAddress = "192.168.0.10";
            newNetmask = "255.255.255.0";
          }
          SubnetUtils subnetUtils = new SubnetUtils(newAddress, newNetmask);
          String cidrSignature = subnetUtils.getInfo().getCidrSignature();
          Command configNetwork = new ConfigNetwork(this, newDHCP, cidrSignature, newGateway);
          configNetwork.execute();
        } catch (Exception e) {
          LogManager.getLogger().error("Error configuring network!");
          LogManager.getLogger().error(e.getMessage(), e);
        }
    }
  }
}
