package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.annotations.ListReference;
import pro.alvetro.domain.data.annotations.MapValueReference;
import pro.alvetro.domain.data.annotations.SingleReference;
import pro.alvetro.domain.data.annotations.Snapshottable;

/**
 * Representation of a virtual Device
 */
public class VirtualDevice extends ComponentDomainElement {

    /**
     * New devices start as VIRTUAL until a state is assigned.
     */
    private State state = State.VIRTUAL;

    private String deviceType;

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public enum State {
        ONLINE,
        OFFLINE,
        ERROR,
        VIRTUAL,
        NOT_FOUND
    }

    /**
     * Both project fields start at -1 until their setters are called.
     */
    private long projectIdentifier = -1L;
    private int projectOrder = -1;

    public long getProjectIdentifier() {
        return projectIdentifier;
    }

    public void setProjectIdentifier(long projectIdentifier) {
        this.projectIdentifier = projectIdentifier;
    }

    public int getProjectOrder() {
        return projectOrder;
    }

    public void setProjectOrder(int projectOrder) {
        this.projectOrder = projectOrder;
    }

    /**
     * Foreign key for the corresponding device in the abstraction tree.
     */
    public Long deviceIdentifier = -1L;

    /**
     * Allowed channel types that cannot be used directly with one of the outputs of this device.
     * Determines where in- and output channels can be connected.
     */
    @ListReference(clazz = ChannelTypeIn.class)
    public List<Long> channelTypeInList = new ArrayList<>();

    /**
     * Allowed channel types of the kind that can be directly used with the Output of this device
     * Determines where in- and output channels can be connected.
     */
    @ListReference(clazz = ChannelTypeOut.class)
    public List<Long> channelTypeOutList = new ArrayList<>();

    /**
     * Temporary id for all AbstractionDirectOuts mapped to this specific VirtualDevice.
     * Required for Json deserialisation
     */
    @SingleReference(clazz = DirectOut.class)
    private Long directOutId;

    /**
     * Map containing all properties of this circuit. Necessary for MappedValue references.
     */
    @MapValueReference(clazz = Property.class)
    public Map<String, Long> propertyMap = new HashMap<>();

    /**
     * All properties that are marked as status
     */
    @MapValueReference(clazz = Property.class)
    private Map<String, Long> statusPropertyMap = new HashMap<>();

    /**
     * All properties that are marked as gui
     */
    @MapValueReference(clazz = Property.class)
    private Map<String, Long> guiPropertyMap = new HashMap<>();

    /**
     * The name of this VirtualDevice.
     */
    @Snapshottable
    private String name = "";

    /**
     * Temporary id for all Values mapped to this specific VirtualDevice.
     * Required for Json deserialisation
     */
    @ListReference(clazz = Value.class)
    private List<Long> valueList = new ArrayList<>();

    /**
     * Map to hold the constants of String to Integer if displayed in the GUI
     */
    private Map<String, Integer> constantsMap;

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * deviceIdentifier is a public Long, so it can be set to null directly. Unboxing here then
     * throws NullPointerException.
     */
    public long getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Collection getters return the stored instance, so changes made by callers alter this device.
     */
    public List<Long> getChannelTypeInList() {
        return channelTypeInList;
    }

    public List<Long> getChannelTypeOutList() {
        return channelTypeOutList;
    }

    public Long getDirectOutId() {
        return directOutId;
    }

    public Map<String, Long> getPropertyMap() {
        return propertyMap;
    }

    public Map<String, Long> getStatusPropertyMap() {
        return statusPropertyMap;
    }

    public List<Long> getValueList() {
        return valueList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceIdentifier(long deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    /**
     * Collection setters keep the passed reference. Passing null replaces the initial empty
     * collection, and later getters return null.
     */
    public void setChannelTypeInList(List<Long> channelTypeInList) {
        this.channelTypeInList = channelTypeInList;
    }

    public void setChannelTypeOutList(List<Long> channelTypeOutList) {
        this.channelTypeOutList = channelTypeOutList;
    }

    public void setDirectOutId(Long directOutId) {
        this.directOutId = directOutId;
    }

    public void setPropertyMap(Map<String, Long> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public void setStatusPropertyMap(Map<String, Long> statusPropertyMap) {
        this.statusPropertyMap = statusPropertyMap;
    }

    public Map<String, Long> getGuiPropertyMap() {
        return guiPropertyMap;
    }

    public void setGuiPropertyMap(Map<String, Long> guiPropertyMap) {
        this.guiPropertyMap = guiPropertyMap;
    }

    public void setValueList(List<Long> valueList) {
        this.valueList = valueList;
    }

    /**
     * Has no initializer, so this returns null until setConstantsMap is called.
     */
    public Map<String, Integer> getConstantsMap() {
        return constantsMap;
    }

    public void setConstantsMap(Map<String, Integer> constantsMap) {
        this.constantsMap = constantsMap;
    }

    /**
     * Uses the canonical class name and the identifier, so devices sharing an identifier print
     * alike whatever their name or state.
     */
    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
