/*
 * DSP channel fader for a summing bus. It hides the m_btn, t_btn and a_btn layers and turns the
 * s_btn layer into a press-and-hold button that lists the bus's assigned sources in a popover. The
 * popover and its VBox are built once in setDefaultListeners and reused. Each press refills the
 * box from the bus-assign facade, and each release hides the popover.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.controls.sources.ProdigyMCSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyDSPChannelFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMCSummingBusFader extends ProdigyDSPChannelFader<ProdigyMCSumBusChannelFX> {

    @Override
    protected void init() {
        super.init();
        getLayer("m_btn").setAllVisible(false);
        getLayer("t_btn").setAllVisible(false);
        getLayer("a_btn").setAllVisible(false);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        final DrawableLayer s_btn = getLayer("s_btn");
        final Label title = new Label("Sources");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        // The box has spacing 2 and padding 10; it is created once, and its children are rebuilt
        // on every press.
        final VBox vBox = new VBox(2);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(10));

        final PopOver sourcePop = GUIHelper.createAlvetroPopOver(vBox);
        sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
        // Holding the button shows the sources assigned to this bus; releasing hides them
        GUIHelper.setClickAndHold(s_btn, mouseEvent -> {
                    // The device is taken from the bound channel at press time, so a channel must
                    // be set before the button is held.
                    final VirtualDeviceFX virtualDeviceFX = getChannelFX().getVirtualDeviceFX();
                    final ProdigyMCBusAssignFacade assignFacade = ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX);
                    // Assignments are looked up by the bus number, and each integer is turned into
                    // one label, so two assignments give a title, a spacer and two source labels.
                    final List<Integer> assignments = assignFacade.getAssignments(getChannelFX().getNumber());
                    List<Label> labels = new ArrayList<>();
                    for (final Integer assignment : assignments) {
                        final Label l = new Label(ProdigyMCSourceLabelSelectorHelper.computeSourceLabel(virtualDeviceFX,
                                assignment));
                        labels.add(l);
                    }
                    // Clearing first keeps labels from an earlier press from piling up; the title
                    // is re-added and a fresh spacer is created each time.
                    vBox.getChildren().clear();
                    vBox.getChildren().addAll(title, GUIHelper.createSpacingV(6));
                    vBox.getChildren().addAll(labels);
                    // Only the show call goes through ThreadHelper.moveToFXThread, and the popover
                    // is anchored to the s_btn layer's events target.
                    ThreadHelper.moveToFXThread(() -> sourcePop.show(s_btn.getEventsTarget()));
                }, mouseEvent -> sourcePop.hide(Duration.ZERO)
        );
    }
}
