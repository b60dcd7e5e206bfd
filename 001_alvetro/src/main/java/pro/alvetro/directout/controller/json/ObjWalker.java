/*
 * Handler for the data-bearing get_resp and update messages that CommandHandler receives.
 */
package pro.alvetro.directout.controller.json;

public interface ObjWalker {
    void manage(JSONMessage command) throws Exception;
}
