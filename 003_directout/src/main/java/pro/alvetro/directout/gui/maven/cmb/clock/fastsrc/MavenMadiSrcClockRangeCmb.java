/*
 * Binds a combo box of ASMData.ClockRange values to the fastSrcFS setting of one MADI facade. The
 * facade is chosen by the index stored under PARAMETER_INDEX when the control is built. setup runs
 * the base setup, fills the items and installs a handler that writes the chosen range to that
 * facade. linkToProperties reads the same index to take the fastSrcIn, fastSrcFS, input frame type
 * and frame4FS properties, then wraps the control. updateStatus needs those links; it selects the
 * current range and sets opacity from the other three.
 */
package pro.alvetro.directout.gui.maven.cmb.clock.fastsrc;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiSrcClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    /**
     * This is the key under which the MADI index is kept in the control's parameters. The handler
     * and linkToProperties read it back by this key and cast it to Integer.
     */
    public static final String PARAMETER_INDEX = "madiIdx";
    @DefaultListenable
    private ReadOnlyBooleanProperty fastSrcIn;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> fastSrcFS;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.FrameType> inputFrameType;
    @DefaultListenable
    private ReadOnlyBooleanProperty frame4FS;

    public MavenMadiSrcClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize( this, 100, 25 );
        ObservableList<ASMData.ClockRange> items = FXCollections.observableArrayList(ASMData.ClockRange.values());
        setItems(items);
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                return null;
            }
        });
        setOnAction(new javafx.event.EventHandler<javafx.event.ActionEvent>(){
            @Override
            public void handle(javafx.event.ActionEvent event) {
                // Actions fired before linkToProperties has filled fastSrcFS are ignored, as are
                // those with no selected item.
                if ( fastSrcFS == null ) {
                    return;
                }
                ASMData.ClockRange toSet = getSelectionModel().getSelectedItem();
                if ( toSet == null ) {
                    return;
                }
                // The unboxing cast relies on the constructor having stored an int under
                // PARAMETER_INDEX; a missing entry would make it throw.
                int idx = (Integer) getParameters().get(PARAMETER_INDEX);
                MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
                madiFacade.setFastSrcFS( toSet );
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (Integer) getParameters().get(PARAMETER_INDEX);
        MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
        fastSrcIn = madiFacade.fastSrcInProperty();
        fastSrcFS = madiFacade.fastSrcFSProperty();
        inputFrameType = madiFacade.inputFrameTypeStatusProperty();
        frame4FS = madiFacade.frame4FSStatusProperty();
        wrap(virtualDeviceFX, madiFacade.getFastSrcFSComponentDomainElementFX());
    }

    /**
     * Needs linkToProperties first, because all four properties are read here without null checks.
     */
    public void updateStatus() {
        ASMData.ClockRange toSelect = fastSrcFS.get();
        getSelectionModel().select(toSelect);
        // Opacity starts at 0.5 and rises to 1.0 only when fastSrcIn is true as well. Example:
        // fastSrcIn true, frame4FS false and FRAME_48K give 1.0, while fastSrcIn false gives 0.5
        // whatever the frame.
        double opacity = 0.5;
        boolean isFastSrc = fastSrcIn.get();
        if ( isFastSrc ) {
            boolean is4FS = frame4FS.get();
            MavenData.FrameType currentFrameType = inputFrameType.get();
            // Fully visible only for a 48k frame without 4FS
            if ( !is4FS && Objects.equals(currentFrameType, MavenData.FrameType.FRAME_48K) ) {
                opacity = 1.0;
            }
        }
        setOpacity(opacity);
    }
}
