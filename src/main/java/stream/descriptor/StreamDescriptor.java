/*
 * Joins Descriptor with the StreamDetails accessors and adds no members of its own.
 */
package stream.descriptor;

import model.Descriptor;

public interface StreamDescriptor extends Descriptor, StreamDetails {}
