/*
 * Abstract device-data base that adds one ASMConstants field, null until setConstants is called.
 */
package pro.alvetro.directout.controller.json;

public abstract class ASMDevData extends DevData {

    private ASMConstants constants;

    protected ASMDevData() {

    }

    public ASMConstants getConstants() {
        return constants;
    }

    public void setConstants(ASMConstants constants) {
        this.constants = constants;
    }
}
