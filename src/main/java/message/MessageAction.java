/*
 * Eight message action constants; declaration order fixes ordinals Parent 0 through Download 7.
 */
package message;

public enum MessageAction {
    Parent,
    Chat,
    Profile,
    QuoteReply,
    Image,
    Retry,
    File,
    Download,
}
