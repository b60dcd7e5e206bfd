/*
 * Builds a "set" message that changes the gain of one mixer64x64 master. The path
 * ["settings","mixer64x64","master",m,"gain"] goes into obj and the double value into payload. The
 * public buildObj(int) produces the path for the constructor. The private no-argument overload
 * holds the per-device annotation values: a LogFloat type, an array range of 0 to 64 and a mapping
 * range of -144 to 18. It yields the path for master -1. equals and hashCode use only the
 * controller and the master index.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Master Gain")
public class SetMixer64MasterGain extends JSONCommand {

    /**
     * Master index, placed into the path unchanged. Apart from the controller, it is the only
     * field that equals and hashCode read.
     */
    private final int master;
    private final double newValue;

    public SetMixer64MasterGain(JSONController controller, int master, double newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.newValue = newValue;

        // On an IOException the error is logged and the message is left without this constructor's
        // obj and payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 64}, oscType = "LogFloat", mappingRange = {-144, 18}),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 64}, oscType = "LogFloat", mappingRange = {-144, 18})
    })
    private static String buildObj() {
        // -1 gives ["settings","mixer64x64","master",-1,"gain"].
        return buildObj(-1);
    }

    @NotNull
    public static String buildObj(int master) {
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"gain\"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The getClass() comparison requires the exact same runtime class, so a subclass instance
        // is never equal to an instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SetMixer64MasterGain that = (SetMixer64MasterGain) o;
        // newValue is not compared, so commands for the same master and controller are equal even
        // when their gains differ.
        return Objects.equals(getController(), that.getController())
                && Objects.equals(master, that.master);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), master);
    }
}
