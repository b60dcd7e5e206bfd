/*
 * DSP fader for a summing-bus channel that hides its "t" and "a" buttons and turns its "s" button
 * into a press-and-hold list of assigned sources. While the button is held, the bus's assignments
 * are read from the bus-assign facade and turned into labels, and the pop-over is shown. Releasing
 * the button hides it. Latency is read from the DSP facade's summing-bus value.
 */
package pro.alvetro.directout.gui.maven.fader;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenSummingBusFader extends MavenDSPChannelFader<MavenSummingBusChannelFX> {

  public MavenSummingBusFader(MavenSummingBusChannelFX channelFX) {
    super(channelFX);
  }

  public MavenSummingBusFader() {
  }

  protected void init() {
    super.init();
    // Hiding these layers removes the "t" and "a" buttons for summing busses.
    getLayer("t_btn").setAllVisible(false);
    getLayer("a_btn").setAllVisible(false);
  }

  protected void setDefaultListeners() {
    super.setDefaultListeners();
    // The title, box and pop-over are created once here and reused on each press.
    DrawableLayer s_btn = getLayer("s_btn");
    Label title = new Label("Sources");
    title.setFont(FontManager.getFont("Arial Bold", 15));
    VBox vBox = new VBox(2);
    vBox.setAlignment(Pos.CENTER);
    vBox.setPadding(new Insets(10));
    PopOver sourcePop = GUIHelper.createAlvetroPopOver(vBox);
    sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
    GUIHelper.setClickAndHold(s_btn, (mouseEvent -> {
      MavenSummingBusChannelFX channelFX = getChannelFX();
      VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
      BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
      BasicMavenBusAssignFacade assignFacade = facade.getBusAssignFacade();
      // The channel number is the bus index passed to the assignment lookup.
      int idx = channelFX.getNumber();
      List<Integer> assignments = assignFacade.getAssignments(idx);
      ArrayList<Label> labels = new ArrayList<>();
      for (Integer assignment : assignments) {
        Label theLabel = new Label();
        String text = MavenSourceHelper.computeSourceLabel(virtualDeviceFX, assignment);
        theLabel.setText(text);
        labels.add(theLabel);
      }
      // Clearing first stops labels from an earlier press from piling up; the title and a spacer
      // always come before the source labels.
      vBox.getChildren().clear();
      vBox.getChildren().addAll(title, GUIHelper.createSpacingV(6));
      vBox.getChildren().addAll(labels);
      // Showing is wrapped in moveToFXThread so the pop-over opens on the JavaFX application
      // thread.
      ThreadHelper.moveToFXThread(() -> sourcePop.show(s_btn.getEventsTarget()));
    }), mouseEvent -> sourcePop.hide(Duration.ZERO));
  }

  /**
   * The argument goes straight to the DSP facade as the summing-bus number.
   */
  public int computeLatency(int number) {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
    return dspFacade.getLatencySmpSummingBusses(number);
  }

}
