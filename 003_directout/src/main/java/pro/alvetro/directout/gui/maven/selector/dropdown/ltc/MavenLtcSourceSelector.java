/*
 * Drop-down selector that picks which input channel feeds the device's ltcSource property and
 * shows that channel's label. linkToProperties must run before updateStatus, because it loads the
 * channel list and the property that updateStatus reads. The property holds an index into the
 * input channel list, with -1 meaning no source.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.ltc;

import java.util.List;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownInChannelFXSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLtcSourceSelector extends MavenDropDownInChannelFXSelector {
    private List<MavenInputChannelFX> channelInList;
    private PropertyFX ltcSourceProperty;

    public MavenLtcSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 200);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelInList = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getInputChannels();
        ltcSourceProperty = virtualDeviceFX.getProperty("ltcSource");

        setOnChannelSelected(channelFX -> {
            // Clearing the selection stores -1; otherwise the channel's position in the input list
            // is stored.
            if (channelFX == null) ltcSourceProperty.setValue(-1);
            else                   ltcSourceProperty.setValue(channelInList.indexOf(channelFX));
        });

        wrap(virtualDeviceFX, ltcSourceProperty);
    }

    @Override
    public void updateStatus() {
        // Unbinding comes first because JavaFX rejects setText on a bound text property, and the
        // previous channel's binding would otherwise stay in place.
        textProperty().unbind();
        int value = ltcSourceProperty.getValue(Integer.class);

        if (value == -1) {
            this.setText("UNASSIGNED");
        } else {
            MavenInputChannelFX channel = channelInList.get(value);
            // Binding keeps the shown text in step with later renames of the selected channel.
            textProperty().bind(channel.labelProperty());
        }
    }
}
