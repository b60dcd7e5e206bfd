/*
 * Lists the compare states with integer codes -1 to 2; the codes of SELECTED_A and SELECTED_B
 * equal the compare button indexes 1 and 2.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import java.util.HashMap;

public enum CompareStatusEnum
{
    NOT_STORED(-1), STORED_A(0), SELECTED_A(1), SELECTED_B(2);

    private final int code;

    CompareStatusEnum(int code)
    {
        this.code = code;
    }

    public int getCode()
    { return code; }

    private static final HashMap<Integer, CompareStatusEnum> lookUp = new HashMap<>();
    static
    {
        for(CompareStatusEnum cc : CompareStatusEnum.values())
        {
            lookUp.put(cc.getCode(), cc);
        }
    }

    /**
     * Returns null for any code without a constant.
     */
    public static CompareStatusEnum fromCode(int code)
    { return lookUp.get(code); }

}
