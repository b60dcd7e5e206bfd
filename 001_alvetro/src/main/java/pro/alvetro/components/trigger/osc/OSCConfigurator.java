/*
 * Converts OSC managers, their matching rules and their read-only triggers to and from the generic
 * configuration objects. Saving writes the adapter's address, ports and send-back destinations
 * into a string-keyed details map, together with each rule's address, value and ignore flags.
 * Loading reads the same keys back, rebuilds the adapter and registers its send-back destinations.
 * When the address is unusable, loading falls back to a disabled manager with no interface. One
 * shared instance exists, with the MIDI configurator as its next link.
 */
package pro.alvetro.components.trigger.osc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfigurator;
import pro.alvetro.components.trigger.core.serialization.configs.MatchingRuleConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ReadOnlyTriggerConfiguration;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.gui.managercreation.specific.OSCManagerCreation;
import pro.alvetro.components.trigger.midi.MIDIConfigurator;

public class OSCConfigurator extends ManagerConfigurator<byte[]> {

  public static OSCConfigurator instance = new OSCConfigurator();

  private OSCConfigurator() {
    // The next field is inherited; the MIDI configurator is chained behind this one.
    this.next = MIDIConfigurator.getInstance();
  }

  public static OSCConfigurator getInstance() {
    return instance;
  }

  @Override
  protected void setManagerDetails(
      AbstractTriggerManager<byte[]> manager, ManagerConfiguration configuration) {
    // The type string "OSC" is what canHandleManager compares when loading.
    configuration.setManagerType("OSC");
    Map<String, Object> details = new HashMap<>();
    OSCAdapter oscAdapter = (OSCAdapter) manager.getInterface();
    // A manager without an interface saves an empty details map. On load, that makes the address
    // lookup null and the manager ends up disabled.
    if (oscAdapter != null) {
      details.put(OSCAdapter.INTERFACE, oscAdapter.getInterfaceAddress().getHostAddress());
      details.put(OSCAdapter.DEFAULT_SENDBACK_PORT, oscAdapter.getDefaultSendBackPort());
      details.put(OSCAdapter.PORT, oscAdapter.getInterfacePort());
      List<SendBackDestination<Pair<InetAddress, Integer>>> destinations =
          SendBackManagersRepo.getInstance()
              .getSourceSendBackDestinations(
                  oscAdapter.getDescription(), SendBackType.OSC.getDescription());
      details.put(OSCAdapter.SENDBACK_ADDRESS, destinations);
    }
    configuration.setInterfaceDetails(details);
  }

