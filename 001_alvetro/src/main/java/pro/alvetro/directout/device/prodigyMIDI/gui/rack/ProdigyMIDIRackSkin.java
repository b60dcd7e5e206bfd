/*
 * Rack skin drawn from the "svg/ProdigyMIDIRack.svg" resource, resolved through this class's class
 * loader and passed to RackSkin together with the virtual device. initElements sizes the input and
 * output fader arrays at 64 entries and the input and output label arrays at 8, and the getters
 * return those arrays directly, so callers share and fill the same instances. initListeners and
 * assignLayersToCanvas are empty, so this class adds nothing to the background, realtime or
 * foreground canvas layers.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyMIDIRackSkin extends RackSkin {
    private ProdigyStdCompactFader[] compactFaderIn;
    private ProdigyStdCompactFader[] compactFaderOut;
    private Wrapper<RegularFader<?>>[] popUpFaderIn;
    private String[] inputLabels;
    private String[] outputLabels;
    private ProdigyLineFader[] popUpFaderOut;

    public ProdigyMIDIRackSkin(VirtualDeviceFX virtualDeviceFX) {
        // getResource returns null when the SVG is not on the class path, and RackSkin then
        // receives that null.
        super(virtualDeviceFX, ProdigyMIDIRackSkin.class.getClassLoader().getResource("svg/ProdigyMIDIRack.svg"));
    }

    @Override
    protected void initElements() {
        compactFaderIn = new ProdigyStdCompactFader[64];
        compactFaderOut = new ProdigyStdCompactFader[64];

        // Java cannot create an array of a parameterized type, so a raw Wrapper array is created
        // and assigned with an unchecked conversion.
        popUpFaderIn = new Wrapper[64];
        popUpFaderOut = new ProdigyLineFader[64];

        inputLabels = new String[8];
        outputLabels = new String[8];

        getVirtualDeviceFX();
    }

    @Override
    protected void initListeners() {
    }

    public ProdigyStdCompactFader[] getCompactFaderIn() {
        return compactFaderIn;
    }

    public ProdigyStdCompactFader[] getCompactFaderOut() {
        return compactFaderOut;
    }

    public Wrapper<RegularFader<?>>[] getPopUpFaderIn() {
        return popUpFaderIn;
    }

    public String[] getInputLabels() {
        return inputLabels;
    }

    public String[] getOutputLabels() {
        return outputLabels;
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
    }
}
