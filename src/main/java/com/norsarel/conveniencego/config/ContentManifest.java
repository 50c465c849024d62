/*
 * Maps a ContentManifest root element for Simple XML; it declares no fields, so it holds no
 * content.
 */
package com.norsarel.conveniencego.config;

import org.simpleframework.xml.Root;

@Root(name = "ContentManifest")
public class ContentManifest {
}
