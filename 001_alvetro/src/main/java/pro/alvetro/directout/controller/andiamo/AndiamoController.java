/*
 * Links one Andiamo unit with the domain model held in EventTimeoutBuffer, both ways. Edits
 * arriving through propertyChanged, channelInChanged, channelOutChanged and directOutChanged
 * become command objects queued at high priority. receiveData passes each read buffer to the data
 * library wrapper, which parses it into the shared DevData. It then dispatches on the change code
 * to decoders that publish decoded values at low priority. start requests enumeration; the reply
 * binds deviceData to the unit with the matching UID and starts communication, and startPolling
 * adds a routing request and a 3-second poll. Routing indexes run AES 0..31, analog or AES_UP
 * 32..63, MADI1 64..127, MADI2 128..191, summing buses 192..195.
 */
package pro.alvetro.directout.controller.andiamo;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.IdleCommandFactory;
import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.controller.util.DirectOutPatchesConverter;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.controller.andiamo.command.EnableIndividualRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.FirmwareRev;
import pro.alvetro.directout.controller.andiamo.command.RequestEnumerationCommand;
import pro.alvetro.directout.controller.andiamo.command.RequestLevelMeterCommand;
import pro.alvetro.directout.controller.andiamo.command.RequestRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetADCalibrationLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetADDACalibrateCommand;
import pro.alvetro.directout.controller.andiamo.command.SetADLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBankRoutingAESOutCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBankRoutingDAOutCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBankRoutingMADI0132OutCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBankRoutingMADI3364OutCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBankRoutingMCCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBus1MasterLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBus2MasterLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBus3MasterLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetBus4MasterLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetClockRangeCommand;
import pro.alvetro.directout.controller.andiamo.command.SetCompleteBusRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetCompleteRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetDACalibrationLevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetDALevelCommand;
import pro.alvetro.directout.controller.andiamo.command.SetDimCommand;
import pro.alvetro.directout.controller.andiamo.command.SetDisplayDarkCommand;
import pro.alvetro.directout.controller.andiamo.command.SetExtendedRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetFanSafeModeCommand;
import pro.alvetro.directout.controller.andiamo.command.SetForceMADIInputCommand;
import pro.alvetro.directout.controller.andiamo.command.SetGPO1Command;
import pro.alvetro.directout.controller.andiamo.command.SetGPO2Command;
import pro.alvetro.directout.controller.andiamo.command.SetGPOPolarityCommand;
import pro.alvetro.directout.controller.andiamo.command.SetGainEnableCommand;
import pro.alvetro.directout.controller.andiamo.command.SetIdentifyDeviceCommand;
import pro.alvetro.directout.controller.andiamo.command.SetInGainCommand;
import pro.alvetro.directout.controller.andiamo.command.SetInP48Command;
import pro.alvetro.directout.controller.andiamo.command.SetMADIChannelCountCommand;
import pro.alvetro.directout.controller.andiamo.command.SetMADIFrameTypeCommand;
import pro.alvetro.directout.controller.andiamo.command.SetMADIRemoteCommand;
import pro.alvetro.directout.controller.andiamo.command.SetMuteAllCommand;
import pro.alvetro.directout.controller.andiamo.command.SetOutGainCommand;
import pro.alvetro.directout.controller.andiamo.command.SetRedundancyMADISettingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetSRC0108Command;
import pro.alvetro.directout.controller.andiamo.command.SetSRC0916Command;
import pro.alvetro.directout.controller.andiamo.command.SetSRC1724Command;
import pro.alvetro.directout.controller.andiamo.command.SetSRC2532Command;
import pro.alvetro.directout.controller.andiamo.command.SetSampleRateCommand;
import pro.alvetro.directout.controller.andiamo.command.SetSyncSourceCommand;
import pro.alvetro.directout.controller.andiamo.command.SetTempHighCommand;
import pro.alvetro.directout.controller.andiamo.command.SetTempLowCommand;
import pro.alvetro.directout.controller.andiamo.command.SetUSBEmbedderRingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetUbit19TransparencyCommand;
import pro.alvetro.directout.controller.andiamo.command.SetUbit1to9TransparencyCommand;
import pro.alvetro.directout.controller.andiamo.command.SetUbit56TransparencyCommand;
import pro.alvetro.directout.controller.andiamo.command.SetUserBitRoutingCommand;
import pro.alvetro.directout.controller.andiamo.command.SetWCKTerm75OhmCommand;
import pro.alvetro.directout.controller.andiamo.jna.AndiamoDataLibraryWrapper;
import pro.alvetro.directout.controller.andiamo.jna.DevData;
import pro.alvetro.directout.controller.andiamo.jna.DeviceList;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Holds one DevData snapshot for the bound unit. Sending goes through command classes that receive
 * this controller. Decoding reads the snapshot's raw fields after AnalyzeData has been given it,
 * and compares them with the objects EventTimeoutBuffer resolves for this virtual device.
 */
public class AndiamoController extends AbstractAndiamoController {

  /**
   * Start of each block in the device's 192-entry routing table: AES 0, analog 32, MADI1 64 (32 +
   * 32) and MADI2 128 (64 + 64). A destination index minus its block start, plus one, is the
   * 1-based channel number. Index 70, for example, is MADI1 channel 7.
   */
  private final int AES_DEST_ROUTING_OFFSET = 0;
  private final int ANALOG_DEST_ROUTING_OFFSET = 32;
  private final int MADI1_DEST_ROUTING_OFFSET = ANALOG_DEST_ROUTING_OFFSET + 32;
  private final int MADI2_DEST_ROUTING_OFFSET = MADI1_DEST_ROUTING_OFFSET + 64;

  /**
   * Sources reuse the destination block starts with the same values, so one index names the same
   * channel whether it is read as an input or an output. The summing buses add a fifth block that
   * exists for sources only.
   */
  private final int AES_SOUR_ROUTING_OFFSET = AES_DEST_ROUTING_OFFSET;
  private final int ANALOG_SOUR_ROUTING_OFFSET = ANALOG_DEST_ROUTING_OFFSET;
  private final int MADI1_SOUR_ROUTING_OFFSET = MADI1_DEST_ROUTING_OFFSET;
  private final int MADI2_SOUR_ROUTING_OFFSET = MADI2_DEST_ROUTING_OFFSET;
  /**
   * Works out to 64 + 64 + 64 = 192, so the four summing buses are source indexes 192..195, just
   * past the last MADI2 slot at 191.
   */
  private final int SUMMING_BUSS_SOUR_ROUTING_OFFSET = MADI2_SOUR_ROUTING_OFFSET + 64;
  /**
   * Returned by channelInIdToRouting for a type name it does not handle. Cast to a byte it is -1,
   * the same byte convertDirectOutToAndiamoByteArray writes for an unpatched output. routingChange
   * reads it back unsigned as 255, which is not below 196, so it becomes an unpatched entry in the
   * patch map.
   */
  private final int NO_ROUTE = 255;

  /**
   * Compared in receiveData with the string form of each enumerated device's UID to pick which
   * unit on the port this controller drives; set once from the state guard.
   */
  private final String deviceUniqueID;
  private final AndiamoLoggerController andiamoLoggerController = new AndiamoLoggerController();

  /**
   * Raw device state. It is passed to AnalyzeData on every receive and read by the decoders and by
   * the pad/phantom command builder. It starts as a freshly built DevData and is replaced by the
   * matching device-list entry when the enumeration reply arrives. getDeviceData hands out this
   * same reference.
   */
  private DevData deviceData;
  /**
   * Stays null until the enumeration reply is handled, so levelMeterChange relies on enumeration
   * having been processed before any meter data arrives.
   */
  private AndiamoLevelMeterService levelMeterService;
  /**
   * Translates between channel ids and the ordinals that serve as keys (outputs) and values
   * (inputs) of a DirectOut patch map, in both directions.
   */
  private final DirectOutPatchesConverter patchesConverter;
  /**
   * Time stamped by setRoutingRequestTime. routingChange drops device routing when the DirectOut
   * timestamp is later than this value. The field is 0 until first set, so before then any
   * positive timestamp causes the drop.
   */
  private long routingRequestTime;

