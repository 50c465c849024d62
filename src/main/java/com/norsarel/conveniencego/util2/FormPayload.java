/*
 * Holds a form's name, one string-to-string map and a list of item maps; setMap replaces the map
 * instead of merging into it, and addItem appends in call order.
 */
package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormPayload
{
    private HashMap<String, String> map = new HashMap();
    private String name;
    private List<HashMap<String, String>> items = new ArrayList();
    private final String tag = FormPayload.class.getSimpleName();

    public void setName(String name) {
        this.name = name;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void addItem(HashMap<String, String> item) {
        items.add(item);
    }
}
