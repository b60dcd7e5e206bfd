/*
 * Manual check that turns on JNA load logging and then prints the ids from two createEye calls.
 */
package pro.alvetro.components.jna;

public class Test {
    public static void main(String[] args){
        // Set before MeterEyeLibrary is first touched, so the library load in its static
        // initializer is logged.
        System.setProperty("jna.debug_load", "true");
        int id1 = MeterEyeLibrary.createEye();
        System.out.println("ID: " + id1);
        int id = MeterEyeLibrary.createEye();
        System.out.println("ID: " + id);
    }
}
