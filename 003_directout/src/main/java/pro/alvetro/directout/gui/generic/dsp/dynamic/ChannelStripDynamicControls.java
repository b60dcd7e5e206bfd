/*
 * Builds the channel-strip variant of the dynamics panel, in which a two-value section property
 * decides whether the compressor controls or the expander controls are on screen. initUtils
 * creates the property together with the section buttons, on/off LEDs and default buttons, and
 * fills the left and right utility panes. Setting the section re-runs onSectionChanged, which
 * hands a flag to changeView. onModeChanged re-reads the facade on each mode change and ends with
 * the view matching the current section.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.HBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.CompDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.GateDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.CompSectionOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.ExpSectionOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ChannelStripDynamicControls extends BasicDynamicControls {
    /**
     * The two values of the section toggle: FIRST shows the compressor controls and SECOND shows
     * the expander controls.
     */
    public enum Section {
        FIRST, SECOND
    }

    private CompSectionOnOffLed compressorBtn;
    private ExpSectionOnOffLed expanderBtn;

    /**
     * Shared with both section buttons at construction. It starts at FIRST, so the compressor side
     * is shown until it is changed.
     */
    private ObjectProperty<Section> activeSection;

    public ChannelStripDynamicControls(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initUtils() {
        activeSection = new SimpleObjectProperty<Section>(Section.FIRST) {
            // The override runs whenever a set changes the value, so every section switch updates
            // the view at once without a separate listener.
            @Override
            protected void invalidated() {
                super.invalidated();
                onSectionChanged();
            }
        };

        compressorBtn = new CompSectionOnOffLed(virtualDeviceFX, activeSection);
        onOffLed = new DynamicOnOffLed(virtualDeviceFX);

        compDefaultBtn = new CompDefaultBtn(virtualDeviceFX);

        compButtonsBox = new HBox(.5, compressorBtn, onOffLed);

        expanderBtn = new ExpSectionOnOffLed(virtualDeviceFX, activeSection);
        expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);

        gateDefaultBtn = new GateDefaultBtn(virtualDeviceFX);

        expButtonsBox = new HBox(.5, expanderBtn, expOnOffLed);

        utilsLeftPane.getChildren().add(compButtonsBox);
        utilsRightPane.getChildren().add(expButtonsBox);

        // The right utility pane is visible only while the disable overlay is not showing and the
        // mode is not soft gate.
        BooleanBinding utilsRightVisible = Bindings.and(
                this.coredDisablePane.showPanePropertyProperty()
                        .not(),
                softGateMode.not());
        this.utilsRightPane.visibleProperty().bind(utilsRightVisible);
    }

    @Override
    public void changeBindings(DynamicFacade dynamicFacade) {
        // The base class rebinds its own controls first. The two section buttons are then pointed
        // at the same facade, and a null facade is forwarded to them as well.
        super.changeBindings(dynamicFacade);

        this.compressorBtn.changeBindings(dynamicFacade);
        this.expanderBtn.changeBindings(dynamicFacade);
    }

    @Override
    protected void changeView(boolean showExp) {
        this.dynamicControls.setVisible(!showExp);
        this.dynamicControls.setManaged(!showExp);
        this.expanderControls.setVisible(showExp);
        this.expanderControls.setManaged(showExp);
    }

    @Override
    public void onModeChanged() {
        boolean compActive = this.dynamicFacade.isCompActive();
        boolean expActive = this.dynamicFacade.isExpActive();

        // If the compressor is active, the compressor view is chosen first, and otherwise the
        // expander view if that is active. onSectionChanged runs last, however, so the view left
        // on screen is always the one that matches the active section.
        if (compActive) {
            showDynamic();
        } else if (expActive) {
            showExpander();
        }

        onSectionChanged();
        this.changeMax();
    }

    private void onSectionChanged() {
        Section activeSection = getActiveSection();
        // Only SECOND selects the expander. FIRST and null both give the compressor view.
        boolean showExp = (activeSection == ChannelStripDynamicControls.Section.SECOND);

        changeView(showExp);
    }

    public void showDynamic() {
        changeView(false);
    }

    public void showExpander() {
        changeView(true);
    }

    public ObjectProperty<Section> activeSectionProperty() {
        return this.activeSection;
    }

    public Section getActiveSection() {
        return this.activeSectionProperty().get();
    }

    public void setActiveSection(Section section) {
        this.activeSectionProperty().set(section);
    }
}