  @Override
  protected AbstractTriggerManager<byte[]> createManager(ManagerConfiguration configuration) {
    String managerName = configuration.getManagerName();
    boolean enabled = configuration.isEnabled();
    Map<String, Object> interfaceDetails = configuration.getInterfaceDetails();
    OSCManager oscManager = new OSCManager(managerName);
    // The values are cast straight to String and Integer, so a configuration must hold exactly
    // these types under the keys written by setManagerDetails.
    String ipAddr = (String) interfaceDetails.get(OSCAdapter.INTERFACE);
    Integer port = (Integer) interfaceDetails.get(OSCAdapter.PORT);
    Integer defaultSendBack = (Integer) interfaceDetails.get(OSCAdapter.DEFAULT_SENDBACK_PORT);
    List<Map<String, ?>> sendBackDestinations =
        (List) interfaceDetails.get(OSCAdapter.SENDBACK_ADDRESS);
    Set<SendBackDestination<Pair<InetAddress, Integer>>> oscSedBack = new HashSet<>();

    if (sendBackDestinations != null) {
      try {
      for (Map<String, ?> destination : sendBackDestinations) {
        // Each entry is read as a map with an "enabled" flag and a nested "destination" map, whose
        // "key" is host text and whose "value" is a port.
        Map<String, ?> oscDestination = (Map<String, ?>) destination.get("destination");
        Boolean destinationEnabled = (Boolean) destination.get("enabled");
          Pair<InetAddress, Integer> addressPortPair = new Pair(InetAddress.getByName((String) oscDestination.get("key")), (Integer) oscDestination.get("value"));
        SendBackDestination<Pair<InetAddress, Integer>> sendBackDestination =
            new SendBackDestination<>(
                  addressPortPair, destinationEnabled);
        oscSedBack.add(sendBackDestination);
      }
      } catch (UnknownHostException e) {
        LogManager.getLogger().info("Found OSC manager with unknown host address", e);
      }
    }

    try {
      // The address must equal the text of one of the currently available IPv4 interfaces. A
      // missing address fails this check, and the thrown exception jumps to the fallback below.
      if (!isValidIPAddress(ipAddr)) throw new Exception();
      OSCAdapter oscAdapter =
          new OSCAdapter(
              Inet4Address.getByName(ipAddr), port, defaultSendBack, oscManager);
      SendBackManagersRepo sendBackManagers = SendBackManagersRepo.getInstance();
      // Destinations are registered under the adapter description before the duplicate-interface
      // check runs.
      for (SendBackDestination<Pair<InetAddress, Integer>> destination : oscSedBack) {
        sendBackManagers.addDestination(
            oscAdapter.getDescription(), destination, SendBackType.OSC.getDescription());
      }
      // If an equal adapter is already known to the repository, this one is refused and the
      // manager gets no interface.
      if (ManagersRepo.getInstance().interfaceAlreadyExists(oscAdapter)) throw new Exception();
      oscManager.setInterface(oscAdapter);
    } catch (Exception e) {
      // Any failure in this block ends with no interface and a disabled manager, whatever the
      // saved enabled flag said. This includes an unboxing error from a missing port.
      LogManager.getLogger().error("Missing OSC network interface " + ipAddr);
      oscManager.setInterface(null);
      enabled = false;
    }
    // Loaded managers always start outside learn mode.
    oscManager.setLearnMode(false);
    oscManager.setEnableInterface(enabled);
    return oscManager;
  }

  @Override
  protected OSCMatchingRule getRuleFromConfiguration(MatchingRuleConfiguration configuration) {
    boolean valueAssigned = configuration.isValueAssigned();
    String triggerType = configuration.getTriggerType();
    String ruleName = configuration.getName();
    float ruleVal = configuration.getValue();
    Map<String, Object> ruleDetails = configuration.getRuleSpecificDetails();
    OSCMatchingRule oscMatchingRule;
    // Rules with an assigned value pass the saved value to the constructor; the others use the
    // name-only constructor.
    if (valueAssigned) {
      oscMatchingRule = new OSCMatchingRule(triggerType, ruleName, ruleVal);
    } else {
      oscMatchingRule = new OSCMatchingRule(triggerType, ruleName);
    }
    Boolean addressIgnored = (Boolean) ruleDetails.get(OSCMatchingRule.ADDRESS_IGNORED);
    Boolean valuesIgnored = (Boolean) ruleDetails.get(OSCMatchingRule.VALUES_IGNORED);

    // The two ignore flags pick the matcher: neither set matches address and value, values ignored
    // matches the address only, and address ignored matches the value only.
    if (!addressIgnored && !valuesIgnored) {
      String oscAddr = (String) ruleDetails.get(OSCMatchingRule.ADDRESS);
      try {
        // The saved value may arrive as a list of doubles or as one Double. The list form uses its
        // first element. When the cast to a list fails, the catch reads the value as a single
        // Double instead, so [0.5] and 0.5 both give 0.5f.
        ArrayList<Double> oscVals =
            (ArrayList<Double>) ruleDetails.get(OSCMatchingRule.VALUES);
        oscMatchingRule.matchAddressAndValue(
            oscAddr, generateArrayFromList(oscVals)[0]);
      } catch (Exception ignored) {
        Double oscVal = (Double) ruleDetails.get(OSCMatchingRule.VALUES);
        oscMatchingRule.matchAddressAndValue(oscAddr, oscVal.floatValue());
      }
    } else if (!addressIgnored) {
      String oscAddr = (String) ruleDetails.get(OSCMatchingRule.ADDRESS);
      oscMatchingRule.matchOnlyAddress(oscAddr);
    } else if (!valuesIgnored) {
      try {
        // Same two value forms as above, for a value-only rule.
        ArrayList<Double> oscVals =
            (ArrayList<Double>) ruleDetails.get(OSCMatchingRule.VALUES);
        oscMatchingRule.matchOnlyValue(generateArrayFromList(oscVals)[0]);
      } catch (Exception ignored) {
        Double oscVal = (Double) ruleDetails.get(OSCMatchingRule.VALUES);
        oscMatchingRule.matchOnlyValue(oscVal.floatValue());
      }
    }
    return oscMatchingRule;
  }

