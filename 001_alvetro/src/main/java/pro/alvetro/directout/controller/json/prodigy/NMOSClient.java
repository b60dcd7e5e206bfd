package pro.alvetro.directout.controller.json.prodigy;

/**
 * One client line of the device's NMOS status reply: the address of a registered card.
 */
public class NMOSClient {

    private final String ipAddress;

    public NMOSClient(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
