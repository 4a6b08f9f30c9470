/*
 * Broadcast receiver that forwards one specific action to a callback supplied by its creator.
 */
package gov.talledor.zwyt.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the background update broadcast to the screen that registered it.
 */
public class MessageReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor; the receiver calls only onUpdate on it.
     */
    private MessageHandler handler;

    public MessageReceiver(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing with the constant first keeps a null action from throwing; every other action
        // is ignored.
        if ("gov.talledor.zwyt.action.update".equals(intent.getAction())) {
            handler.onUpdate();
        }
    }

    public interface MessageHandler {
        void onUpdate();
    }
}
