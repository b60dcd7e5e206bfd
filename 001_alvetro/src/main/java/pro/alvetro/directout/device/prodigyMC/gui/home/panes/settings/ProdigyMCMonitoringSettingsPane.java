/*
 * Creates the MC monitoring settings pane. It hands the generic monitoring parent the MC monitor
 * patch helper for the home's device and the IO slot count from ProdigyMCData.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorSettingsPane;

public class ProdigyMCMonitoringSettingsPane extends ProdigyMonitorSettingsPane {
    public ProdigyMCMonitoringSettingsPane(ProdigyMCHome home){
        super(home, ProdigyMCMonitorPatchHelper.getInstance(home.getVirtualDeviceFX()), ProdigyMCData.IO_SLOTS_NUMBER);
    }
}
