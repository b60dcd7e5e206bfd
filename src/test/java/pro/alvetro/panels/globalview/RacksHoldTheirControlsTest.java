package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.domain.DeviceHomes;

/**
 * Each rack of the Andiamo, ExBox, M.1k2, MADI.BRIDGE, MA2CHBOX.XL, RAV.IO, Smaart and Bridge Manager
 * plugins as the Global View shows it: its LEDs, routing, meters, ports, outputs and captions stay
 * inside the rack's drawing, so they don't spill over the neighbouring racks.
 */
class RacksHoldTheirControlsTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.AES", "Andiamo.AES SRC", "ExBox.MD", "ExBox.RAV",
            "ExBox.SG", "M1k2", "MADI.BRIDGE", "Ma2chBox.XL", "RAV.IO", "Smaart", "Bridge Manager"})
    void theRackHoldsItsControls(String deviceType) throws Exception {
        Rack<?> rack = DeviceHomes.buildRack(DeviceHomes.addDevice(deviceType));
        assertEquals("", DeviceHomes.spilledControls(rack), deviceType);
    }
}
