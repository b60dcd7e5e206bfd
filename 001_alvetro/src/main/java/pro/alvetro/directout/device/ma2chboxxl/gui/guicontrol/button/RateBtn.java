/*
 * Read-only button that shows the effective sample rate, worked out from clockBase and clockRange.
 * linkToProperties must run before updateStatus, because updateStatus reads both stored
 * properties. The base is 44.1 when clockBase equals the string "44.1kHz" and 48 for any other
 * value. A clockRange of 0, 1 or 2 multiplies that base by 1, 2 or 4.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RateBtn extends DefaultReadOnlyButton {

    private PropertyFX clockRange;
    private PropertyFX clockBase;

    public RateBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "-", new DefaultControlParameter[]{});

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockRange = virtualDeviceFX.getProperty("clockRange");
        clockBase = virtualDeviceFX.getProperty("clockBase");
    }

    @Override
    public void updateStatus() {
        Integer val = (Integer) clockRange.getValue();

        double clockVal;
        if(clockBase.getValue().equals("44.1kHz")) clockVal = 44.1;
        else clockVal = 48;

        int integerClock = (int) clockVal;
        // isInteger decides whether the label drops the decimal part: 48 passes and prints as
        // "48kHz", while 44.1 fails and prints through double formatting.
        boolean isInteger = (clockVal - (double) integerClock) == 0;

         // A clockRange value other than 0, 1 or 2 matches no case and leaves the previous text in
         // place.
         switch (val){
             case 0:
                 if(isInteger)
                    setText(integerClock+"kHz");
                 else setText(clockVal+"kHz");
                 break;

             case 1:
                 if(isInteger)
                     setText(integerClock*2+"kHz");
                 else setText(clockVal*2+"kHz");
                 break;

             case 2:
                 // For example, base 48 with range 2 gives 48*4, shown as "192kHz"; base 44.1 with
                 // range 1 gives 88.2, shown as "88.2kHz".
                 if(isInteger)
                     setText(integerClock*4+"kHz");
                 else setText(clockVal*4+"kHz");
                 break;
         }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(80);
        setMaxWidth(Double.NEGATIVE_INFINITY);
        setMinWidth(Double.NEGATIVE_INFINITY);
    }
}
