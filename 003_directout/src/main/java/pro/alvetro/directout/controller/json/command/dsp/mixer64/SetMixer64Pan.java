/*
 * Command for a mixer64x64 source pan that reuses SetMixer64Gain entirely. Its message is
 * therefore a "set" at ["settings","mixer64x64","param",idx] with the double value as payload. It
 * adds only annotations on a private path builder, giving a Float type mapped over -100 to 100.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Source Pan")
public class SetMixer64Pan extends SetMixer64Gain {

    public SetMixer64Pan(JSONController controller, int sourceIdx, double newValue) {
        super(controller, sourceIdx, newValue);
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 64}, oscType = "Float", mappingRange = {-100, 100}),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 64}, oscType = "Float", mappingRange = {-100, 100})
    })
    private static String buildObj() {
        return buildObj(-1);
    }
}
