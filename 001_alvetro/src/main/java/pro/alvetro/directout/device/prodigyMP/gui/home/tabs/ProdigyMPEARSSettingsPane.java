/*
 * Extends the general EARS settings pane with two more EARS entries, indices 4 and 5, placed in
 * column 2 of the inherited grid beside a vertical separator. Their visibility is then tied to a
 * network slot through the inherited binding helper.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import javafx.geometry.Orientation;
import javafx.scene.control.Separator;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSInfo;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSSettingsPane;
import pro.alvetro.directout.redundancy.panes.EARSInfo;

public class ProdigyMPEARSSettingsPane extends ProdigyEARSSettingsPane {

    private final EARSInfo[] additionalEarsInfos = new EARSInfo[2];

    public ProdigyMPEARSSettingsPane(ProdigyMPHome home) {
        super(home);

        // Row 0 gets index 4 and row 1 gets index 5, and the array keeps both entries for the
        // visibility binding.
        for (int row = 0; row < 2; row++) {
            ProdigyEARSInfo child =
                    new ProdigyEARSInfo(getVirtualDeviceFX(), 4 + row);
            additionalEarsInfos[row] = child;
            super.getEarsGrid().add(child, 2, row);
        }
        // Spans rows 0 and 1 of column 2.
        super.getEarsGrid().add(new Separator(Orientation.VERTICAL), 2, 0, 1, 2);

        initAdditionalVisibilityBindings();
    }

    private void initAdditionalVisibilityBindings() {
        EARSInfo net2AInfo = additionalEarsInfos[0];
        EARSInfo net2BInfo = additionalEarsInfos[1];

        // The entry for index 4 goes first and the one for index 5 second, followed by the values
        // 2 and 4.
        networkSlotVisibilityBinding(net2AInfo, net2BInfo, 2, 4);
    }
}
