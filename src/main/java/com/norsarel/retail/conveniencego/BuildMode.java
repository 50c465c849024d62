package com.norsarel.retail.conveniencego;

import com.norsarel.conveniencego.util2.Environment;

/**
 * Utility class to set the build mode for this application.
 *
 */
public final class BuildMode {
    /**
     * Compile-time constant. QA-only views such as the URL section stay hidden while it is
     * PUBLISH.
     */
    public static final Environment buildMode = Environment.PUBLISH;
}
