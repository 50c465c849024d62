/*
 * Lists the outcomes a StatusResult can report, from success through configuration errors.
 */
package com.norsarel.conveniencego.result;

public enum Status {
  Success,
  Failed,
  SDKNotRegistered,
  InvalidProfile,
  ActionNotPermittedByConfig,
  InvalidPaymentAccountInProfile,
  InvalidLoyaltyAccountInProfile,
  InvalidConfig
}
