/*
 * Clock priority pane that passes false to its parent constructor and drops the source,
 * auto-enable and enable columns from the sources table.
 */
package pro.alvetro.directout.gui.ace.home.pane.clock;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceRestrictedClockPriorityPane extends AceClockPriorityPane
{

    public AceRestrictedClockPriorityPane(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, false);
        sourcesTable.getColumns().removeAll(srcColumn, autoEnableColumn, enableColumn);
    }

}
