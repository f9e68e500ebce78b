/*
 * Parses the optional navigation arguments of the phone number signup screen. Each absent key gets
 * a default (false, then empty strings), so fromBundle never throws for missing arguments. The
 * getters read the stored values back, and equals and hashCode compare the same three entries.
 */
package onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class PhoneNumberSignupFragmentArgs implements NavArgs {
 public final HashMap values = new HashMap();

 @NonNull
 public static PhoneNumberSignupFragmentArgs fromBundle(@NonNull Bundle bundle) {
  PhoneNumberSignupFragmentArgs __result = new PhoneNumberSignupFragmentArgs();
  bundle.setClassLoader(PhoneNumberSignupFragmentArgs.class.getClassLoader());
  // An absent flag defaults to false rather than failing.
  if (bundle.containsKey("isLogginIn")) {
   boolean isLogginIn = bundle.getBoolean("isLogginIn");
   __result.values.put("isLogginIn", isLogginIn);
  } 
  else {
   __result.values.put("isLogginIn", false);
  }
  if (bundle.containsKey("profilePicUrl")) {
   String profilePicUrl;
   // A present key mapped to null is stored as null, unlike the empty-string default for an absent
   // key, so this getter may return null.
   profilePicUrl = bundle.getString("profilePicUrl");
   __result.values.put("profilePicUrl", profilePicUrl);
  } 
  else {
   // Empty string is the default when the bundle lacks the key.
   __result.values.put("profilePicUrl", "");
  }
  if (bundle.containsKey("userName")) {
   String userName;
   userName = bundle.getString("userName");
   __result.values.put("userName", userName);
  } 
  else {
   __result.values.put("userName", "");
  }
  return __result;
 }

 public boolean isLogginIn() {
  // Unboxing needs the key to be present, as fromBundle ensures; on an empty map this throws
  // NullPointerException.
  return (boolean)values.get("isLogginIn");
 }

 public String getProfilePicUrl() {
  return (String)values.get("profilePicUrl");
 }

 public String getUserName() {
  return (String)values.get("userName");
 }

 @Override
 public boolean equals(Object object) {
  if (this == object) {
      return true;
  }
  if (object == null || getClass() != object.getClass()) {
      return false;
  }
  PhoneNumberSignupFragmentArgs that = (PhoneNumberSignupFragmentArgs) object;
  if (values.containsKey("isLogginIn") != that.values.containsKey("isLogginIn")) {
    return false;
  }
  // Primitive flags compare with != directly, needing no null handling.
  if (isLogginIn() != that.isLogginIn()) {
    return false;
  }
  if (values.containsKey("profilePicUrl") != that.values.containsKey("profilePicUrl")) {
    return false;
  }
  if (getProfilePicUrl() != null ? !getProfilePicUrl().equals(that.getProfilePicUrl()) : that.getProfilePicUrl() != null) {
    return false;
  }
  if (values.containsKey("userName") != that.values.containsKey("userName")) {
    return false;
  }
  if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null) {
    return false;
  }
  return true;
 }

 @Override
 public int hashCode() {
  int result = 1;
  // Booleans hash as 1 or 0; with true and two empty strings the result is 32, then 992, then
  // 30752.
  result = 31 * result + (isLogginIn() ? 1 : 0);
  result = 31 * result + (getProfilePicUrl() != null ? getProfilePicUrl().hashCode() : 0);
  result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
  return result;
 }

 @Override
 public String toString() {
  return "PhoneNumberSignupFragmentArgs{"
      + "isLogginIn=" + isLogginIn()
      + ", profilePicUrl=" + getProfilePicUrl()
      + ", userName=" + getUserName()
      + "}";
 }
}
