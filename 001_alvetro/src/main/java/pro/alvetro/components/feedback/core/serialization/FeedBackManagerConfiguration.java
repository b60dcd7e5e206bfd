/*
 * Plain bean for one feedback source in the YAML files, holding its name, enabled flag, device id
 * and type, and its feedback entries. The public no-argument constructor and getter/setter pairs
 * let Jackson create and fill it by property name.
 */
package pro.alvetro.components.feedback.core.serialization;

import java.util.List;

public class FeedBackManagerConfiguration {
    private String name;
    /**
     * Project id of the virtual device; on import it is looked up first, and deviceType serves as
     * the fallback when that lookup fails.
     */
    private long virtualDeviceID;
    private String deviceType;
    private boolean enabled;
    /**
     * One entry per feedback, in the manager's list order.
     */
    private List<FeedBackConfiguration> feedBacks;

    public FeedBackManagerConfiguration() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVirtualDeviceID() {
        return virtualDeviceID;
    }

    public void setVirtualDeviceID(long virtualDeviceID) {
        this.virtualDeviceID = virtualDeviceID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<FeedBackConfiguration> getFeedBacks() {
        return feedBacks;
    }

    public void setFeedBacks(List<FeedBackConfiguration> feedBacks) {
        this.feedBacks = feedBacks;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
