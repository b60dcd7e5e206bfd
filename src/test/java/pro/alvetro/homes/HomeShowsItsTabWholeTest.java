package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * A home of fixed width shows its Home tab whole: the tab is no wider than the home's content
 * area, so no scroll bar cuts its right column and bottom captions.
 */
class HomeShowsItsTabWholeTest {

    @ParameterizedTest
    @ValueSource(strings = {"ExBox.MD", "Ma2chBox.XL"})
    void theHomeTabFitsTheHome(String deviceType) throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab(deviceType);
        opened.home().getTabSelector().selectTabFromKey(DeviceTabNames.HOME).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        double viewport = DirectOutDevices.onFx(() -> opened.home().getContentScrollPane().getViewportBounds().getWidth());
        double tab = DirectOutDevices.onFx(() -> opened.home().getTabSelector().getSelectedTab().prefWidth(-1));
        assertTrue(tab <= viewport, deviceType + ": tab " + tab + " wider than the home's " + viewport);
    }
}
