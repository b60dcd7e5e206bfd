/*
 * Display-only status button that reports which MADI port of a redundancy pair is active. The
 * constructor stores the pair index as a control parameter. linkToProperties reads it back to
 * fetch that pair's redundancy facade, then binds the facade's state and force-source properties
 * to local properties. updateStatus takes its text from the state and its color from the force
 * source, and blinks green when a source is forced.
 */
package pro.alvetro.directout.gui.ace.controls.readonlybtn;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceRedundancyStatusBtn extends EARSStatusBtn {

    private static final String PARAMETER_MADI_PAIR = "madiPair";

    public AceRedundancyStatusBtn(VirtualDeviceFX virtualDeviceFX, int madiPair) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_PAIR, madiPair));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefWidth(this, 150);

        setTextAlignment(TextAlignment.CENTER);
        setPadding(new Insets(0.0));
        // Mouse transparency leaves the button display-only.
        setMouseTransparent(true);
    }

    private int madiPair;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // Reads back the pair index stored under this key by the constructor.
        this.madiPair = (Integer) getParameters().get(PARAMETER_MADI_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);

        // Local properties bound to the facade's properties give this control its own listenable
        // fields, while their values follow the facade.
        madiRedundancyState = new SimpleObjectProperty<>();
        madiRedundancyState.bind(redundancyFacade.redundancyStateProperty());

        madiRedundancyForceSource = new SimpleObjectProperty<>();
        madiRedundancyForceSource.bind(redundancyFacade.forceSourceProperty());
    }

    @DefaultListenable
    private ObjectProperty<ASMData.MadiRedundancy> madiRedundancyState;

    @DefaultListenable
    private ObjectProperty<ASMData.ForceMadiRedundancy> madiRedundancyForceSource;

    public void updateStatus() {
        //Since two MADI ports present, priority of active MADI defined by current MadiRedundancy state
        String text = "Now Active: ";

        // Before linkToProperties runs, the state property is null, so the button shows a dash and
        // stays disabled.
        if (Objects.isNull(madiRedundancyState)) {
            this.setText(text + "-");
            this.setDisable(true);
            return;
        }

        //Enabling control
        this.setDisable(false);

        ASMData.MadiRedundancy currentState = madiRedundancyState.get();

        // Blinking and color are cleared first, so each update starts from a neutral look.
        GUIHelper.stopBlinking(this);
        removeColor();
        // PRIORITY_OFF returns here, so it never gets the color set below.
        if (Objects.equals(currentState, ASMData.MadiRedundancy.PRIORITY_OFF)) {
            this.setText(text+"-");
            removeColor();
            return;
        } else if (!Objects.equals(currentState, ASMData.MadiRedundancy.PRIORITY_XOR)) {
            // Each pair covers two port numbers, found as madiPair times 2 plus the state's code;
            // for example, pair 1 with code 1 gives MADI #3.
            int activeMadiIdx = madiPair * 2 + currentState.getCode();
            this.setText(text+ "MADI #" + activeMadiIdx);
        } else {
            // XOR shows a dash but still goes on to get the color below.
            this.setText(text +"-");
        }

        //Setting text colors
        ASMData.ForceMadiRedundancy currentForceSource = madiRedundancyForceSource.get();
        // Any force source other than FORCE_OFF, including null, makes the text blink green;
        // FORCE_OFF gives steady green.
        boolean forceEnabled = !Objects.equals(currentForceSource, ASMData.ForceMadiRedundancy.FORCE_OFF);
        if (forceEnabled)
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        else
            setGreen();
    }
}
