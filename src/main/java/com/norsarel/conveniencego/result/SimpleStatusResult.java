/*
 * Wraps a Status in a StatusResult and adds no further data.
 */
package com.norsarel.conveniencego.result;

public class SimpleStatusResult extends StatusResult {

  public SimpleStatusResult(Status status) {
    super(status);
  }
}