  /**
   * Takes the communication strategy and unique id from the guard and prepares a patches converter
   * for this virtual device. The data library wrapper is not created here but in start, once the
   * port name is known.
   */
  public AndiamoController(ControllerStateGuard context, Long virtualDeviceId) {
    super(virtualDeviceId);
    setControllerStateGuard(context);
    setCommunicationStrategy(context.getCommunicationStrategy());
    deviceData = new DevData();
    deviceUniqueID = context.getUniqueId();
    patchesConverter = new DirectOutPatchesConverter();
    // The converter is told to load its data from the network source and to scope it to this
    // virtual device before load is called.
    patchesConverter.setDataSource(DirectOutPatchesConverter.Source.NETWORK);
    patchesConverter.setVirtualDeviceId(virtualDeviceId);
    // A failed load is only logged, so the controller is still constructed and later routing
    // conversion works with the converter in whatever state load left it.
    try {
      patchesConverter.load();
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @Override
  protected synchronized void recallSnapshot(Integer snapshotOrdinal) {
    super.recallSnapshot(snapshotOrdinal);
    getCommandInvoker().addHighPriorityCommand(this, new SetIdentifyDeviceCommand(this, true));
  }

  @Override
  public void start() throws Exception {
    super.start();
    String portName = getCommunicationStrategy().getPortName();
    andiamoDataLibraryWrapper = AndiamoDataLibraryWrapper.wrapperFactory(portName);
    // Runs at once instead of being queued. The rest of setup (device binding, firmware and UID
    // publishing, level meters, startCommunication) waits for the enumeration reply handled in
    // receiveData.
    getCommandInvoker().executeNow(new RequestEnumerationCommand(this));
  }

  /**
   * Maps one changed property key to the matching set command and queues it at high priority.
   * Values are read with the type each key expects: Integer, Boolean, Double or a list. Keys
   * without a case are ignored. Apart from identifyDevice, nothing here writes properties back;
   * the model picks up the device's actual state when stateChange later decodes it.
   */
  public void propertyChanged(Property property) {
    switch (property.getKey()) {
      // stateChange reads clock range back from two bits, so 0..3 is the range that round-trips. A
      // change there also resets the valid channel counts of the MADI types.
      case "clockRange": {
        Integer value = property.getValue();
        Command clockRangeCommand = new SetClockRangeCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, clockRangeCommand);
        break;
      }
      case "sampleRate": {
        Integer value = property.getValue();
        Command sampleRateCommand = new SetSampleRateCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, sampleRateCommand);
        break;
      }
      case "WCKTerm75Ohm": {
        Boolean boolValue = property.getValue();
        Command WCKTerm75OhmCommand = new SetWCKTerm75OhmCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, WCKTerm75OhmCommand);
        break;
      }
      case "syncSource": {
        Integer value = property.getValue();
        Command syncSourceCommand = new SetSyncSourceCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, syncSourceCommand);
        break;
      }
      case "fanSafeMode": {
        Boolean boolValue = property.getValue();
        Command fanSafeModeCommand = new SetFanSafeModeCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, fanSafeModeCommand);
        break;
      }
      case "USBEmbedderRing": {
        Boolean boolValue = property.getValue();
        Command USBEmbedderRingCommand = new SetUSBEmbedderRingCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, USBEmbedderRingCommand);
        break;
      }
      // Splits the value 0..4 into a redundancy mode and a force-input flag: 0 → (0,0), 1 → (1,0),
      // 2 → (2,0), 3 → (1,1), 4 → (2,1). For example, 4 sends mode 2 with force 1. stateChange
      // recombines the two device fields the same way.
      case "redundancySetting": {
        int newRedValue = 0;
        int newForceValue = 0;
        Integer propertyValue = property.getValue();
        switch (propertyValue) {
          case 0:
            newRedValue = 0;
            newForceValue = 0;
            break;
          case 1:
            newRedValue = 1;
            newForceValue = 0;
            break;
          case 2:
            newRedValue = 2;
            newForceValue = 0;
            break;
          case 3:
            newRedValue = 1;
            newForceValue = 1;
            break;
          case 4:
            newRedValue = 2;
            newForceValue = 1;
            break;
          // Any other value leaves both at 0, so an out-of-range setting still queues mode 0 and
          // force 0.
          default:
            break;
        }
        // The commands are queued to set mode 0 first, then the new mode, then the force flag. The
        // new mode is therefore always preceded by a reset in the queue, even when it is itself 0.
        Command reset = new SetRedundancyMADISettingCommand(this, 0);
        getCommandInvoker().addHighPriorityCommand(this, reset);
        Command command = new SetRedundancyMADISettingCommand(this, newRedValue);
        getCommandInvoker().addHighPriorityCommand(this, command);
        Command command1 = new SetForceMADIInputCommand(this, newForceValue);
        getCommandInvoker().addHighPriorityCommand(this, command1);
        break;
      }
      // stateChange decodes DA level from bits 3,2 and AD level from bits 1,0 of dwAnalogLevel, so
      // 0..3 are the values that read back unchanged.
      case "DALevel": {
        Integer value = property.getValue();
        Command DALevelCommand = new SetDALevelCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, DALevelCommand);
        break;
      }
      case "ADLevel": {
        Integer value = property.getValue();
        Command ADLevelCommand = new SetADLevelCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, ADLevelCommand);
        break;
      }
      case "ADDACalibrateEnabled": {
        Boolean addaCalibrateEnabled = property.getValue();
        Command addaCalibrate = new SetADDACalibrateCommand(this, addaCalibrateEnabled);
        getCommandInvoker().addHighPriorityCommand(this, addaCalibrate);
        break;
      }
      // Calibration levels are Doubles in dB. stateChange reads them back through
      // calibrationFromDevice, rounded to two decimals.
      case "DACalibrationLevel": {
        Double daLevel = property.getValue();
        Command DACalibrationLevelCommand = new SetDACalibrationLevelCommand(this, daLevel);
        getCommandInvoker().addHighPriorityCommand(this, DACalibrationLevelCommand);
        break;
      }
      case "ADCalibrationLevel": {
        Double adLevel = property.getValue();
        Command ADCalibrationLevelCommand = new SetADCalibrationLevelCommand(this, adLevel);
        getCommandInvoker().addHighPriorityCommand(this, ADCalibrationLevelCommand);
        break;
      }
      case "ubit56Transparecy": {
        Boolean boolValue = property.getValue();
        Command ubit56TransparecyCommand = new SetUbit56TransparencyCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, ubit56TransparecyCommand);
        break;
      }
      case "ubit19Transparecy": {
        Boolean boolValue = property.getValue();
        Command ubit19TransparecyCommand = new SetUbit19TransparencyCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, ubit19TransparecyCommand);
        break;
      }
      case "ubit1to9Transparecy": {
        Boolean boolValue = property.getValue();
        Command ubit1to9TransparecyCommand = new SetUbit1to9TransparencyCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, ubit1to9TransparecyCommand);
        break;
      }
      // Frame type and channel count are single bits in dwMADISetting, so 0 and 1 are the values
      // that read back.
      case "MADIFrameType": {
        Integer value = property.getValue();
        Command MADIFrameTypeCommand = new SetMADIFrameTypeCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, MADIFrameTypeCommand);
        break;
      }
      case "MADIChannelCount": {
        Integer value = property.getValue();
        Command MADIChannelCountCommand = new SetMADIChannelCountCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, MADIChannelCountCommand);
        break;
      }
      case "GPOPolarity": {
        Boolean boolValue = property.getValue();
        Command GPOPolarityCommand = new SetGPOPolarityCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, GPOPolarityCommand);
        break;
      }
      case "GPO1": {
        Boolean boolValue = property.getValue();
        Command GPO1Command = new SetGPO1Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, GPO1Command);
        break;
      }
      case "GPO2": {
        Boolean boolValue = property.getValue();
        Command GPO2Command = new SetGPO2Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, GPO2Command);
        break;
      }
      case "SRC2532": {
        Boolean boolValue = property.getValue();
        Command SRC2532Command = new SetSRC2532Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, SRC2532Command);
        break;
      }
      case "SRC1724": {
        Boolean boolValue = property.getValue();
        Command SRC1724Command = new SetSRC1724Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, SRC1724Command);
        break;
      }
      case "SRC0916": {
        Boolean boolValue = property.getValue();
        Command SRC0916Command = new SetSRC0916Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, SRC0916Command);
        break;
      }
      case "SRC0108": {
        Boolean boolValue = property.getValue();
        Command SRC0108Command = new SetSRC0108Command(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, SRC0108Command);
        break;
      }
      // The limits are read back in stateChange as whole numbers taken straight from cTempLow and
      // cTempHigh.
      case "tempLowerLimit": {
        Integer value = property.getValue();
        Command tempLowerLimitCommand = new SetTempLowCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, tempLowerLimitCommand);
        break;
      }
      case "tempUpperLimit": {
        Integer value = property.getValue();
        Command tempUpperLimitCommand = new SetTempHighCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, tempUpperLimitCommand);
        break;
      }
      case "displayDark": {
        Boolean boolValue = property.getValue();
        Command displayDarkCommand = new SetDisplayDarkCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, displayDarkCommand);
        break;
      }
      case "userBitRouting": {
        Integer value = property.getValue();
        Command userBitRoutingCommand = new SetUserBitRoutingCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, userBitRoutingCommand);
        break;
      }
      // Besides queuing identify, republishes the cUniqueID status property from the current
      // deviceData, so the displayed UID is the one of the unit being identified.
      case "identifyDevice": {
        Command identifyDeviceCommand = new SetIdentifyDeviceCommand(this, true);
        getCommandInvoker().addHighPriorityCommand(this, identifyDeviceCommand);
        // cUniqueID lives in the status property map of the virtual device rather than its
        // settings map, so its id is looked up there.
        Long proId = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId()).getStatusPropertyMap().get("cUniqueID");
        Property pro = EventTimeoutBuffer.getProperty(proId);
        // A failure while building the UID string is logged as a warning, and the property is
        // still published, carrying its previous value.
        try {
          pro.setValue(new UID(deviceData.cUniqueID).toString());
        } catch (Exception e) {
          LogManager.getLogger().warn(e.getMessage(), e);
        }
        EventTimeoutBuffer.setPropertyLowPriority(pro);
        break;
      }
      case "extendedRouting": {
        Boolean boolValue = property.getValue();
        Command extendedRoutingCommand = new SetExtendedRoutingCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, extendedRoutingCommand);
        break;
      }
      case "MADIRemote": {
        Integer value = property.getValue();
        Command MADIRemoteCommand = new SetMADIRemoteCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, MADIRemoteCommand);
        break;
      }
      // stateChange reads the dim level back from bit 3 of two separate lock-state bytes, giving
      // 0..3.
      case "frontPanelDIM": {
        Integer value = property.getValue();
        Command frontPanelDIMCommand = new SetDimCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, frontPanelDIMCommand);
        break;
      }
      case "gainEnabled": {
        Boolean boolValue = property.getValue();
        Command gainEnabledCommand = new SetGainEnableCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, gainEnabledCommand);
        break;
      }
      case "muteAll": {
        Boolean boolValue = property.getValue();
        Command muteAllCommand = new SetMuteAllCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, muteAllCommand);
        break;
      }
      case "individualRoutingEnable": {
        Boolean boolValue = property.getValue();
        Command individualRoutingEnableCommand = new EnableIndividualRoutingCommand(this, boolValue);
        getCommandInvoker().addHighPriorityCommand(this, individualRoutingEnableCommand);
        break;
      }
      case "bankRoutingMC": {
        Integer value = property.getValue();
        Command bankRoutingMCCommand = new SetBankRoutingMCCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, bankRoutingMCCommand);
        break;
      }
      // The DA and AES output banks read back as three-bit fields, 0..7, from cRouting1; the MADI
      // output banks come from cRouting2.
      case "bankRoutingDAOut": {
        Integer value = property.getValue();
        Command bankRoutingDAOutCommand = new SetBankRoutingDAOutCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, bankRoutingDAOutCommand);
        break;
      }
      case "bankRoutingAESOut": {
        Integer value = property.getValue();
        Command bankRoutingAESOutCommand = new SetBankRoutingAESOutCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, bankRoutingAESOutCommand);
        break;
      }
      case "bankRoutingMADI3364Out": {
        Integer value = property.getValue();
        Command bankRoutingMADI3364OutCommand = new SetBankRoutingMADI3364OutCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, bankRoutingMADI3364OutCommand);
        break;
      }
      case "bankRoutingMADI0132Out": {
        Integer value = property.getValue();
        Command bankRoutingMADI0132OutCommand = new SetBankRoutingMADI0132OutCommand(this, value);
        getCommandInvoker().addHighPriorityCommand(this, bankRoutingMADI0132OutCommand);
        break;
      }
      // A null list returns before any command is built. Otherwise the whole bus routing list is
      // sent in one command.
      case "busRouting": {
        List<Integer> newBusRouting = property.getValue();
        if (newBusRouting == null) return;
        Command busRoutingCommand = new SetCompleteBusRoutingCommand(this, newBusRouting);
        getCommandInvoker().addHighPriorityCommand(this, busRoutingCommand);
        break;
      }
    }
  }

  /**
   * Only input ordinals 0..31 reach the device here; all other inputs are ignored.
   */
  public void channelInChanged(ChannelIn channelIn) {
    int channelInOrdinal = channelIn.getOrdinal();
    if (channelInOrdinal < 32) analogInChanged(channelIn);
  }

  /**
   * Sends two commands for one input: its gain, and a pad/phantom byte in which bit 0 is pad and
   * bit 1 is phantom power. The ordinal is used directly as the device index, 0..31, matching the
   * list position inGainChange reads back.
   */
  private void analogInChanged(@NotNull ChannelIn channelIn) {
    int idx = channelIn.getOrdinal();
    // byteValue truncates the level and keeps the low eight bits, so 40.7 becomes 40 and values
    // outside -128..127 wrap around.
    byte newGain = channelIn.getLevel().byteValue();
    boolean newPad = channelIn.isPad();
    boolean new48V = channelIn.isPhantom();
    Command gainCommand = new SetInGainCommand(this, newGain, idx);
    getCommandInvoker().addHighPriorityCommand(this, gainCommand);
    // Starts from the device's current byte, so bits other than 0 and 1 are sent back unchanged.
    // For example, 0b0100 with pad on and phantom off becomes 0b0101.
    byte newValue = deviceData.cP48[idx];
    newValue = Bits.setBit(newValue, 0, newPad);
    newValue = Bits.setBit(newValue, 1, new48V);
    Command command = new SetInP48Command(this, newValue, idx);
    getCommandInvoker().addHighPriorityCommand(this, command);
  }

  /**
   * Dispatches by ordinal: 0..31 are analog outputs, 160..191 AES outputs, and 192 and above
   * summing-bus masters. Ordinals 32..159 send nothing.
   */
  public void channelOutChanged(ChannelOut channelOut) {
    int channelOutOrdinal = channelOut.getOrdinal();
    if (channelOutOrdinal < 32) analogOutChanged(channelOut);
    else if (channelOutOrdinal >= 160 && channelOutOrdinal < 192) AESOutChanged(channelOut);
    else if (channelOutOrdinal >= 192) summingBusChanged(channelOut);
  }

  /**
   * Analog output gains sit 32 entries after the AES output gains on the device, so channel number
   * 1 goes to index 32. outIdxGainChange reads them back with the same offset.
   */
  private void analogOutChanged(@NotNull ChannelOut channelOut) {
    int idx = getIdxValue(channelOut);
    byte newGain = getNewGainValue(channelOut);
    Command command = new SetOutGainCommand(this, newGain, idx + 32);
    getCommandInvoker().addHighPriorityCommand(this, command);
  }

  /**
   * AES output gains start at device index 0, so channel number 5 is index 4.
   */
  private void AESOutChanged(@NotNull ChannelOut channelOut) {
    int idx = getIdxValue(channelOut);
    byte newGain = getNewGainValue(channelOut);
    Command command = new SetOutGainCommand(this, newGain, idx);
    getCommandInvoker().addHighPriorityCommand(this, command);
  }

  /**
   * Converts a 1-based channel number to the 0-based device index; number 1 gives 0.
   */
  private int getIdxValue(@NotNull ChannelOut channelOut) {
    int idx = channelOut.getNumber();
    idx--;
    return idx;
  }

  /**
   * Levels are truncated to an int before the clamp: 25.4 sends 18, -120.0 sends -90 and -12.7
   * sends -12. Because no unmuted value falls below -90, outIdxGainChange can treat a device gain
   * under -90 as mute.
   */
  private byte getNewGainValue(@NotNull ChannelOut channelOut) {
    // -91 dB is sent for a muted output; unmuted levels are clamped to -90..18
    byte newGain = (byte) 0xA5;
    if (channelOut.getMute() == false) {
      int intValue = channelOut.getLevel().intValue();
      if (intValue > 18) intValue = 18;
      if (intValue < -90) intValue = -90;
      newGain = (byte) intValue;
    }
    return newGain;
  }

  /**
   * Bus masters 1..4 take their level in 6 dB steps, sent as a step count. Channel numbers other
   * than 1..4 send nothing.
   */
  private void summingBusChanged(@NotNull ChannelOut channelOut) {
    switch (channelOut.getNumber()) {
      case 1: {
        Double level = channelOut.getLevel();
        // Negating and dividing by 6 turns dB into steps: -18.0 gives 3. Integer division
        // truncates, so -20.0 also gives 3, which stateChange reads back as -18. A level of 0 or
        // above gives a count of 0 or less.
        Integer intLevel = -1 * level.intValue() / 6;
        Command bus1Command = new SetBus1MasterLevelCommand(this, intLevel);
        getCommandInvoker().addHighPriorityCommand(this, bus1Command);
        break;
      }
      case 2: {
        Double level = channelOut.getLevel();
        Integer intLevel = -1 * level.intValue() / 6;
        Command bus2Command = new SetBus2MasterLevelCommand(this, intLevel);
        getCommandInvoker().addHighPriorityCommand(this, bus2Command);
        break;
      }
      case 3: {
        Double level = channelOut.getLevel();
        Integer intLevel = -1 * level.intValue() / 6;
        Command bus3Command = new SetBus3MasterLevelCommand(this, intLevel);
        getCommandInvoker().addHighPriorityCommand(this, bus3Command);
        break;
      }
      case 4: {
        Double level = channelOut.getLevel();
        Integer intLevel = -1 * level.intValue() / 6;
        Command bus4Command = new SetBus4MasterLevelCommand(this, intLevel);
        getCommandInvoker().addHighPriorityCommand(this, bus4Command);
        break;
      }
    }
  }

  /**
   * Converts the whole patch map and sends it as one complete-routing command. If conversion
   * throws, the error is logged and no command is queued.
   */
  public void directOutChanged(DirectOut directOut) {
    byte[] tmp = null;
    try {
      tmp = convertDirectOutToAndiamoByteArray(directOut);
      getCommandInvoker().addHighPriorityCommand(this, new SetCompleteRoutingCommand(this, tmp));
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * For each of the 192 device destinations, finds the output channel id and turns it into its
   * patch-map key. It then looks up the patched input ordinal, converts that back to a channel id,
   * and finally to a source index byte. The virtual device comes from the DirectOut, not from this
   * controller's id.
   */
  private byte[] convertDirectOutToAndiamoByteArray(DirectOut directOut) throws Exception {
    long virtualDeviceIdentifier = directOut.getVirtualDeviceIdentifier();
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceIdentifier);
    Map<Integer, Integer> patches = directOut.getPatches();
    byte[] tmp = new byte[192];
    for (int routingPos = 0; routingPos < 192; routingPos++) {
      Long channelOutId = routingToChannelOutId(virtualDevice, routingPos);
      Integer key = patchesConverter.outIdToOrdinal(channelOutId);
      Integer ordinal = patches.get(key);
      Long channelInId = patchesConverter.inOrdinalToId(ordinal);
      // -1 as a byte is 255 unsigned, the same value as NO_ROUTE, which routingChange reads back
      // as an unpatched output.
      if (channelInId == null) {
        tmp[routingPos] = -1;
      } else {
        // Source indexes 128..195 do not fit a signed byte, so MADI2 channel 1 (index 128) is
        // stored as -128. routingChange undoes this with Byte.toUnsignedInt.
        int src = channelInIdToRouting(channelInId);
        tmp[routingPos] = (byte) src;
      }
    }
    return tmp;
  }

  /**
   * Picks the output channel type whose name routingToChannelTypeOut gives for this index, and
   * returns the channel at the in-block position. findFirst().get() throws NoSuchElementException
   * when no type matches, including every index of 192 or more, whose type name is null.
   */
  private Long routingToChannelOutId(VirtualDevice virtualDevice, int routing) {
    List<Long> channelTypeOutList = virtualDevice.getChannelTypeOutList();
    List<ChannelTypeOut> channelTypeOuts = EventTimeoutBuffer.resolve(channelTypeOutList, ChannelTypeOut.class);
    ChannelTypeOut cto = channelTypeOuts.stream().filter(channelTypeOut -> {
      String typeOut = routingToChannelTypeOut(routing);
      return channelTypeOut.getTypeName().equals(typeOut);
    }).findFirst().get();
    int index = routingToChannelOutNumber(routing);
    return cto.getChannelOutList().get(index);
  }

  /**
   * Input-side counterpart. It also covers 192..195, which resolve to the SUM type, and throws
   * NoSuchElementException for indexes with no matching type.
   */
  private Long routingToChannelInId(VirtualDevice virtualDevice, int routing) {
    List<Long> channelTypeInList = virtualDevice.getChannelTypeInList();
    List<ChannelTypeIn> channelTypeIns = EventTimeoutBuffer.resolve(channelTypeInList, ChannelTypeIn.class);
    ChannelTypeIn cti = channelTypeIns.stream().filter(channelTypeIn -> {
      String routingToChannelTypeIn = routingToChannelTypeIn(routing);
      return channelTypeIn.getTypeName().equals(routingToChannelTypeIn);
    }).findFirst().get();
    int index = routingToChannelInNumber(routing);
    return cti.getChannelInList().get(index);
  }

  /**
   * On the AES model the first two blocks are named AES_DW and AES_UP instead of AES and ANALOG.
   * isAndiamoAES must therefore reflect the bound device before routing is converted. Index 100,
   * for instance, gives MADI1.
   */
  private String routingToChannelTypeOut(int routing) {
    if (routing < 32) if (isAndiamoAES()) return "AES_DW"; else return "AES";
    if (routing < 64) if (isAndiamoAES()) return "AES_UP"; else return "ANALOG";
    if (routing < 128) return "MADI1";
    if (routing < 192) return "MADI2";
    return null;
  }

  /**
   * Subtracts the block start: 100 - 64 = 36, the 0-based position in that type's channel list.
   * Indexes of 192 or more return -1.
   */
  private int routingToChannelOutNumber(int routing) {
    if (routing < 32) return routing - AES_SOUR_ROUTING_OFFSET;
    if (routing < 64) return routing - ANALOG_SOUR_ROUTING_OFFSET;
    if (routing < 128) return routing - MADI1_SOUR_ROUTING_OFFSET;
    if (routing < 192) return routing - MADI2_SOUR_ROUTING_OFFSET;
    return -1;
  }

  /**
   * Same mapping as for outputs, plus indexes 192..195 named SUM. Anything larger returns null.
   */
  private String routingToChannelTypeIn(int routing) {
    if (routing < 32) if (isAndiamoAES()) return "AES_DW"; else return "AES";
    if (routing < 64) if (isAndiamoAES()) return "AES_UP"; else return "ANALOG";
    if (routing < 128) return "MADI1";
    if (routing < 192) return "MADI2";
    if (routing < 192 + 4) return "SUM";
    return null;
  }

  /**
   * Summing buses become positions 0..3; for example, 194 - 192 = 2, the third bus.
   */
  private int routingToChannelInNumber(int routing) {
    if (routing < 32) return routing - AES_DEST_ROUTING_OFFSET;
    if (routing < 64) return routing - ANALOG_DEST_ROUTING_OFFSET;
    if (routing < 128) return routing - MADI1_DEST_ROUTING_OFFSET;
    if (routing < 192) return routing - MADI2_DEST_ROUTING_OFFSET;
    if (routing < 192 + 4) return routing - SUMMING_BUSS_SOUR_ROUTING_OFFSET;
    return -1;
  }

  /**
   * Inverse of the two lookups above: block start plus the 1-based channel number minus one. MADI2
   * channel 3 gives 128 + 3 - 1 = 130, and SUM channel 2 gives 193. Both AES type names share
   * block 0, and ANALOG and AES_UP share block 32.
   */
  private int channelInIdToRouting(long channelInId) {
    ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelInId);
    ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(channelIn.getChannelTypeInId());
    switch (channelTypeIn.getTypeName()) {
      case "AES":
      case "AES_DW":
        return AES_DEST_ROUTING_OFFSET + channelIn.getNumber() - 1;
      case "ANALOG":
      case "AES_UP":
        return ANALOG_DEST_ROUTING_OFFSET + channelIn.getNumber() - 1;
      case "MADI1":
        return MADI1_DEST_ROUTING_OFFSET + channelIn.getNumber() - 1;
      case "MADI2":
        return MADI2_DEST_ROUTING_OFFSET + channelIn.getNumber() - 1;
      case "SUM":
        return SUMMING_BUSS_SOUR_ROUTING_OFFSET + channelIn.getNumber() - 1;
      // Unknown type names give NO_ROUTE rather than an exception.
      default:
        return NO_ROUTE;
    }
  }

  /**
   * Runs after the base polling setup. It calls ResetShadow on the wrapper, resolves the device's
   * property map, queues one routing request at low priority, and then schedules
   * UpdateValuesPolling.
   */
  @Override
  protected void startPolling() {
    super.startPolling();
    getAndiamoDataLibraryWrapper().ResetShadow();
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
    EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
    UpdateValuesPolling updateValuesPolling = new UpdateValuesPolling(this);
    RequestRoutingCommand routingCommand = new RequestRoutingCommand(this);
    getCommandInvoker().addLowPriorityCommand(this, routingCommand);
    // Runs immediately and then every 3000 ms at a fixed rate; the returned future is kept in
    // pollingThread.
    pollingThread = Executor.getScheduledExecutorService().scheduleAtFixedRate(
      updateValuesPolling,
      0L,
      3000L,
      TimeUnit.MILLISECONDS
    );
  }

  /**
   * Handles one read from the communication strategy. A non-zero AnalyzeData result is logged as a
   * data error and the change code is ignored. With result 0 the change code picks the handler: 1
   * state, 2 routing, 4 gains, 5 level meters, 6 enumeration; other codes do nothing.
   */
  public void receiveData() throws Exception {
    ByteBuffer prepared = getCommunicationStrategy().read();
    // One-element int buffer that AnalyzeData receives for the change code; change.get() then
    // reads position 0 of that array.
    IntBuffer change = IntBuffer.wrap(new int[1]);
    // AnalyzeData gets the buffer, the current DevData, a byte count taken from the buffer's
    // limit, and the change-code buffer.
    int state = getAndiamoDataLibraryWrapper().AnalyzeData(prepared, deviceData, prepared.limit(), change);
    int changeVal = change.get();
    switch (state) {
      case 0:
        switch (changeVal) {
          case 1:
            stateChange();
            break;
          case 2:
            routingChange();
            break;
          case 4:
            gainChange();
            break;
          case 5:
            levelMeterChange();
            break;
          case 6:
            // Walks the linked device list for the entry whose UID string matches deviceUniqueID
            // and adopts that entry's DevData. deviceData is cleared first, so when no entry
            // matches it stays null and the method throws, leaving later handlers without device
            // data.
            DeviceList deviceList = getAndiamoDataLibraryWrapper().GetDeviceList();
            deviceData = null;
            while (deviceList != null) {
              if (new UID(deviceList.devData.cUniqueID).toString().equals(deviceUniqueID)) {
                deviceData = deviceList.devData;
                break;
              }
              deviceList = deviceList.next;
            }
            if (deviceData == null) throw new Exception(deviceUniqueID + " not found!");
            // With the device bound, its UID and firmware revision are written into the status
            // properties and published at low priority.
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
            Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
            Map<String, Property> properties = EventTimeoutBuffer.resolve(propertyMap, Property.class);
            Property property = properties.get("cUniqueID");
            property.setValue(new UID(deviceData.cUniqueID).toString());
            EventTimeoutBuffer.setPropertyLowPriority(property);
            Property firmware = properties.get("cFirmware");
            // The firmware revision is built from the second cFirmware byte first, then the first
            // byte.
            firmware.setValue(new FirmwareRev(deviceData.cFirmware[1], deviceData.cFirmware[0]).toString());
            EventTimeoutBuffer.setPropertyLowPriority(firmware);
            // The factory is built with RequestLevelMeterCommand as its command class and
            // registered as this controller's idle command factory.
            IdleCommandFactory idleCommandFactory = new IdleCommandFactory(this, RequestLevelMeterCommand.class);
            getCommandInvoker().setIdleCommandFactory(this, idleCommandFactory);
            // Created here, before startCommunication, so level-meter data handled by
            // levelMeterChange has a service to go to.
            levelMeterService = new AndiamoLevelMeterService(getVirtualDeviceId());
            // Points the library at the chosen device, passing its UID bytes, before communication
            // is started.
            andiamoDataLibraryWrapper.SwitchDevice(deviceData, ByteBuffer.wrap(deviceData.cUniqueID));
            startCommunication();
            break;
        }
        break;
      default:
        LogManager.getLogger(getClass()).error("Data error");
        break;
    }
  }

  /**
   * Output gains are refreshed for every model; input gains only for model code 11.
   */
  private void gainChange() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
    outGainChange(virtualDevice);
    if (deviceData.cModel == 11) inGainChange(virtualDevice);
  }

  /**
   * Walks the first input channel type and pairs list position i with entry i of cInGain and cP48,
   * so list order must match device order. Bit 0 of cP48 is pad and bit 1 phantom, the same layout
   * analogInChanged writes.
   */
  private void inGainChange(VirtualDevice virtualDevice) {
    Long analogChannelTypeId = virtualDevice.getChannelTypeInList().get(0);
    ChannelTypeIn analogChannelType = EventTimeoutBuffer.getChannelTypeIn(analogChannelTypeId);
    List<ChannelIn> channelIns = EventTimeoutBuffer.resolve(analogChannelType.getChannelInList(), ChannelIn.class);
    for (int i = 0; i < channelIns.size(); i++) {
      ChannelIn channelIn = channelIns.get(i);
      double devGain = deviceData.cInGain[i];
      boolean devPad = Bits.getBit(deviceData.cP48[i], 0) == 1;
      boolean dev48 = Bits.getBit(deviceData.cP48[i], 1) == 1;
      Double oldGain = channelIn.getLevel();
      boolean oldPad = channelIn.isPad();
      boolean oldPhantom = channelIn.isPhantom();
      // An input whose level, pad and phantom all match the device is skipped. Otherwise all three
      // are overwritten and the channel is published at low priority.
      if (oldGain == devGain && oldPad == devPad && oldPhantom == dev48) continue;
      channelIn.setLevel(devGain);
      channelIn.setPad(devPad);
      channelIn.setPhantom(dev48);
      EventTimeoutBuffer.setChannelInLowPriority(channelIn);
    }
  }

  private void outGainChange(VirtualDevice virtualDevice) {
    outAnalogGainChange(virtualDevice);
    outAESGainChange(virtualDevice);
  }

  /**
   * The first output channel type is read with device offset 32, matching analogOutChanged.
   */
  private void outAnalogGainChange(VirtualDevice virtualDevice) {
    outIdxGainChange(virtualDevice, 0, 32);
  }

  /**
   * The output type at list position 3 is read with offset 0, matching AESOutChanged.
   */
  private void outAESGainChange(VirtualDevice virtualDevice) {
    outIdxGainChange(virtualDevice, 3, 0);
  }

  /**
   * Copies device output gains into one output channel type: list position i reads cOutGain[i +
   * offset]. For example, analog position 2 reads cOutGain[34].
   */
  private void outIdxGainChange(VirtualDevice virtualDevice, Integer channelTypeOutIdx, int offset) {
    Long analogChannelTypeId = virtualDevice.getChannelTypeOutList().get(channelTypeOutIdx);
    ChannelTypeOut analogChannelType = EventTimeoutBuffer.getChannelTypeOut(analogChannelTypeId);
    List<ChannelOut> channelOuts = EventTimeoutBuffer.resolve(analogChannelType.getChannelOutList(), ChannelOut.class);
    for (int i = 0; i < channelOuts.size(); i++) {
      ChannelOut channelOut = channelOuts.get(i);
      double devGain = deviceData.cOutGain[i + offset];
      // A device gain under -90 counts as muted, since unmuted values are clamped to -90 or above
      // before sending.
      boolean devMute = devGain < -90.0d;
      Double oldLevel = channelOut.getLevel();
      Boolean oldMute = channelOut.getMute();
      // Skips the channel when its mute state is unchanged and it is muted, or when the mute state
      // is unchanged and the level already matches. For example, a muted channel whose device gain
      // moves from -91 to -95 is left alone.
      if (devMute == oldMute && devMute || devMute == oldMute && devGain == oldLevel) continue;
      channelOut.setMute(devMute);
      // A muted channel keeps its stored level, so the mute value from the device never replaces
      // it.
      if (!devMute) {
        channelOut.setLevel(devGain);
      }
      EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
    }
  }

  /**
   * Hands the meter array from deviceData to the service created during enumeration.
   */
  private void levelMeterChange() {
    levelMeterService.setData(deviceData.fLevel);
  }

  /**
   * Rebuilds the DirectOut patch map from the device's 192-entry routing table, then refreshes the
   * busRouting property from the device's bus routing bytes.
   */
  private void routingChange() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
    DirectOut directOut = EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId());
    // If the model's DirectOut is newer than the last routing request, the device data is dropped
    // and the log calls it old. With routingRequestTime still 0, this happens for any positive
    // timestamp.
    if (directOut.getTimestamp() > routingRequestTime) {
      LogManager.getLogger(getClass()).info("Received old andiamo routing data");
      return;
    }
    // The map is cleared before refilling, so a failure midway leaves only the entries written
    // before it.
    directOut.getPatches().clear();
    try {
      for (int i = 0; i < 192; i++) {
        Long channelOutId = routingToChannelOutId(virtualDevice, i);
        Integer key = patchesConverter.outIdToOrdinal(channelOutId);
        // Read unsigned, so bytes stored as negatives come back as 128..255; 0xFF becomes 255.
        int routing = Byte.toUnsignedInt(deviceData.cRouting[i]);
        // anything past the four summing buses is treated as unrouted
        if (routing >= 196) {
          directOut.getPatches().put(key, -1);
        } else {
          // Indexes 0..195 resolve to an input channel, with 192..195 naming the summing buses,
          // and that input's ordinal becomes the patch value for this output's key.
          Long channelInId = routingToChannelInId(virtualDevice, routing);
          Integer value = patchesConverter.inIdToOrdinal(channelInId);
          directOut.getPatches().put(key, value);
        }
      }
    } catch (Exception e) {
      // A lookup failure ends the loop and is logged; the partly filled map is still published
      // below.
      LogManager.getLogger().error(e.getMessage(), e);
    }
    EventTimeoutBuffer.setDirectOutLowPriority(directOut);
    Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
    Map<String, Property> properties = EventTimeoutBuffer.resolve(propertyMap, Property.class);
    Property busRoutingProperty = properties.get("busRouting");
    // Each bus routing byte is widened as a signed value, so a byte of 0x80 or above becomes
    // negative in the list.
    byte[] cBusRouting = deviceData.cBusRouting;
    List<Integer> busRouting = new ArrayList<>();
    for (byte b : cBusRouting) busRouting.add((int) b);
    if (busRouting != busRoutingProperty.getValue()) {
      busRoutingProperty.setValue(busRouting);
      EventTimeoutBuffer.setPropertyLowPriority(busRoutingProperty);
    }
  }

  /**
   * Decodes the packed status bytes into settings (properties) and read-only status
   * (statusProperties). Two-bit fields are read as bit1 * 2 + bit0 and three-bit fields as bit2 *
   * 4 + bit1 * 2 + bit0. Each value is compared with the property's current value and, when the
   * comparison reports a difference, set and published at low priority. Bus master levels at the
   * end go to channel objects instead.
   */
  private void stateChange() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
    Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
    Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
    Map<String, Property> properties = EventTimeoutBuffer.resolve(propertyMap, Property.class);
    Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);

    // Clock range is bits 6 and 5 of dwSyncSetting; bits 1,0 give 2.
    int bit1 = Bits.getBit(deviceData.dwSyncSetting, 6);
    int bit0 = Bits.getBit(deviceData.dwSyncSetting, 5);
    Integer newClockRange = bit1 * 2 + bit0;
    Property clockRangeProperty = properties.get("clockRange");
    if (newClockRange != clockRangeProperty.getValue()) {
      clockRangeProperty.setValue(newClockRange);
      EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
      List<ChannelTypeIn> channelTypeInList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeInList(), ChannelTypeIn.class);
      List<ChannelTypeOut> channelTypeOutList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeOutList(), ChannelTypeOut.class);

      // A clock range change also resets the valid channel count on every MADI input and output
      // type: 0 gives 64, 1 gives 32 and 2 gives 16.
      channelTypeInList.stream()
        .filter(channelTypeIn -> channelTypeIn.getTypeName().contains("MADI"))
        .forEach(channelTypeIn -> {
          switch (newClockRange) {
            case 0:
              channelTypeIn.setValidChannels(64);
              break;
            case 1:
              channelTypeIn.setValidChannels(32);
              break;
            case 2:
              channelTypeIn.setValidChannels(16);
              break;
            // Range 3 leaves the count as it was, but the type is still published.
            default:
              break;
          }
          EventTimeoutBuffer.setChannelTypeInLowPriority(channelTypeIn);
        });
      channelTypeOutList.stream()
        .filter(channelTypeOut -> channelTypeOut.getTypeName().contains("MADI"))
        .forEach(channelTypeOut -> {
          switch (newClockRange) {
            case 0:
              channelTypeOut.setValidChannels(64);
              break;
            case 1:
              channelTypeOut.setValidChannels(32);
              break;
            case 2:
              channelTypeOut.setValidChannels(16);
              break;
            default:
              break;
          }
          EventTimeoutBuffer.setChannelTypeOutLowPriority(channelTypeOut);
        });
    }

    // The same word carries sample rate in bits 4,3, word clock termination in bit 2 and sync
    // source in bits 1,0.
    bit1 = Bits.getBit(deviceData.dwSyncSetting, 4);
    bit0 = Bits.getBit(deviceData.dwSyncSetting, 3);
    Integer newSampleRate = bit1 * 2 + bit0;
    Property sampleRateProperty = properties.get("sampleRate");
    if (newSampleRate != sampleRateProperty.getValue()) {
      sampleRateProperty.setValue(newSampleRate);
      EventTimeoutBuffer.setPropertyLowPriority(sampleRateProperty);
    }
    bit0 = Bits.getBit(deviceData.dwSyncSetting, 2);
    Boolean newWCKTerm75Ohm = bit0 == 1;
    Property WCKTerm75OhmProperty = properties.get("WCKTerm75Ohm");
    if (newWCKTerm75Ohm != WCKTerm75OhmProperty.getValue()) {
      WCKTerm75OhmProperty.setValue(newWCKTerm75Ohm);
      EventTimeoutBuffer.setPropertyLowPriority(WCKTerm75OhmProperty);
    }
    bit1 = Bits.getBit(deviceData.dwSyncSetting, 1);
    bit0 = Bits.getBit(deviceData.dwSyncSetting, 0);
    Integer newSyncSource = bit1 * 2 + bit0;
    Property syncSourceProperty = properties.get("syncSource");
    if (newSyncSource != syncSourceProperty.getValue()) {
      syncSourceProperty.setValue(newSyncSource);
      EventTimeoutBuffer.setPropertyLowPriority(syncSourceProperty);
    }
    // dwAnalogLevel packs fan safe mode in bit 6, USB embedder ring in bit 5, force MADI input in
    // bit 4, DA level in bits 3,2 and AD level in bits 1,0.
    bit0 = Bits.getBit(deviceData.dwAnalogLevel, 6);
    Boolean newFanSafeMode = bit0 == 1;
    Property fanSafeModeProperty = properties.get("fanSafeMode");
    if (newFanSafeMode != fanSafeModeProperty.getValue()) {
      fanSafeModeProperty.setValue(newFanSafeMode);
      EventTimeoutBuffer.setPropertyLowPriority(fanSafeModeProperty);
    }
    bit0 = Bits.getBit(deviceData.dwAnalogLevel, 5);
    Boolean newUSBEmbedderRing = bit0 == 1;
    Property USBEmbedderRingProperty = properties.get("USBEmbedderRing");
    if (newUSBEmbedderRing != USBEmbedderRingProperty.getValue()) {
      USBEmbedderRingProperty.setValue(newUSBEmbedderRing);
      EventTimeoutBuffer.setPropertyLowPriority(USBEmbedderRingProperty);
    }
    bit1 = Bits.getBit(deviceData.dwAnalogLevel, 3);
    bit0 = Bits.getBit(deviceData.dwAnalogLevel, 2);
    Integer newDALevelSource = bit1 * 2 + bit0;
    Property DALevelSourceProperty = properties.get("DALevel");
    if (newDALevelSource != DALevelSourceProperty.getValue()) {
      DALevelSourceProperty.setValue(newDALevelSource);
      EventTimeoutBuffer.setPropertyLowPriority(DALevelSourceProperty);
    }
    // Calibration words are converted to dB with two decimals, the inverse of
    // calibrationFromAlvetro; for example, 4086 becomes 6.00.
    Double daCalibration = calibrationFromDevice(deviceData.iDACal);
    Property DACalibrationSourceProperty = properties.get("DACalibrationLevel");
    if (daCalibration != DACalibrationSourceProperty.getValue()) {
      DACalibrationSourceProperty.setValue(daCalibration);
      EventTimeoutBuffer.setPropertyLowPriority(DACalibrationSourceProperty);
    }
    bit1 = Bits.getBit(deviceData.dwAnalogLevel, 1);
    bit0 = Bits.getBit(deviceData.dwAnalogLevel, 0);
    Integer newADLevelSource = bit1 * 2 + bit0;
    Property ADLevelSourceProperty = properties.get("ADLevel");
    if (newADLevelSource != ADLevelSourceProperty.getValue()) {
      ADLevelSourceProperty.setValue(newADLevelSource);
      EventTimeoutBuffer.setPropertyLowPriority(ADLevelSourceProperty);
    }
    Double adCalibration = calibrationFromDevice(deviceData.iADCal);
    Property ADCalibrationSourceProperty = properties.get("ADCalibrationLevel");
    if (adCalibration != ADCalibrationSourceProperty.getValue()) {
      ADCalibrationSourceProperty.setValue(adCalibration);
      EventTimeoutBuffer.setPropertyLowPriority(ADCalibrationSourceProperty);
    }
    // dwMADISetting holds the three user-bit transparency flags in bits 6..4, the redundancy mode
    // in bits 3,2, the frame type in bit 1 and the channel count in bit 0.
    bit0 = Bits.getBit(deviceData.dwMADISetting, 6);
    Boolean newUbit56Transparecy = bit0 == 1;
    Property ubit56TransparecyProperty = properties.get("ubit56Transparecy");
    if (newUbit56Transparecy != ubit56TransparecyProperty.getValue()) {
      ubit56TransparecyProperty.setValue(newUbit56Transparecy);
      EventTimeoutBuffer.setPropertyLowPriority(ubit56TransparecyProperty);
    }
    bit0 = Bits.getBit(deviceData.dwMADISetting, 5);
    Boolean newUbit19Transparecy = bit0 == 1;
    Property ubit19TransparecyProperty = properties.get("ubit19Transparecy");
    if (newUbit19Transparecy != ubit19TransparecyProperty.getValue()) {
      ubit19TransparecyProperty.setValue(newUbit19Transparecy);
      EventTimeoutBuffer.setPropertyLowPriority(ubit19TransparecyProperty);
    }
    bit0 = Bits.getBit(deviceData.dwMADISetting, 4);
    Boolean newUbit1to9Transparecy = bit0 == 1;
    Property ubit1to9TransparecyProperty = properties.get("ubit1to9Transparecy");
    if (newUbit1to9Transparecy != ubit1to9TransparecyProperty.getValue()) {
      ubit1to9TransparecyProperty.setValue(newUbit1to9Transparecy);
      EventTimeoutBuffer.setPropertyLowPriority(ubit1to9TransparecyProperty);
    }
    // Mode and force flag are recombined into the 0..4 value that propertyChanged splits: mode 2
    // with force 1 gives 4, and mode 1 without force gives 1. Mode 3 matches no case and gives 0.
    bit1 = Bits.getBit(deviceData.dwMADISetting, 3);
    bit0 = Bits.getBit(deviceData.dwMADISetting, 2);
    int newRedundancyMADISetting = bit1 * 2 + bit0;
    bit0 = Bits.getBit(deviceData.dwAnalogLevel, 4);
    int newForceMADIInput = bit0;
    int newRedundancySetting = 0;
    switch (newRedundancyMADISetting) {
      case 0:
        newRedundancySetting = 0;
        break;
      case 1:
        if (newForceMADIInput == 0) newRedundancySetting = 1; else newRedundancySetting = 3;
        break;
      case 2:
        if (newForceMADIInput == 0) newRedundancySetting = 2; else newRedundancySetting = 4;
        break;
    }
    Property redundancySettingProperty = properties.get("redundancySetting");
    Integer oldValue = redundancySettingProperty.getValue();
    // a forced-input setting (3/4) is kept when the device only reports the plain mode (1/2)
    if (Objects.equals(newRedundancySetting, oldValue)) {
    } else if (newRedundancySetting == 1 && oldValue == 3) {
    } else if (newRedundancySetting == 2 && oldValue == 4) {
    } else {
      redundancySettingProperty.setValue(newRedundancySetting);
      EventTimeoutBuffer.setPropertyLowPriority(redundancySettingProperty);
    }
    bit0 = Bits.getBit(deviceData.dwMADISetting, 1);
    Integer newMADIFrameType = bit0;
    Property MADIFrameTypeProperty = properties.get("MADIFrameType");
    if (newMADIFrameType != MADIFrameTypeProperty.getValue()) {
      MADIFrameTypeProperty.setValue(newMADIFrameType);
      EventTimeoutBuffer.setPropertyLowPriority(MADIFrameTypeProperty);
    }
    bit0 = Bits.getBit(deviceData.dwMADISetting, 0);
    Integer newMADIChannelCount = bit0;
    Property MADIChannelCountProperty = properties.get("MADIChannelCount");
    if (newMADIChannelCount != MADIChannelCountProperty.getValue()) {
      MADIChannelCountProperty.setValue(newMADIChannelCount);
      EventTimeoutBuffer.setPropertyLowPriority(MADIChannelCountProperty);
    }
    // cSRCSetting holds GPO polarity in bit 6, GPO2 in bit 5, GPO1 in bit 4, and the four SRC
    // group switches in bits 3..0; a set bit maps to true.
    bit0 = Bits.getBit(deviceData.cSRCSetting, 6);
    Boolean newGPOPolarity = bit0 == 1;
    Property GPOPolarityProperty = properties.get("GPOPolarity");
    if (newGPOPolarity != GPOPolarityProperty.getValue()) {
      GPOPolarityProperty.setValue(newGPOPolarity);
      EventTimeoutBuffer.setPropertyLowPriority(GPOPolarityProperty);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 5);
    Boolean newGPO2 = bit0 == 1;
    Property GPO2Property = properties.get("GPO2");
    if (newGPO2 != GPO2Property.getValue()) {
      GPO2Property.setValue(newGPO2);
      EventTimeoutBuffer.setPropertyLowPriority(GPO2Property);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 4);
    Boolean newGPO1 = bit0 == 1;
    Property GPO1Property = properties.get("GPO1");
    if (newGPO1 != GPO1Property.getValue()) {
      GPO1Property.setValue(newGPO1);
      EventTimeoutBuffer.setPropertyLowPriority(GPO1Property);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 3);
    Boolean newSRC2532 = bit0 == 1;
    Property SRC2532Property = properties.get("SRC2532");
    if (newSRC2532 != SRC2532Property.getValue()) {
      SRC2532Property.setValue(newSRC2532);
      EventTimeoutBuffer.setPropertyLowPriority(SRC2532Property);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 2);
    Boolean newSRC1724 = bit0 == 1;
    Property SRC1724Property = properties.get("SRC1724");
    if (newSRC1724 != SRC1724Property.getValue()) {
      SRC1724Property.setValue(newSRC1724);
      EventTimeoutBuffer.setPropertyLowPriority(SRC1724Property);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 1);
    Boolean newSRC0916 = bit0 == 1;
    Property SRC0916Property = properties.get("SRC0916");
    if (newSRC0916 != SRC0916Property.getValue()) {
      SRC0916Property.setValue(newSRC0916);
      EventTimeoutBuffer.setPropertyLowPriority(SRC0916Property);
    }
    bit0 = Bits.getBit(deviceData.cSRCSetting, 0);
    Boolean newSRC0108 = bit0 == 1;
    Property SRC0108Property = properties.get("SRC0108");
    if (newSRC0108 != SRC0108Property.getValue()) {
      SRC0108Property.setValue(newSRC0108);
      EventTimeoutBuffer.setPropertyLowPriority(SRC0108Property);
    }
    // Temperature limits are taken as whole numbers straight from the device fields.
    Integer newTempLowerLimit = (int) deviceData.cTempLow;
    Property tempLowerLimitProperty = properties.get("tempLowerLimit");
    if (newTempLowerLimit != tempLowerLimitProperty.getValue()) {
      tempLowerLimitProperty.setValue(newTempLowerLimit);
      EventTimeoutBuffer.setPropertyLowPriority(tempLowerLimitProperty);
    }
    Integer newTempUpperLimit = (int) deviceData.cTempHigh;
    Property tempUpperLimitProperty = properties.get("tempUpperLimit");
    if (newTempUpperLimit != tempUpperLimitProperty.getValue()) {
      tempUpperLimitProperty.setValue(newTempUpperLimit);
      EventTimeoutBuffer.setPropertyLowPriority(tempUpperLimitProperty);
    }
    // cSpecial holds display dark in bit 6, user bit routing in bits 5,4, extended routing in bit
    // 2 and MADI remote in bits 1,0.
    bit0 = Bits.getBit(deviceData.cSpecial, 6);
    Boolean newDisplayDark = bit0 == 1;
    Property displayDarkProperty = properties.get("displayDark");
    if (newDisplayDark != displayDarkProperty.getValue()) {
      displayDarkProperty.setValue(newDisplayDark);
      EventTimeoutBuffer.setPropertyLowPriority(displayDarkProperty);
    }
    bit1 = Bits.getBit(deviceData.cSpecial, 5);
    bit0 = Bits.getBit(deviceData.cSpecial, 4);
    Integer newUserBitRouting = bit1 * 2 + bit0;
    Property userBitRoutingProperty = properties.get("userBitRouting");
    if (newUserBitRouting != userBitRoutingProperty.getValue()) {
      userBitRoutingProperty.setValue(newUserBitRouting);
      EventTimeoutBuffer.setPropertyLowPriority(userBitRoutingProperty);
    }
    bit0 = Bits.getBit(deviceData.cSpecial, 2);
    Boolean newExtendedRouting = bit0 == 1;
    Property extendedRoutingProperty = properties.get("extendedRouting");
    Boolean value = extendedRoutingProperty.getValue();
    if (newExtendedRouting != value) {
      extendedRoutingProperty.setValue(newExtendedRouting);
      EventTimeoutBuffer.setPropertyLowPriority(extendedRoutingProperty);
    }
    // This test uses the extendedRouting value read before the update above. While that value is
    // true, a non-zero redundancySetting is forced to 0 and published.
    if (value) {
      Property redundancySetting = properties.get("redundancySetting");
      if (((Integer) redundancySetting.getValue()) != 0) {
        redundancySetting.setValue(0);
        EventTimeoutBuffer.setPropertyLowPriority(redundancySetting);
      }
    }
    bit1 = Bits.getBit(deviceData.cSpecial, 1);
    bit0 = Bits.getBit(deviceData.cSpecial, 0);
    Integer newMADIRemote = bit1 * 2 + bit0;
    Property MADIRemoteProperty = properties.get("MADIRemote");
    if (newMADIRemote != MADIRemoteProperty.getValue()) {
      MADIRemoteProperty.setValue(newMADIRemote);
      EventTimeoutBuffer.setPropertyLowPriority(MADIRemoteProperty);
    }
    // The front panel dim level spans two bytes: bit 3 of cAESLockState[8] is the high bit and bit
    // 3 of cAESLockState[9] the low bit, so 1 and 0 give 2.
    bit1 = Bits.getBit(deviceData.cAESLockState[8], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[9], 3);
    Integer newFrontPanelDIM = bit1 * 2 + bit0;
    Property frontPanelDIMProperty = properties.get("frontPanelDIM");
    if (newFrontPanelDIM != frontPanelDIMProperty.getValue()) {
      frontPanelDIMProperty.setValue(newFrontPanelDIM);
      EventTimeoutBuffer.setPropertyLowPriority(frontPanelDIMProperty);
    }

    // cMADILockState feeds status only: selected MADI RX in bit 6, RX frame type in bit 5, RX
    // channel count in bit 4, MADI2 lock/sync in bits 3,2 and MADI1 lock/sync in bits 1,0.
    bit0 = Bits.getBit(deviceData.cMADILockState, 6);
    Integer newSelectedMADIRX = bit0;
    Property selectedMADIRXProperty = statusProperties.get("selectedMADIRX");
    if (newSelectedMADIRX != selectedMADIRXProperty.getValue()) {
      selectedMADIRXProperty.setValue(newSelectedMADIRX);
      EventTimeoutBuffer.setPropertyLowPriority(selectedMADIRXProperty);
    }
    bit0 = Bits.getBit(deviceData.cMADILockState, 5);
    Integer newMADIRXFrameType = bit0;
    Property MADIRXFrameTypeProperty = statusProperties.get("MADIRXFrameType");
    if (newMADIRXFrameType != MADIRXFrameTypeProperty.getValue()) {
      MADIRXFrameTypeProperty.setValue(newMADIRXFrameType);
      EventTimeoutBuffer.setPropertyLowPriority(MADIRXFrameTypeProperty);
    }
    bit0 = Bits.getBit(deviceData.cMADILockState, 4);
    Integer newMADIRXChannelCount = bit0;
    Property MADIRXChannelCountProperty = statusProperties.get("MADIRXChannelCount");
    if (newMADIRXChannelCount != MADIRXChannelCountProperty.getValue()) {
      MADIRXChannelCountProperty.setValue(newMADIRXChannelCount);
      EventTimeoutBuffer.setPropertyLowPriority(MADIRXChannelCountProperty);
    }
    bit1 = Bits.getBit(deviceData.cMADILockState, 3);
    bit0 = Bits.getBit(deviceData.cMADILockState, 2);
    Integer newMADI2LockSync = bit1 * 2 + bit0;
    Property MADI2LockSyncProperty = statusProperties.get("MADI2LockSync");
    if (newMADI2LockSync != MADI2LockSyncProperty.getValue()) {
      MADI2LockSyncProperty.setValue(newMADI2LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(MADI2LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cMADILockState, 1);
    bit0 = Bits.getBit(deviceData.cMADILockState, 0);
    Integer newMADI1LockSync = bit1 * 2 + bit0;
    Property MADI1LockSyncProperty = statusProperties.get("MADI1LockSync");
    if (newMADI1LockSync != MADI1LockSyncProperty.getValue()) {
      MADI1LockSyncProperty.setValue(newMADI1LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(MADI1LockSyncProperty);
    }
    // cAESLockState[0..4] each hold three two-bit AES lock/sync values, the highest-numbered input
    // in bits 5,4; bytes 0, 1 and 3 also carry a setting flag in bit 6. Byte 0, for instance,
    // gives gain enabled, then AES3, AES2 and AES1 from high to low.
    bit0 = Bits.getBit(deviceData.cAESLockState[0], 6);
    Boolean newGainEnabled = bit0 == 1;
    Property gainEnabledProperty = properties.get("gainEnabled");
    if (newGainEnabled != gainEnabledProperty.getValue()) {
      gainEnabledProperty.setValue(newGainEnabled);
      EventTimeoutBuffer.setPropertyLowPriority(gainEnabledProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[0], 5);
    bit0 = Bits.getBit(deviceData.cAESLockState[0], 4);
    Integer newAES3LockSync = bit1 * 2 + bit0;
    Property AES3LockSyncProperty = statusProperties.get("AES3LockSync");
    if (newAES3LockSync != AES3LockSyncProperty.getValue()) {
      AES3LockSyncProperty.setValue(newAES3LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES3LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[0], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[0], 2);
    Integer newAES2LockSync = bit1 * 2 + bit0;
    Property AES2LockSyncProperty = statusProperties.get("AES2LockSync");
    if (newAES2LockSync != AES2LockSyncProperty.getValue()) {
      AES2LockSyncProperty.setValue(newAES2LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES2LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[0], 1);
    bit0 = Bits.getBit(deviceData.cAESLockState[0], 0);
    Integer newAES1LockSync = bit1 * 2 + bit0;
    Property AES1LockSyncProperty = statusProperties.get("AES1LockSync");
    if (newAES1LockSync != AES1LockSyncProperty.getValue()) {
      AES1LockSyncProperty.setValue(newAES1LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES1LockSyncProperty);
    }
    // Byte 1 carries the AD/DA calibrate flag and AES6..4; byte 2 below carries AES9..7 with no
    // flag.
    bit0 = Bits.getBit(deviceData.cAESLockState[1], 6);
    Boolean newADDACalibrateEnabled = bit0 == 1;
    Property ADDACalibrateEnabledProperty = properties.get("ADDACalibrateEnabled");
    if (newADDACalibrateEnabled != ADDACalibrateEnabledProperty.getValue()) {
      ADDACalibrateEnabledProperty.setValue(newADDACalibrateEnabled);
      EventTimeoutBuffer.setPropertyLowPriority(ADDACalibrateEnabledProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[1], 5);
    bit0 = Bits.getBit(deviceData.cAESLockState[1], 4);
    Integer newAES6LockSync = bit1 * 2 + bit0;
    Property AES6LockSyncProperty = statusProperties.get("AES6LockSync");
    if (newAES6LockSync != AES6LockSyncProperty.getValue()) {
      AES6LockSyncProperty.setValue(newAES6LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES6LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[1], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[1], 2);
    Integer newAES5LockSync = bit1 * 2 + bit0;
    Property AES5LockSyncProperty = statusProperties.get("AES5LockSync");
    if (newAES5LockSync != AES5LockSyncProperty.getValue()) {
      AES5LockSyncProperty.setValue(newAES5LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES5LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[1], 1);
    bit0 = Bits.getBit(deviceData.cAESLockState[1], 0);
    Integer newAES4LockSync = bit1 * 2 + bit0;
    Property AES4LockSyncProperty = statusProperties.get("AES4LockSync");
    if (newAES4LockSync != AES4LockSyncProperty.getValue()) {
      AES4LockSyncProperty.setValue(newAES4LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES4LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[2], 5);
    bit0 = Bits.getBit(deviceData.cAESLockState[2], 4);
    Integer newAES9LockSync = bit1 * 2 + bit0;
    Property AES9LockSyncProperty = statusProperties.get("AES9LockSync");
    if (newAES9LockSync != AES9LockSyncProperty.getValue()) {
      AES9LockSyncProperty.setValue(newAES9LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES9LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[2], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[2], 2);
    Integer newAES8LockSync = bit1 * 2 + bit0;
    Property AES8LockSyncProperty = statusProperties.get("AES8LockSync");
    if (newAES8LockSync != AES8LockSyncProperty.getValue()) {
      AES8LockSyncProperty.setValue(newAES8LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES8LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[2], 1);
    bit0 = Bits.getBit(deviceData.cAESLockState[2], 0);
    Integer newAES7LockSync = bit1 * 2 + bit0;
    Property AES7LockSyncProperty = statusProperties.get("AES7LockSync");
    if (newAES7LockSync != AES7LockSyncProperty.getValue()) {
      AES7LockSyncProperty.setValue(newAES7LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES7LockSyncProperty);
    }
    // Byte 3 carries mute all and AES12..10; byte 4 below carries AES15..13.
    bit0 = Bits.getBit(deviceData.cAESLockState[3], 6);
    Boolean newMuteAll = bit0 == 1;
    Property muteAllProperty = properties.get("muteAll");
    if (newMuteAll != muteAllProperty.getValue()) {
      muteAllProperty.setValue(newMuteAll);
      EventTimeoutBuffer.setPropertyLowPriority(muteAllProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[3], 5);
    bit0 = Bits.getBit(deviceData.cAESLockState[3], 4);
    Integer newAES12LockSync = bit1 * 2 + bit0;
    Property AES12LockSyncProperty = statusProperties.get("AES12LockSync");
    if (newAES12LockSync != AES12LockSyncProperty.getValue()) {
      AES12LockSyncProperty.setValue(newAES12LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES12LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[3], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[3], 2);
    Integer newAES11LockSync = bit1 * 2 + bit0;
    Property AES11LockSyncProperty = statusProperties.get("AES11LockSync");
    if (newAES11LockSync != AES11LockSyncProperty.getValue()) {
      AES11LockSyncProperty.setValue(newAES11LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES11LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[3], 1);
    bit0 = Bits.getBit(deviceData.cAESLockState[3], 0);
    Integer newAES10LockSync = bit1 * 2 + bit0;
    Property AES10LockSyncProperty = statusProperties.get("AES10LockSync");
    if (newAES10LockSync != AES10LockSyncProperty.getValue()) {
      AES10LockSyncProperty.setValue(newAES10LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES10LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[4], 5);
    bit0 = Bits.getBit(deviceData.cAESLockState[4], 4);
    Integer newAES15LockSync = bit1 * 2 + bit0;
    Property AES15LockSyncProperty = statusProperties.get("AES15LockSync");
    if (newAES15LockSync != AES15LockSyncProperty.getValue()) {
      AES15LockSyncProperty.setValue(newAES15LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES15LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[4], 3);
    bit0 = Bits.getBit(deviceData.cAESLockState[4], 2);
    Integer newAES14LockSync = bit1 * 2 + bit0;
    Property AES14LockSyncProperty = statusProperties.get("AES14LockSync");
    if (newAES14LockSync != AES14LockSyncProperty.getValue()) {
      AES14LockSyncProperty.setValue(newAES14LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES14LockSyncProperty);
    }
    bit1 = Bits.getBit(deviceData.cAESLockState[4], 1);
    bit0 = Bits.getBit(deviceData.cAESLockState[4], 0);
    Integer newAES13LockSync = bit1 * 2 + bit0;
    Property AES13LockSyncProperty = statusProperties.get("AES13LockSync");
    if (newAES13LockSync != AES13LockSyncProperty.getValue()) {
      AES13LockSyncProperty.setValue(newAES13LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES13LockSyncProperty);
    }
    // AES16 lock/sync is not in the AES bytes but in bits 1,0 of cWCKLockState.
    bit1 = Bits.getBit(deviceData.cWCKLockState, 1);
    bit0 = Bits.getBit(deviceData.cWCKLockState, 0);
    Integer newAES16LockSync = bit1 * 2 + bit0;
    Property AES16LockSyncProperty = statusProperties.get("AES16LockSync");
    if (newAES16LockSync != AES16LockSyncProperty.getValue()) {
      AES16LockSyncProperty.setValue(newAES16LockSync);
      EventTimeoutBuffer.setPropertyLowPriority(AES16LockSyncProperty);
    }
    // Only the AES models report AES17..32, read from bytes 5..10 with the pairs in ascending
    // order, so bits 1,0 hold the lowest number. Byte 5, for example, gives AES17, 18 and 19 from
    // bits 1,0, 3,2 and 5,4. Byte 10 holds AES32 alone.
    if (isAndiamoAES()) {
      bit1 = Bits.getBit(deviceData.cAESLockState[5], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[5], 0);
      Integer newAES17LockSync = bit1 * 2 + bit0;
      Property AES17LockSyncProperty = statusProperties.get("AES17LockSync");
      if (newAES17LockSync != AES17LockSyncProperty.getValue()) {
        AES17LockSyncProperty.setValue(newAES17LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES17LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[5], 3);
      bit0 = Bits.getBit(deviceData.cAESLockState[5], 2);
      Integer newAES18LockSync = bit1 * 2 + bit0;
      Property AES18LockSyncProperty = statusProperties.get("AES18LockSync");
      if (newAES18LockSync != AES18LockSyncProperty.getValue()) {
        AES18LockSyncProperty.setValue(newAES18LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES18LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[5], 5);
      bit0 = Bits.getBit(deviceData.cAESLockState[5], 4);
      Integer newAES19LockSync = bit1 * 2 + bit0;
      Property AES19LockSyncProperty = statusProperties.get("AES19LockSync");
      if (newAES19LockSync != AES19LockSyncProperty.getValue()) {
        AES19LockSyncProperty.setValue(newAES19LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES19LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[6], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[6], 0);
      Integer newAES20LockSync = bit1 * 2 + bit0;
      Property AES20LockSyncProperty = statusProperties.get("AES20LockSync");
      if (newAES20LockSync != AES20LockSyncProperty.getValue()) {
        AES20LockSyncProperty.setValue(newAES20LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES20LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[6], 3);
      bit0 = Bits.getBit(deviceData.cAESLockState[6], 2);
      Integer newAES21LockSync = bit1 * 2 + bit0;
      Property AES21LockSyncProperty = statusProperties.get("AES21LockSync");
      if (newAES21LockSync != AES21LockSyncProperty.getValue()) {
        AES21LockSyncProperty.setValue(newAES21LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES21LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[6], 5);
      bit0 = Bits.getBit(deviceData.cAESLockState[6], 4);
      Integer newAES22LockSync = bit1 * 2 + bit0;
      Property AES22LockSyncProperty = statusProperties.get("AES22LockSync");
      if (newAES22LockSync != AES22LockSyncProperty.getValue()) {
        AES22LockSyncProperty.setValue(newAES22LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES22LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[7], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[7], 0);
      Integer newAES23LockSync = bit1 * 2 + bit0;
      Property AES23LockSyncProperty = statusProperties.get("AES23LockSync");
      if (newAES23LockSync != AES23LockSyncProperty.getValue()) {
        AES23LockSyncProperty.setValue(newAES23LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES23LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[7], 3);
      bit0 = Bits.getBit(deviceData.cAESLockState[7], 2);
      Integer newAES24LockSync = bit1 * 2 + bit0;
      Property AES24LockSyncProperty = statusProperties.get("AES24LockSync");
      if (newAES24LockSync != AES24LockSyncProperty.getValue()) {
        AES24LockSyncProperty.setValue(newAES24LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES24LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[7], 5);
      bit0 = Bits.getBit(deviceData.cAESLockState[7], 4);
      Integer newAES25LockSync = bit1 * 2 + bit0;
      Property AES25LockSyncProperty = statusProperties.get("AES25LockSync");
      if (newAES25LockSync != AES25LockSyncProperty.getValue()) {
        AES25LockSyncProperty.setValue(newAES25LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES25LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[8], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[8], 0);
      Integer newAES26LockSync = bit1 * 2 + bit0;
      Property AES26LockSyncProperty = statusProperties.get("AES26LockSync");
      if (newAES26LockSync != AES26LockSyncProperty.getValue()) {
        AES26LockSyncProperty.setValue(newAES26LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES26LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[8], 3);
      bit0 = Bits.getBit(deviceData.cAESLockState[8], 2);
      Integer newAES27LockSync = bit1 * 2 + bit0;
      Property AES27LockSyncProperty = statusProperties.get("AES27LockSync");
      if (newAES27LockSync != AES27LockSyncProperty.getValue()) {
        AES27LockSyncProperty.setValue(newAES27LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES27LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[8], 5);
      bit0 = Bits.getBit(deviceData.cAESLockState[8], 4);
      Integer newAES28LockSync = bit1 * 2 + bit0;
      Property AES28LockSyncProperty = statusProperties.get("AES28LockSync");
      if (newAES28LockSync != AES28LockSyncProperty.getValue()) {
        AES28LockSyncProperty.setValue(newAES28LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES28LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[9], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[9], 0);
      Integer newAES29LockSync = bit1 * 2 + bit0;
      Property AES29LockSyncProperty = statusProperties.get("AES29LockSync");
      if (newAES29LockSync != AES29LockSyncProperty.getValue()) {
        AES29LockSyncProperty.setValue(newAES29LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES29LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[9], 3);
      bit0 = Bits.getBit(deviceData.cAESLockState[9], 2);
      Integer newAES30LockSync = bit1 * 2 + bit0;
      Property AES30LockSyncProperty = statusProperties.get("AES30LockSync");
      if (newAES30LockSync != AES30LockSyncProperty.getValue()) {
        AES30LockSyncProperty.setValue(newAES30LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES30LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[9], 5);
      bit0 = Bits.getBit(deviceData.cAESLockState[9], 4);
      Integer newAES31LockSync = bit1 * 2 + bit0;
      Property AES31LockSyncProperty = statusProperties.get("AES31LockSync");
      if (newAES31LockSync != AES31LockSyncProperty.getValue()) {
        AES31LockSyncProperty.setValue(newAES31LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES31LockSyncProperty);
      }
      bit1 = Bits.getBit(deviceData.cAESLockState[10], 1);
      bit0 = Bits.getBit(deviceData.cAESLockState[10], 0);
      Integer newAES32LockSync = bit1 * 2 + bit0;
      Property AES32LockSyncProperty = statusProperties.get("AES32LockSync");
      if (newAES32LockSync != AES32LockSyncProperty.getValue()) {
        AES32LockSyncProperty.setValue(newAES32LockSync);
        EventTimeoutBuffer.setPropertyLowPriority(AES32LockSyncProperty);
      }
    }
    // cWCKLockState also holds word clock lock/sync in bits 3,2 and a three-bit fan speed in bits
    // 6..4.
    bit1 = Bits.getBit(deviceData.cWCKLockState, 3);
    bit0 = Bits.getBit(deviceData.cWCKLockState, 2);
    Integer newWCKLockSync = bit1 * 2 + bit0;
    Property WCKLockSyncProperty = statusProperties.get("WCKLockSync");
    if (newWCKLockSync != WCKLockSyncProperty.getValue()) {
      WCKLockSyncProperty.setValue(newWCKLockSync);
      EventTimeoutBuffer.setPropertyLowPriority(WCKLockSyncProperty);
    }
    // Bits 6,5,4 of 1,0,1 give a fan speed of 4 + 0 + 1 = 5.
    int bit2 = Bits.getBit(deviceData.cWCKLockState, 6);
    bit1 = Bits.getBit(deviceData.cWCKLockState, 5);
    bit0 = Bits.getBit(deviceData.cWCKLockState, 4);
    Integer newFanSpeed = bit2 * 4 + bit1 * 2 + bit0;
    Property fanSpeedProperty = statusProperties.get("fanSpeed");
    if (newFanSpeed != fanSpeedProperty.getValue()) {
      fanSpeedProperty.setValue(newFanSpeed);
      EventTimeoutBuffer.setPropertyLowPriority(fanSpeedProperty);
    }
    Integer newTemperature = (int) deviceData.cTemperature;
    Property temperatureProperty = statusProperties.get("temperature");
    if (newTemperature != temperatureProperty.getValue()) {
      temperatureProperty.setValue(newTemperature);
      EventTimeoutBuffer.setPropertyLowPriority(temperatureProperty);
    }
    // PSU1 is bit 0 and PSU2 bit 1 of cPSUState; a set bit maps to true.
    bit0 = Bits.getBit(deviceData.cPSUState, 0);
    Boolean newPSU1Status = bit0 == 1;
    Property PSU1StatusProperty = statusProperties.get("PSU1Status");
    if (newPSU1Status != PSU1StatusProperty.getValue()) {
      PSU1StatusProperty.setValue(newPSU1Status);
      EventTimeoutBuffer.setPropertyLowPriority(PSU1StatusProperty);
    }
    bit0 = Bits.getBit(deviceData.cPSUState, 1);
    Boolean newPSU2Status = bit0 == 1;
    Property PSU2StatusProperty = statusProperties.get("PSU2Status");
    if (newPSU2Status != PSU2StatusProperty.getValue()) {
      PSU2StatusProperty.setValue(newPSU2Status);
      EventTimeoutBuffer.setPropertyLowPriority(PSU2StatusProperty);
    }

    // cRouting2 bit 6 is individual routing and cRouting1 bit 6 the MC bank. cRouting1 bits 5..3
    // and 2..0 hold the DA and AES output banks. cRouting2 bits 5..3 and 2..0 hold the MADI 33-64
    // and 1-32 output banks.
    bit0 = Bits.getBit(deviceData.cRouting2, 6);
    Boolean newIndividualRoutingEnable = bit0 == 1;
    Property individualRoutingEnableProperty = properties.get("individualRoutingEnable");
    if (newIndividualRoutingEnable != individualRoutingEnableProperty.getValue()) {
      individualRoutingEnableProperty.setValue(newIndividualRoutingEnable);
      EventTimeoutBuffer.setPropertyLowPriority(individualRoutingEnableProperty);
    }
    bit0 = Bits.getBit(deviceData.cRouting1, 6);
    Integer newBankRoutingMC = bit0;
    Property bankRoutingMCProperty = properties.get("bankRoutingMC");
    if (newBankRoutingMC != bankRoutingMCProperty.getValue()) {
      bankRoutingMCProperty.setValue(newBankRoutingMC);
      EventTimeoutBuffer.setPropertyLowPriority(bankRoutingMCProperty);
    }

    bit2 = Bits.getBit(deviceData.cRouting1, 5);
    bit1 = Bits.getBit(deviceData.cRouting1, 4);
    bit0 = Bits.getBit(deviceData.cRouting1, 3);
    Integer newBankRoutingDAOut = bit2 * 4 + bit1 * 2 + bit0;
    Property bankRoutingDAOutProperty = properties.get("bankRoutingDAOut");
    if (newBankRoutingDAOut != bankRoutingDAOutProperty.getValue()) {
      bankRoutingDAOutProperty.setValue(newBankRoutingDAOut);
      EventTimeoutBuffer.setPropertyLowPriority(bankRoutingDAOutProperty);
    }

    bit2 = Bits.getBit(deviceData.cRouting1, 2);
    bit1 = Bits.getBit(deviceData.cRouting1, 1);
    bit0 = Bits.getBit(deviceData.cRouting1, 0);
    Integer newBankRoutingAESOut = bit2 * 4 + bit1 * 2 + bit0;
    Property bankRoutingAESOutProperty = properties.get("bankRoutingAESOut");
    if (newBankRoutingAESOut != bankRoutingAESOutProperty.getValue()) {
      bankRoutingAESOutProperty.setValue(newBankRoutingAESOut);
      EventTimeoutBuffer.setPropertyLowPriority(bankRoutingAESOutProperty);
    }

    bit2 = Bits.getBit(deviceData.cRouting2, 5);
    bit1 = Bits.getBit(deviceData.cRouting2, 4);
    bit0 = Bits.getBit(deviceData.cRouting2, 3);
    Integer newBankRoutingMADI3364Out = bit2 * 4 + bit1 * 2 + bit0;
    Property bankRoutingMADI3364OutProperty = properties.get("bankRoutingMADI3364Out");
    if (newBankRoutingMADI3364Out != bankRoutingMADI3364OutProperty.getValue()) {
      bankRoutingMADI3364OutProperty.setValue(newBankRoutingMADI3364Out);
      EventTimeoutBuffer.setPropertyLowPriority(bankRoutingMADI3364OutProperty);
    }

    bit2 = Bits.getBit(deviceData.cRouting2, 2);
    bit1 = Bits.getBit(deviceData.cRouting2, 1);
    bit0 = Bits.getBit(deviceData.cRouting2, 0);
    Integer newBankRoutingMADI0132Out = bit2 * 4 + bit1 * 2 + bit0;
    Property bankRoutingMADI0132OutProperty = properties.get("bankRoutingMADI0132Out");
    if (newBankRoutingMADI0132Out != bankRoutingMADI0132OutProperty.getValue()) {
      bankRoutingMADI0132OutProperty.setValue(newBankRoutingMADI0132Out);
      EventTimeoutBuffer.setPropertyLowPriority(bankRoutingMADI0132OutProperty);
    }

    // The output type at list position 4 holds the four bus masters in list order 1..4, the same
    // buses summingBusChanged writes.
    Long summingBusTypeId = virtualDevice.getChannelTypeOutList().get(4);
    ChannelTypeOut summingBusType = EventTimeoutBuffer.getChannelTypeOut(summingBusTypeId);
    List<ChannelOut> busMasters = EventTimeoutBuffer.resolve(summingBusType.getChannelOutList(), ChannelOut.class);

    // Each bus gain byte packs two three-bit step counts, the upper bus in bits 6..4 and the lower
    // in bits 2..0. Steps times -6 dB give the level, so bits 0,1,1 are 3 steps, -18.0.
    // Objects.equals compares the Double values.
    bit2 = Bits.getBit(deviceData.cBusGain[0], 6);
    bit1 = Bits.getBit(deviceData.cBusGain[0], 5);
    bit0 = Bits.getBit(deviceData.cBusGain[0], 4);
    Double newBus2MasterLevel = (bit2 * 4 + bit1 * 2 + bit0) * -6d;
    ChannelOut channelMatrixMaster2 = busMasters.get(1);
    if (!Objects.equals(newBus2MasterLevel, channelMatrixMaster2.getLevel())) {
      channelMatrixMaster2.setLevel(newBus2MasterLevel);
      EventTimeoutBuffer.setChannelOutLowPriority(channelMatrixMaster2);
    }

    bit2 = Bits.getBit(deviceData.cBusGain[0], 2);
    bit1 = Bits.getBit(deviceData.cBusGain[0], 1);
    bit0 = Bits.getBit(deviceData.cBusGain[0], 0);
    Double newBus1MasterLevel = (bit2 * 4 + bit1 * 2 + bit0) * -6d;
    ChannelOut channelMatrixMaster1 = busMasters.get(0);
    if (!Objects.equals(newBus1MasterLevel, channelMatrixMaster1.getLevel())) {
      channelMatrixMaster1.setLevel(newBus1MasterLevel);
      EventTimeoutBuffer.setChannelOutLowPriority(channelMatrixMaster1);
    }

    bit2 = Bits.getBit(deviceData.cBusGain[1], 6);
    bit1 = Bits.getBit(deviceData.cBusGain[1], 5);
    bit0 = Bits.getBit(deviceData.cBusGain[1], 4);
    Double newBus4MasterLevel = (bit2 * 4 + bit1 * 2 + bit0) * -6d;
    ChannelOut channelMatrixMaster4 = busMasters.get(3);
    if (!Objects.equals(newBus4MasterLevel, channelMatrixMaster4.getLevel())) {
      channelMatrixMaster4.setLevel(newBus4MasterLevel);
      EventTimeoutBuffer.setChannelOutLowPriority(channelMatrixMaster4);
    }

    bit2 = Bits.getBit(deviceData.cBusGain[1], 2);
    bit1 = Bits.getBit(deviceData.cBusGain[1], 1);
    bit0 = Bits.getBit(deviceData.cBusGain[1], 0);
    Double newBus3MasterLevel = (bit2 * 4 + bit1 * 2 + bit0) * -6d;
    ChannelOut channelMatrixMaster3 = busMasters.get(2);
    if (!Objects.equals(newBus3MasterLevel, channelMatrixMaster3.getLevel())) {
      channelMatrixMaster3.setLevel(newBus3MasterLevel);
      EventTimeoutBuffer.setChannelOutLowPriority(channelMatrixMaster3);
    }
  }

  /**
   * Model codes 18 and 19 switch the routing type names to AES_DW/AES_UP and enable decoding of
   * AES17..32. Before enumeration this reads the DevData built in the constructor.
   */
  public boolean isAndiamoAES() {
    return deviceData.cModel == 18 || deviceData.cModel == 19;
  }

  /**
   * Returns the live shared instance. Enumeration replaces the field, so a caller holding an
   * earlier reference keeps the old object.
   */
  public DevData getDeviceData() {
    return deviceData;
  }

  /**
   * Stamps the current time from StegoCastRepository. routingChange accepts routing data only
   * while the DirectOut timestamp is not later than this stamp.
   */
  public void setRoutingRequestTime() {
    routingRequestTime = StegoCastRepository.getInstance().time();
  }

  /**
   * Converts a dB calibration value to the device word: 2048 × 10^(dB/20), truncated. 0 dB gives
   * 2048, -6.0 gives 1026 (from 1026.4) and +6.0 gives 4086. calibrationFromDevice reverses this.
   */
  public static int calibrationFromAlvetro(double value) {
    double tmp = 2048.0d * Math.pow(10.0d, value / 20.0d);
    return (int) tmp;
  }

  /**
   * Inverse of calibrationFromAlvetro, rounded to two decimals. For example, 1026 gives 20 *
   * log10(0.50098) = -6.00. Zero and negative words return 0, the same as a word of 2048.
   */
  public static double calibrationFromDevice(int value) {
    if (value <= 0) return 0;
    try {
      double realValue = 20.0d * Math.log10((double) value / 2048d);
      return MathUtils.roundToDecimalDigits(realValue, 2);
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
    return 0;
  }
}
