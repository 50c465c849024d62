/*
 * HashSet holding exactly the value given at construction; saveStringSet stores it to replace a
 * key's whole set.
 */
package com.norsarel.retail.conveniencego;

import java.util.HashSet;

class SingleItemStringSet extends HashSet<String> {
    final AppPreferences owner;
    final String value;

    SingleItemStringSet(AppPreferences owner, String value) {
        super();
        this.owner = owner;
        this.value = value;

        add(value);
    }
}
