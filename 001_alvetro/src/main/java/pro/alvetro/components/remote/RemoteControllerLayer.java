/*
 * A labelled layer of remote-controller items and encoders whose label can be mirrored out through
 * an OSC send-back. Once a ReadOnlyOSCData trigger is attached, the current label is sent through
 * SendBackManagersRepo immediately, on every label change, and whenever invalidateReadOnlyTriggers
 * is called. With no trigger attached, label changes send nothing.
 */
package pro.alvetro.components.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class RemoteControllerLayer implements Serializable
{
    private final SimpleStringProperty label;
    private List<RemoteControllerItem> items;
    private List<RemoteControllerItem> encoders;

    private final ReadOnlyObjectWrapper<ReadOnlyOSCData> labelReadOnlyTrigger = new ReadOnlyObjectWrapper<>(null);

    public RemoteControllerLayer()
    {
        super();
        // The invalidated hook reads the trigger at the moment of change, so attaching or
        // replacing a trigger later needs no re-registration. The wrapper field is initialised
        // before this constructor body runs, so it is never null here.
        label = new SimpleStringProperty("")
        {
            @Override
            protected void invalidated()
            {
                super.invalidated();
                ReadOnlyOSCData oscData = labelReadOnlyTrigger.get();
                if(oscData != null)
                {
                    SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, label.getValue());
                }
            }
        };

        // Both lists start empty and mutable, and the setters replace them by reference.
        items = new ArrayList<>();
        encoders = new ArrayList<>();
    }

    public SimpleStringProperty labelProperty()
    {
        return label;
    }

    public String getLabel()
    {
        return label.getValue();
    }

    public void setLabel(String label)
    {
        this.label.setValue(label);
    }

    public List<RemoteControllerItem> getItems()
    {
        return items;
    }

    public void setItems(List<RemoteControllerItem> items)
    {
        this.items = items;
    }

    public List<RemoteControllerItem> getEncoders()
    {
        return encoders;
    }

    public void setEncoders(List<RemoteControllerItem> encoders)
    {
        this.encoders = encoders;
    }

    /**
     * The trigger is stored first and the current label is then pushed at once, so the receiver is
     * in sync without waiting for a label change. Passing null detaches the trigger and sends
     * nothing.
     */
    public void setLabelReadOnlyTrigger(ReadOnlyOSCData oscData)
    {
        labelReadOnlyTrigger.set(oscData);

        if(oscData != null)
        {
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, getLabel());
        }
    }

    /**
     * Resends the current, unchanged label through the attached trigger, and does nothing when no
     * trigger is attached.
     */
    public void invalidateReadOnlyTriggers()
    {
        ReadOnlyOSCData data = labelReadOnlyTrigger.get();
        if(data != null)
        {
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(data, getLabel());

        }
    }

    /**
     * Only a read-only view is exposed, so outside code can observe the trigger but must change it
     * through setLabelReadOnlyTrigger.
     */
    public ReadOnlyObjectProperty<ReadOnlyOSCData> labelReadOnlyTriggerProperty()
    {
        return labelReadOnlyTrigger.getReadOnlyProperty();
    }

    public ReadOnlyOSCData getLabelReadOnlyTrigger()
    {
        return labelReadOnlyTrigger.get();
    }
}
