/*
 * Wraps a ChannelType data object in JavaFX properties, so its type name, name, short name,
 * dimension and valid channel count can be bound in the UI. The properties are filled from the
 * data object on construction and in onUpdate, and getOrigin copies them back onto a data object.
 * The two setters send local edits through update.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.data.ChannelType;

public abstract class ChannelTypeFX<T extends ChannelType> extends ComponentDomainElementFX<T> {
    protected SimpleStringProperty typeName;
    protected SimpleStringProperty name;
    protected SimpleStringProperty shortName;
    protected SimpleIntegerProperty dimension;
    /**
     * Count of leading channels treated as valid; the In and Out subclasses use it as the end
     * index when they cut their channel lists.
     */
    protected SimpleIntegerProperty validChannels;

    public ChannelTypeFX(T channelType) {
        super(channelType);
        this.typeName = new SimpleStringProperty(channelType.getTypeName());
        this.name = new SimpleStringProperty(channelType.getName());
        this.shortName = new SimpleStringProperty(channelType.getShortName());
        this.dimension = new SimpleIntegerProperty(channelType.getDimension());
        this.validChannels = new SimpleIntegerProperty(channelType.getValidChannels());
    }

    public String getTypeName() {
        return typeName.get();
    }

    public SimpleStringProperty typeNameProperty() {
        return typeName;
    }

    public String getName() {
        return name.get();
    }

    public ObservableStringValue nameProperty() {
        return name;
    }

    public String getShortName() {
        return shortName.get();
    }

    public ObservableStringValue shortNameProperty() {
        return shortName;
    }

    public int getDimension() {
        return dimension.get();
    }

    public SimpleIntegerProperty dimensionProperty() {
        return dimension;
    }

    public int getValidChannels() {
        return validChannels.get();
    }

    public SimpleIntegerProperty validChannelsProperty() {
        return validChannels;
    }

    /**
     * Runs checkThread before touching the property, then calls update so the change takes the
     * subclass update path.
     */
    public void setValidChannels(int validChannels) {
        checkThread();
        this.validChannels.setValue(validChannels);
        update();
    }

    public void setName(String name) {
        checkThread();
        this.name.setValue(name);
        update();
    }

    @Override
    protected void onUpdate(T origin) {
        super.onUpdate(origin);
        this.typeName.set(origin.getTypeName());
        this.name.set(origin.getName());
        this.shortName.set(origin.getShortName());
        this.dimension.set(origin.getDimension());

        // validChannels follows the origin only when the owning virtual device is not in the FX
        // repository or its device type lacks the prefix tested below; for devices with that
        // prefix the locally held count is kept.
        var virtualDeviceFX =  VirtualDeviceFXRepository.getById(origin.getVirtualDeviceIdentifier());
        if(Objects.isNull(virtualDeviceFX) || !virtualDeviceFX.getDeviceType().startsWith("Prodigy")){
            this.validChannels.set(origin.getValidChannels());
        }
    }

    @Override
    protected T getOrigin(T origin) {
        // Copies all five property values onto the object prepared by the superclass chain, which
        // already holds the virtual device identifier and ordinal.
        T t = super.getOrigin(origin);
        t.setTypeName(getTypeName());
        t.setName(getName());
        t.setShortName(getShortName());
        t.setDimension(getDimension());
        t.setValidChannels(getValidChannels());
        return t;
    }
}
