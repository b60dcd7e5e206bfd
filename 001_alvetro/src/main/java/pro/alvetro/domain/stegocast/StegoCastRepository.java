/*
 * Holds the single StegoCast instance, created when this class is initialized.
 */
package pro.alvetro.domain.stegocast;

public class StegoCastRepository {

    private static StegoCast instance = new StegoCastImpl();

    public static StegoCast getInstance() {
        return instance;
    }

}
