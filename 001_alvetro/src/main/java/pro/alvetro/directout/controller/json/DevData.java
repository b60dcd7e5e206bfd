package pro.alvetro.directout.controller.json;

/**
 * Type bound for ResponseParser's devData; it declares no members.
 */
public abstract class DevData {
    // Classe di appoggio contenente i dati presi dal device.
}
