/* Stand-in for the WMA (JSR 120) TextMessage type: only what the game calls. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
