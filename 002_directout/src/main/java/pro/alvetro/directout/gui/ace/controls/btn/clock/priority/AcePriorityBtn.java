/*
 * Shows the priority number the device gives to one sync source, on a small button the user cannot
 * click. linkToProperties turns the constructor's source into a priority index by matching enum
 * names. It binds the device's "clockPriorities" property directly rather than through the clock
 * facade. updateStatus reads the list from that property and shows the entry at the index's code.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock.priority;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePriorityBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * Set in linkToProperties; its code is the position to read in the priorities list.
     */
    private AceData.SyncSourcePriorityIndex priorityIndex;

    @DefaultListenable
    private SimpleObjectProperty<Object> clockPriorities;

    public AcePriorityBtn(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource syncSource){
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 50, 25);

        // no user interaction
        this.setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        // valueOf throws IllegalArgumentException if SyncSourcePriorityIndex has no constant with
        // the same name as the sync source, so both enums must share names.
        priorityIndex = AceData.SyncSourcePriorityIndex.valueOf(syncSource.name());

        PropertyFX clockPrioritiesProperty = virtualDeviceFX.getProperty("clockPriorities");
        clockPriorities = clockPrioritiesProperty.valueProperty();
    }

    @Override
    public void updateStatus() {

        // The property is typed as Object, so its value is cast to a list of priorities indexed by
        // priority code.
        List<Integer> priorities = (List<Integer>) clockPriorities.get();
        int code = priorityIndex.getCode();
        Integer priority = priorities.get(code);

        // String.valueOf shows "null" if the list entry is null.
        String text = String.valueOf(priority);
        this.setText(text);
    }

}
