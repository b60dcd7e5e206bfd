/*
 * Shows either the compressor threshold or the expander threshold with the gate label, never both,
 * chosen by a section property. Each change of section re-runs swapSliders, which switches
 * visibility and layout participation of both panes and both labels together.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenChannelStripDynamicPane extends MavenBasicDynamicPane {


    @Override
    protected void initialize() {
        super.initialize();

        // Invalidation only fires when the stored value changes, so setting the same section twice
        // runs swapSliders once.
        section = new SimpleObjectProperty<>() {
            @Override protected void invalidated() {
                super.invalidated();
                swapSliders();
            }
        };
    }

    /**
     * Having no initializer matters if initialize() runs inside the superclass constructor: an
     * initializer would run after it and reset the field to null.
     */
    protected SimpleObjectProperty<ChannelStripDynamicControls.Section> section;


    public MavenChannelStripDynamicPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override protected void swapSliders() {
        // May be called from super.initialize() before the section property exists
        if(Objects.isNull(section)) return;
        ChannelStripDynamicControls.Section activeSection = section.get();
        // A null section is not FIRST, so it shows the expander pane and the gate label.
        boolean showComp =  activeSection == ChannelStripDynamicControls.Section.FIRST;
        threshPane.setVisible(showComp);
        threshPane.setManaged(showComp);
        threshExpPane.setVisible(!showComp);
        threshExpPane.setManaged(!showComp);

        threshCompLabel.setVisible(showComp);
        threshCompLabel.setManaged(showComp);
        threshGateLabel.setVisible(!showComp);
        threshGateLabel.setManaged(!showComp);
    }

    public SimpleObjectProperty<ChannelStripDynamicControls.Section> sectionProperty () {
        return section;
    }


    public ChannelStripDynamicControls.Section getSection () {
        return section.get();
    }

    public void setSection (ChannelStripDynamicControls.Section section) {
        this.section.set(section);
    }


}
