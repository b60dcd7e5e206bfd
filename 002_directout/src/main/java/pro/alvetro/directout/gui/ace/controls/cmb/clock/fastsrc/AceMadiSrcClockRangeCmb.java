/*
 * Drives a combo box for the fastSrcFS clock range of one MADI port. setup fills it with every
 * ClockRange and sends the user's choice to that port's facade, and linkToProperties binds the
 * four fields to the port facade's properties. updateStatus then mirrors the device value into the
 * selection and sets the control's opacity. linkToProperties must run before updateStatus, which
 * dereferences the linked fields; until then the action handler returns early because fastSrcFS is
 * still null.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.clock.fastsrc;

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
import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.ace.AceData.FrameType;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiSrcClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {
    /**
     * Key under which the port index is stored in the control parameters; every method reads it
     * back with an (int) cast, so the stored value must be an Integer.
     */
    public static final String PARAMETER_INDEX = "madiIdx";

    /**
     * These four read-only properties are taken from the port facade in linkToProperties and are
     * all null before that call.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty fastSrcIn;

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> fastSrcFS;

    @DefaultListenable
    private ReadOnlyObjectProperty<FrameType> inputFrameType;

    @DefaultListenable
    private ReadOnlyBooleanProperty frame4FS;

    public AceMadiSrcClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        // The port index travels inside a DefaultControlParameter rather than a field, so setup,
        // the action handler and linkToProperties fetch it through getParameters().
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
        ObservableList<ClockRange> items = FXCollections.observableArrayList(ClockRange.values());
        setItems(items);

        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                // The converter is display-only: each ClockRange is shown by its description, and
                // fromString returns null because text is never parsed back.
                return object.getDescription();
            }

            @Override
            public ClockRange fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // Skips actions fired before linkToProperties has run, and actions where the selection
            // is empty.
            if (fastSrcFS == null) return;
            ClockRange toSet = getSelectionModel().getSelectedItem();
            if (toSet == null) return;

            int idx = (int) getParameters().get(PARAMETER_INDEX);
            // The facade is looked up on every action rather than cached, using the device passed
            // to setup.
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
            madiFacade.setFastSrcFS(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        fastSrcIn = madiFacade.fastSrcInProperty();
        fastSrcFS = madiFacade.fastSrcFSProperty();
        inputFrameType = madiFacade.inputFrameTypeStatusProperty();
        frame4FS = madiFacade.frame4FSStatusProperty();

        // Ties the control to the port's fastSrcFS domain element through the base class wrap.
        wrap(virtualDeviceFX, madiFacade.getFastSrcFSComponentDomainElementFX());
    }

    public void updateStatus() {
        ClockRange toSelect = fastSrcFS.get();
        getSelectionModel().select(toSelect);
        // Opacity is full only when fastSrcIn is on, frame4FS is off and the input frame type is
        // FRAME_48K. For example, fastSrcIn true, frame4FS false and FRAME_48K give 1.0, but the
        // same state with frame4FS true gives 0.5. Only the look changes; the control is not
        // disabled.
        double opacity = 0.5;
        boolean isFastSrc = fastSrcIn.get();
        if (isFastSrc) {
            boolean is4FS = frame4FS.get();
            FrameType currentFrameType = inputFrameType.get();
            // Objects.equals tolerates a null frame type, which counts as not FRAME_48K and leaves
            // the opacity at 0.5.
            if (!is4FS && Objects.equals(currentFrameType, FrameType.FRAME_48K)) {
                opacity = 1.0;
            }
        }
        setOpacity(opacity);
    }
}
