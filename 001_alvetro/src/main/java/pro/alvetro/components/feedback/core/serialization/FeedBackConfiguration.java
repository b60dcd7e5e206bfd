package pro.alvetro.components.feedback.core.serialization;

import java.util.List;

/**
 * Serialized form of one FeedBack inside a FeedBackManagerConfiguration. Bean with a no-arg
 * constructor and getter/setter pairs, so Jackson can read and write it as YAML. The client data
 * is written as the feedback's own data object and read back as a map, which the deserializers
 * inspect.
 */
public class FeedBackConfiguration {
    private String name;
    private String description;
    private String managerType;
    private String managerDescription;
    private Object clientData;
    private List<String> deviceProperties;
    private long sourceId;

    public FeedBackConfiguration() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManagerType() {
        return managerType;
    }

    public void setManagerType(String managerType) {
        this.managerType = managerType;
    }

    public String getManagerDescription() {
        return managerDescription;
    }

    public void setManagerDescription(String managerDescription) {
        this.managerDescription = managerDescription;
    }

    public Object getClientData() {
        return clientData;
    }

    public void setClientData(Object clientData) {
        this.clientData = clientData;
    }

    public List<String> getDeviceProperties() {
        return deviceProperties;
    }

    public void setDeviceProperties(List<String> deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
