package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * A home of fixed width shows its tab whole (the Home tab; MADI.SRC's Input and Output level rows
 * too): the tab is no wider than the home's content area, so no scroll bar cuts its right column
 * and bottom captions.
 */
class HomeShowsItsTabWholeTest {

    @ParameterizedTest
    @CsvSource({"ExBox.MD,0", "Ma2chBox.XL,0", "Ace,0", "MADI.SRC,1", "MADI.SRC,2"})
    void theHomeTabFitsTheHome(String deviceType, int tabIndex) throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab(deviceType);
        opened.home().getTabSelector().selectTabFromIndex(tabIndex).get(30, TimeUnit.SECONDS);
        TabSelector inner = opened.home().getTabSelector().getSelectedTab().getTabSelector();
        if (inner != null) {
            inner.selectTabFromIndex(0).get(30, TimeUnit.SECONDS);
        }
        FxToolkit.drain();
        double viewport = DirectOutDevices.onFx(() -> opened.home().getContentScrollPane().getViewportBounds().getWidth());
        double tab = DirectOutDevices.onFx(() -> opened.home().getTabSelector().getSelectedTab().prefWidth(-1));
        assertTrue(tab <= viewport, deviceType + ": tab " + tab + " wider than the home's " + viewport);
    }
}
