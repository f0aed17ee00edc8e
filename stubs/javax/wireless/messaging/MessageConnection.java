/* Stand-in for the WMA (JSR 120) MessageConnection type: only what the game calls. No class implements it, so Connector.open("sms://...") fails and no SMS is sent. */
package javax.wireless.messaging;

public interface MessageConnection extends javax.microedition.io.Connection {
    Message newMessage(String type);

    void send(Message msg) throws java.io.IOException;
}
