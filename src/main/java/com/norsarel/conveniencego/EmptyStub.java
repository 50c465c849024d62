package com.norsarel.conveniencego;

/**
 * Empty placeholder class.
 */
class EmptyStub {
}
