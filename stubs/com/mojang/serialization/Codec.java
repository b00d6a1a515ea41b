// Stand-in for Mojang's DataFixerUpper Codec, not the real library: encode a value with some ops, parse one back.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
