/*
 * Sets up the Maven clock priority pane by supplying its list of selectable sync sources, and
 * leaves everything else to BasicMavenClockPriorityPane.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.clock;

import java.util.Arrays;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.home.pane.clock.BasicMavenClockPriorityPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockPriorityPane extends BasicMavenClockPriorityPane {

    public MavenClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setSyncSources() {
        // Nine sources are appended in this order; addAll adds to whatever the list already holds,
        // so nothing here clears it.
        getAvailableSyncSources().addAll(Arrays.asList(
                MavenData.SyncSource.INT_44_1,
                MavenData.SyncSource.INT_48,
                MavenData.SyncSource.WCK1,
                MavenData.SyncSource.VIDEO,
                MavenData.SyncSource.SLOT1,
                MavenData.SyncSource.SLOT2,
                MavenData.SyncSource.MADI1,
                MavenData.SyncSource.MADI2,
                MavenData.SyncSource.NETWORK1
        ));
    }
}
