/*
 * Root object of the OSC mapping JSON: the Boolean type name, two client flags and the list of
 * mapped entries, under snake_case keys. Jackson builds it through the four-argument creator. The
 * no-argument constructor gives the defaults "Float", false, false and an empty mutable list.
 * equals compares the bool type and entry membership only.
 */
package pro.alvetro.domain.data.osc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

public class OscJsonContainer {
    @JsonProperty("osc_bool_type")
    private String oscBoolType;
    @JsonProperty("ignore_foreign_osc_clients")
    private Boolean ignoreForeignClients;
    @JsonProperty("add_clients_on_the_fly")
    private Boolean addClientsOnTheFly;
    @JsonProperty("parameters")
    private List<OscJsonEntry> mappedParameters;

    public OscJsonContainer() {
        this.oscBoolType = "Float";
        this.ignoreForeignClients = false;
        this.addClientsOnTheFly = false;
        this.mappedParameters = new ArrayList<>();
    }

    /**
     * addClientsOnTheFly stays null with this constructor.
     */
    public OscJsonContainer(String oscBoolType, Boolean ignoreForeignClients, List<OscJsonEntry> mappedParameters) {
        this.oscBoolType = oscBoolType;
        this.ignoreForeignClients = ignoreForeignClients;
        this.mappedParameters = mappedParameters;
    }

    /**
     * Jackson reports a missing "parameters" key as an error. Other absent keys arrive here as
     * null, not as the defaults of the no-argument constructor.
     */
    @JsonCreator
    public OscJsonContainer(@JsonProperty("osc_bool_type") String oscBoolType, @JsonProperty("ignore_foreign_osc_clients") Boolean ignoreForeignClients,
                            @JsonProperty("add_clients_on_the_fly") Boolean addClientsOnTheFly, @JsonProperty(value = "parameters", required = true) List<OscJsonEntry> mappedParameters) {
        this.oscBoolType = oscBoolType;
        this.ignoreForeignClients = ignoreForeignClients;
        this.addClientsOnTheFly = addClientsOnTheFly;
        this.mappedParameters = mappedParameters;
    }

    @JsonGetter("osc_bool_type")
    public String getOscBoolType() {
        return oscBoolType;
    }

    @JsonSetter("osc_bool_type")
    public void setOscBoolType(String oscBoolType) {
        this.oscBoolType = oscBoolType;
    }

    @JsonGetter("ignore_foreign_osc_clients")
    public Boolean getIgnoreForeignClients() {
        return ignoreForeignClients;
    }

    @JsonSetter("ignore_foreign_osc_clients")
    public void setIgnoreForeignClients(Boolean ignoreForeignClients) {
        this.ignoreForeignClients = ignoreForeignClients;
    }

    @JsonGetter("add_clients_on_the_fly")
    public Boolean getAddClientsOnTheFly() {
        return addClientsOnTheFly;
    }

    @JsonSetter("add_clients_on_the_fly")
    public void setAddClientsOnTheFly(Boolean addClientsOnTheFly) {
        this.addClientsOnTheFly = addClientsOnTheFly;
    }

    @JsonGetter("parameters")
    public List<OscJsonEntry> getMappedParameters() {
        return mappedParameters;
    }

    @JsonSetter("parameters")
    public void setMappedParameters(List<OscJsonEntry> mappedParameters) {
        this.mappedParameters = mappedParameters;
    }

    /**
     * Appends to whatever list is held, which after a constructor or setter call is the caller's
     * own list.
     */
    public void addParameter(OscJsonEntry entry) {
        this.mappedParameters.add(entry);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OscJsonContainer)) {
            return false;
        }
        var isEqual = this.oscBoolType.equals(((OscJsonContainer) obj).oscBoolType);
        for (OscJsonEntry mappedParameter : ((OscJsonContainer) obj).getMappedParameters()) {
            // The check sits at the top of the loop, so the result of the last contains call is
            // what gets returned. An empty entry list in obj leaves just the bool-type comparison.
            if (!isEqual) {
                return false;
            }
            isEqual = this.mappedParameters.contains(mappedParameter);
        }

        return isEqual;
    }
}
