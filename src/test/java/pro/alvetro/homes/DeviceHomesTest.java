package pro.alvetro.homes;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.domain.DeviceHomes;

/**
 * Each device type of the Andiamo, ExBox, M1k2, Montone42, MADI, RAV/MILAN.IO, Ma2chBox, Smaart,
 * ProSight3, Digiface, WebView and Bridge Manager plugins as a user adds it: the virtual device is
 * made, its rack is built, its home opens and every tab it offers is selected, with no error logged.
 */
class DeviceHomesTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.AES", "Andiamo.AES SRC", "ExBox.MD", "ExBox.RAV",
            "ExBox.SG", "M1k2", "Montone42", "MADI.BRIDGE", "MADI.SRC", "RAV.IO", "MILAN.IO", "Ma2chBox.XL", "Smaart",
            "ProSight3", "Digiface Ravenna", "WebView", "Bridge Manager"})
    void rackHomeAndEveryTabOpenWithoutErrors(String deviceType) throws Exception {
        DeviceHomes.openEveryTab(deviceType);
    }
}
