/*
 * Gives any DataSource, without consulting it, an empty immutable map.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

public final class DataSource_CC {
    public static Map $default$d(DataSource dataSource) {
        return Collections.emptyMap();
    }
}
