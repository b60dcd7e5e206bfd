package pro.alvetro.directout.device;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import pro.alvetro.domain.DeviceHomes;

/**
 * Each device type of the Prodigy, Maven, Ace (DirectOut and RCF NEXCORE ONE) and Andiamo 3 plugins is
 * added, its rack built, its home opened and every tab of the home opened, with no error logged.
 */
class ProdigyAceAndiamo3HomesTest {

    private static void opensEveryTab(String deviceType) throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab(deviceType);
        assertFalse(opened.openedTabs().isEmpty(), deviceType + " home offers no tab");
    }

    @Test
    void prodigyMIDI() throws Exception {
        opensEveryTab("Prodigy.MIDI");
    }

    @Test
    void prodigyMP() throws Exception {
        opensEveryTab("Prodigy.MP");
    }

    @Test
    void prodigyMX() throws Exception {
        opensEveryTab("Prodigy.MX");
    }

    @Test
    void prodigyMC() throws Exception {
        opensEveryTab("Prodigy.MC");
    }

    @Test
    void mavenA() throws Exception {
        opensEveryTab("Maven.A");
    }

    @Test
    void ace() throws Exception {
        opensEveryTab("Ace");
    }

    @Test
    void nexcoreOne() throws Exception {
        opensEveryTab("Nexcore One");
    }

    @Test
    void andiamo3() throws Exception {
        opensEveryTab("ANDIAMO3");
    }
}
