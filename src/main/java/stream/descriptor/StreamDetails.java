/*
 * Declaration and Member that exposes non-null stream, quality and encoding specs, plus a named
 * item whose getter carries no non-null annotation.
 */
package stream.descriptor;

import model.Declaration;
import model.Member;

import org.jetbrains.annotations.NotNull;

import specs.EncodingSpec;
import specs.QualitySpec;

import streamspec.StreamSpec;

public interface StreamDetails extends Declaration, Member {

    @NotNull
    StreamSpec getStreamSpec();

    @NotNull
    QualitySpec getQualitySpec();

    @NotNull
    EncodingSpec getEncodingSpec();

    NamedItem getNamedItem();
}