  @Override
  protected void setRuleDetails(
      MatchingRule<byte[]> rule, MatchingRuleConfiguration configuration) {
    OSCMatchingRule oscMatchingRule = (OSCMatchingRule) rule;
    Map<String, Object> details = new HashMap<>();
    details.put(OSCMatchingRule.ADDRESS, oscMatchingRule.getAddress());
    details.put(OSCMatchingRule.ADDRESS_IGNORED, oscMatchingRule.isAddressIgnored());
    // The value is saved even for address-only rules; on load, the ignore flags decide whether it
    // is used.
    details.put(OSCMatchingRule.VALUES, oscMatchingRule.getValue());
    details.put(OSCMatchingRule.VALUES_IGNORED, oscMatchingRule.isValueIgnored());
    configuration.setRuleSpecificDetails(details);
  }

  @Override
  protected void addReadOnlyTriggers(
      AbstractTriggerManager<byte[]> manager, List<ReadOnlyTriggerConfiguration> configurations) {
    // A null list means there are no read-only triggers to restore.
    if (configurations == null) return;
    for (ReadOnlyTriggerConfiguration configuration : configurations) {
      ReadOnlyTriggerData.ReadOnlyTriggerType type =
          ReadOnlyTriggerData.ReadOnlyTriggerType.fromCode(configuration.getType());
      // controllerIdx picks the remote controller from the shared list by position.
      int remote = configuration.getControllerIdx();
      int number = configuration.getNumber();
      RemoteControllerFacade remoteControllerFacade =
          RemoteControllers.getInstance().getRemoteControllerList().get(remote);
      ReadOnlyOSCData oscData =
          new ReadOnlyOSCData((OSCManager) manager, configuration.getOscPath());
      // Label types are set on the controller itself under the given number. Every other type goes
      // to the virtual fader channel at that index.
      switch (type) {
        case LAYER_LABEL:
        case ACTION_LABEL:
          remoteControllerFacade.setReadOnlyTrigger(number, type, oscData);
          break;
        default:
          ((VirtualFaderChannelFX) remoteControllerFacade.getVirtualChannels().get(number))
              .setReadOnlyTrigger(type, oscData);
      }
    }
  }

  @Override
  protected boolean canHandleConfiguration(AbstractTriggerManager<byte[]> manager) {
    // True only for OSCManager instances.
    return manager instanceof OSCManager;
  }

  @Override
  protected boolean canHandleManager(ManagerConfiguration configuration) {
    return configuration.getManagerType().equals("OSC");
  }

  private boolean isValidIPAddress(String ip) {
    List<Inet4Address> currentAddresses = OSCManagerCreation.getAvailableNetworkInterfaces();
    boolean isValid = false;
    for (Inet4Address currentAddress : currentAddresses) {
      if (currentAddress.getHostAddress().equals(ip)) {
        isValid = true;
        break;
      }
    }
    return isValid;
  }

  private float[] generateArrayFromList(List<Double> list) {
    // Narrows each Double to float in order; an empty list gives an empty array.
    float[] floats = new float[list.size()];
    for (int i = 0; i < list.size(); i++) {
      floats[i] = list.get(i).floatValue();
    }
    return floats;
  }
}
