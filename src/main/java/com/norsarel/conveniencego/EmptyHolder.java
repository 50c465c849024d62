package com.norsarel.conveniencego;

/**
 * Empty placeholder class.
 */
public final class EmptyHolder {
}
