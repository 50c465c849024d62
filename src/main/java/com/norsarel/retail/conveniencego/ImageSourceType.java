/*
 * Three ways an image source can be supplied; the constants carry no data or behaviour.
 */
package com.norsarel.retail.conveniencego;

enum ImageSourceType {
    PASS_DRAWABLE,
    PASS_RESOURCE_ID,
    PASS_OPTIMIZED_DRAWABLE
}
