package weltafen.atal.utils;

/**
 * EventBus event carrying a text: "validate" from the form activities, or a filter name.
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
