/* Stand-in for the WMA (JSR 120) Message type: only what the game calls. MicroEmulator has no sms: protocol, so nothing is ever sent. */
package javax.wireless.messaging;

public interface Message {
}
