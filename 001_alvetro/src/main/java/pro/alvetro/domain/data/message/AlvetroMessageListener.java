/*
 * Topic listener that forwards each incoming NetworkMessage to one manager held in a static field,
 * so every listener instance shares the same manager.
 */
package pro.alvetro.domain.data.message;

import pro.alvetro.domain.stegocast.TopicListener;

public class AlvetroMessageListener implements TopicListener<NetworkMessage> {

    private static IAlveTroMessageManager iAlveTroMessageManager;

    public static void setiAlveTroMessageManager(IAlveTroMessageManager value) {
        iAlveTroMessageManager = value;
    }

    public static IAlveTroMessageManager getiAlveTroMessageManager() {
        return iAlveTroMessageManager;
    }

    @Override
    public void update(NetworkMessage newVal) {
        // Throws NullPointerException if no manager has been set yet.
        iAlveTroMessageManager.receiveMsg(newVal);
    }
}
