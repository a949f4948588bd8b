// Stand-in for the codec library's MapCodec: blocks hold one; nothing here encodes or decodes with it.
package com.mojang.serialization;

public final class MapCodec<A> {
}
