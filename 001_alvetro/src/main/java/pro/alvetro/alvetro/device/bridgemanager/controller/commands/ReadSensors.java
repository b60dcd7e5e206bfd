/*
 * Takes one sensor sample from the bridge over SSH: CPU temperature, CPU load and RAM use, each
 * written at low priority into the virtual device's status property for that role. A new
 * ReadSensors is created for every poll. The values are updated in order, so a failed read or
 * parse stops the later ones.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller.commands;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

public class ReadSensors extends BridgeManagerCommand {

  private static String PRINT_TEMPERATORE = "cat /sys/class/thermal/thermal_zone0/temp";
  /**
   * Captures the number after 'ni,' on top's %Cpu line, which is the idle percentage.
   */
  private static String PRINT_IDLE_CPU_USAGE = "top -b -n 1 | sed -n \"s/^%Cpu.*ni, \\([0-9.]*\\) .*$/\\1/p\"";
  private static String PRINT_TOTAL_MEMORY = "top -b -n 1 | sed -n \"s/^MiB Mem : *\\([0-9.]*\\) .*$/\\1/p\"";
  /**
   * Captures the number after 'free,' on the MiB Mem line.
   */
  private static String PRINT_IN_USE_MEMORY = "top -b -n 1 | sed -n \"s/^MiB Mem.*free, *\\([0-9.]*\\) .*$/\\1/p\"";

  public ReadSensors(BridgeManagerController bridgeManagerController){
    super(bridgeManagerController);
  }

  @Override
  public void executeCommand() throws Exception {
    long virtualDeviceId = getController().getVirtualDeviceId();
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    // Temperature
    long propertyId = (long) virtualDevice.getStatusPropertyMap().get("temperature");
    Property property = EventTimeoutBuffer.getProperty(propertyId);
    // The thermal file holds thousandths of a degree, and Double.valueOf ignores the trailing
    // newline, so 48312 becomes 48.312.
    Double temp = Double.valueOf(runCmd(PRINT_TEMPERATORE)) / 1000d;
    property.setValue(temp);
    EventTimeoutBuffer.setPropertyLowPriority(property);

    // CPU Load
    long propertyId1 = (long) virtualDevice.getStatusPropertyMap().get("cpuLoad");
    Property property1 = EventTimeoutBuffer.getProperty(propertyId1);
    // Load is the complement of idle: an idle value of 92.5 gives 7.5.
    Double cpuLoad = 100 - Double.valueOf(runCmd(PRINT_IDLE_CPU_USAGE));
    property1.setValue(cpuLoad);
    EventTimeoutBuffer.setPropertyLowPriority(property1);

    // RAM usage
    long propertyId2 = (long) virtualDevice.getStatusPropertyMap().get("ramUsed");
    Property property2 = EventTimeoutBuffer.getProperty(propertyId2);
    Double totalMemory = Double.valueOf(runCmd(PRINT_TOTAL_MEMORY));
    Double usedMemory = Double.valueOf(runCmd(PRINT_IN_USE_MEMORY));
    // For example, 500 over a total of 4000 gives 12.5 percent.
    double perc = (usedMemory / totalMemory) * 100;
    property2.setValue(perc);
    EventTimeoutBuffer.setPropertyLowPriority(property2);

  }

}
