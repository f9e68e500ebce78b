/*
 * Concrete RemoteModelBase with no members of its own.
 */
package mlkit.model;

public final class RemoteModelImpl extends RemoteModelBase {

}
