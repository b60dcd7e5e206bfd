/*
 * Jackson-mapped holder for the preset list that ClientPresetHelper reads from and writes to YAML.
 */
package pro.alvetro.components.preset.client;

import java.io.Serializable;
import java.util.List;

public class ClientPresetItems implements Serializable {

    private List<ClientPreset> clientPresets;

    /**
     * The no-arg constructor and the setter let Jackson rebuild it.
     */
    public ClientPresetItems() {}

    public ClientPresetItems(List<ClientPreset> clientPresets) {
        this.clientPresets = clientPresets;
    }

    public List<ClientPreset> getClientPresets() {
        return clientPresets;
    }

    public void setClientPresets(List<ClientPreset> clientPresets) {
        this.clientPresets = clientPresets;
    }

}
