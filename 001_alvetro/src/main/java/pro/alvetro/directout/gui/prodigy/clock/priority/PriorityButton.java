/*
 * Displays one entry of the device's "clockPriorities" list as read-only, non-clickable text. The
 * entry is chosen by the SyncSourcePriorityIndex constant named by the "name" parameter.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PriorityButton extends DefaultReadOnlyButton {

    private PropertyFX clockPriorities;
    private ProdigyData.SyncSourcePriorityIndex priorityIndex;

    public PriorityButton(final VirtualDeviceFX vDevFX, final String name) {
        super(vDevFX,
            new DefaultControlParameter("name", name)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX vDevFX) {
        super.setup(vDevFX);
        this.setPrefSize(50,25);
        this.setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX vDevFX) {
        final String name = (String) this.getParameters().get("name");

        // valueOf throws IllegalArgumentException for a name with no matching constant.
        this.priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(name);

        this.clockPriorities = vDevFX.getProperty("clockPriorities");
    }

    @Override
    public void updateStatus() {

        // The value is cast unchecked to a List and its elements are only turned into text, so the
        // element type is never checked here.
        final List<Integer> priorities = (List<Integer>) this.clockPriorities.getValue();

        // With code 2 and priorities [3, 1, 2] this shows "2"; a code past the list's end throws
        // IndexOutOfBoundsException.
        this.setText("" + priorities.get(this.priorityIndex.getCode()));
    }
}
