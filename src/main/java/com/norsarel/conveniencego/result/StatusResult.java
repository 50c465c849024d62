/*
 * Holds one Status, which is set at construction and read through getStatus.
 */
package com.norsarel.conveniencego.result;

public class StatusResult {
  private Status status;

  public StatusResult(Status status) {
    this.status = status;
  }

  public Status getStatus() {
    return status;
  }
}
