/*
 * Maps the device codes 0, 1 and 2 to Sr constants, each with a mul of 1, 2 or 4 and a display
 * label. A static map built once at class load serves the reverse lookup from a code.
 */
package pro.alvetro.directout.device.exbox.controller.http.enums;

import java.util.HashMap;

public enum Sr {
    FS_1(0,1,"1 FS"),
    FS_2(1,2,"2 FS"),
    FS_4(2,4,"4 FS");

    private final int code;
    private final int mul;
    private final String description;

    private static final HashMap<Integer, Sr> lookUp= new HashMap<>();

    static{
        for(Sr cc:Sr.values()){
            lookUp.put(cc.getCode(),cc);
        }
    }
    Sr(int code, int mul, String description) {
        this.code = code;
        this.mul=mul;
        this.description = description;

    }

    public Integer getCode() {
        return code;
    }
    public int getMul() {
        return mul;
    }
    public String getDescription() {
        return description;
    }

    /**
     * Returns null for any code other than 0, 1 or 2, because HashMap.get finds no entry for it.
     */
    public static Sr getFromCode(int code){
        return lookUp.get(code);
    }
}
