package com.norsarel.conveniencego.response;

import java.util.ArrayList;

/**
 * Result codes handed to ResultCodeMapper.lookup. A new instance holds exactly one entry, 0.
 */
class ResultCodeList extends ArrayList<Integer> {
	ResultCodeList() {
		super();
		add(0); //result code 0 is always in the list
	}
}
