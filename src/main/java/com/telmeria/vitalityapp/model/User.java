/*
 * Read-only view of a user as parsed by Gson: encrypted and redacted username forms, an encrypted
 * member key, and flags for onboarding, Vitality Age and ASO, CAS, H1 and Limited NIM membership.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

public class User {
  private String encryptedUsername;
  private String redactedUsername;
  private String encryptedMemberGenKey;
  /**
   * These annotated flags take their values from the named JSON keys rather than the field names;
   * as primitives they stay false when a key is missing.
   */
  @SerializedName("has_onboarded") private boolean onboarded;
  private boolean hasVitalityAge;
  @SerializedName("is_ASO_member") private boolean isASOMember;
  @SerializedName("is_CAS_member") private boolean isCASMember;
  @SerializedName("is_H1_member") private boolean isH1Member;
  @SerializedName("is_Limited_NIM_member") private boolean isLimitedNimMember;

  public boolean isASOMember() {
    return isASOMember;
  }

  public String getRedactedUsername() { return redactedUsername; }

  public String getEncryptedUsername() {
    return encryptedUsername;
  }

  public boolean isOnboarded() {
    return onboarded;
  }

  public boolean hasVitalityAge() {
    return hasVitalityAge;
  }

  public String getEncryptedMemberGenKey() {
    return encryptedMemberGenKey;
  }

  public boolean isCASMember() {
        return isCASMember;
    }

  public boolean isH1Member() {
    return isH1Member;
  }

  public boolean isLimitedNimMember() { return isLimitedNimMember; }
}
