/*
 * Lifecycle callbacks for an action: begin, cancel and completion, with no values delivered.
 */
package app.reactive;

public interface ActionObserver {

    void onBegin();

    void onCancel();

    void onComplete();
}
