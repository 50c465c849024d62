package com.norsarel.retail.conveniencego;

import com.norsarel.retail.conveniencego.build.BuildType;

/**
 * Utility class to set the build mode for this application.
 *
 */
public final class BuildMode {
    /**
     * Compile-time constant. QA-only views such as the URL section stay hidden while it is
     * PUBLISH.
     */
    public static final BuildType buildMode = BuildType.PUBLISH;
}
