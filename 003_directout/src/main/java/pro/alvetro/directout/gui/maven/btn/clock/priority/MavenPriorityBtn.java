/*
 * Shows the priority number assigned to one sync source, taken from the device's clockPriorities
 * list. linkToProperties maps the source to its priority slot by enum name and binds the list. It
 * must run before updateStatus looks up the entry.
 */
package pro.alvetro.directout.gui.maven.btn.clock.priority;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPriorityBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_SOURCE = "syncSource";

    private MavenData.SyncSourcePriorityIndex priorityIndex;

    @DefaultListenable private SimpleObjectProperty<Object> clockPriorities;

    public MavenPriorityBtn(VirtualDeviceFX proxy, MavenData.SyncSource syncSource) {
        super(proxy, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 50, 25);
        // Mouse transparency makes the button ignore clicks, leaving it purely a display.
        this.setMouseTransparent(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        MavenData.SyncSource syncSource = (MavenData.SyncSource)getParameters().get(PARAMETER_SOURCE);
        // valueOf matches by constant name, so the SyncSource passed in needs a
        // SyncSourcePriorityIndex constant with the same name, or an IllegalArgumentException is
        // thrown.
        this.priorityIndex = MavenData.SyncSourcePriorityIndex.valueOf(syncSource.name());

        PropertyFX clockPrioritiesProperty = virtualDeviceFX.getProperty("clockPriorities");
        this.clockPriorities = clockPrioritiesProperty.valueProperty();
    }

    public void updateStatus() {
        List<Integer> priorities = (List<Integer>)clockPriorities.get();
        int code = this.priorityIndex.getCode();
        // The code is a list position; a code at or past the list size throws
        // IndexOutOfBoundsException.
        Integer priority = priorities.get(code);
        this.setText("" + priority + "");
    }


}
