/*
 * HashSet seeded with the single url given at construction; saveUrlSet stores it to replace a
 * key's whole set.
 */
package com.norsarel.retail.conveniencego;

import java.util.HashSet;

class SingleItemUrlSet extends HashSet<String> {
    final AppPreferences owner;
    final String value;

    SingleItemUrlSet(AppPreferences owner, String value) {
        super();
        this.owner = owner;
        this.value = value;

        add(value);
    }
}
