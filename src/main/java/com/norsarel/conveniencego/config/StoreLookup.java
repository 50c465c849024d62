/*
 * Simple XML root type for a StoreLookup element, with no mapped fields.
 */
package com.norsarel.conveniencego.config;

import org.simpleframework.xml.Root;

@Root(name = "StoreLookup")
public class StoreLookup {
}
