/*
 * Parses and validates the OTP entry screen's navigation arguments. fromBundle requires both
 * phoneNumber and countryCode as non-null strings and throws IllegalArgumentException if either is
 * missing or null; otherwise it stores them in the values map for the getters. equals and hashCode
 * work over the same two values, so instances parsed from equal bundles compare equal.
 */
package onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class EnterOtpFragmentArgs implements NavArgs {
 /**
  * Filled only by fromBundle, which guarantees both keys hold non-null strings.
  */
 public final HashMap values = new HashMap();

 @NonNull
 public static EnterOtpFragmentArgs fromBundle(@NonNull Bundle bundle) {
  EnterOtpFragmentArgs __result = new EnterOtpFragmentArgs();
  bundle.setClassLoader(EnterOtpFragmentArgs.class.getClassLoader());
  if (bundle.containsKey("phoneNumber")) {
   String phoneNumber = bundle.getString("phoneNumber");
   // A key that is present but mapped to null is rejected too, so presence alone does not pass.
   if (phoneNumber == null) {
    throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
   }
   __result.values.put("phoneNumber", phoneNumber);
  } 
  else {
   // No default exists for this argument, so a missing key is an error rather than a fallback.
   throw new IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue");
  }
  if (bundle.containsKey("countryCode")) {
   String countryCode = bundle.getString("countryCode");
   if (countryCode == null) {
    throw new IllegalArgumentException("Argument \"countryCode\" is marked as non-null but was passed a null value.");
   }
   __result.values.put("countryCode", countryCode);
  } 
  else {
   // Same rule as phoneNumber: missing country code fails the whole parse.
   throw new IllegalArgumentException("Required argument \"countryCode\" is missing and does not have an android:defaultValue");
  }
  return __result;
 }

 @NonNull
 public String getPhoneNumber() {
  return (String)values.get("phoneNumber");
 }

 @NonNull
 public String getCountryCode() {
  return (String)values.get("countryCode");
 }

 @Override
 public boolean equals(Object object) {
  if (this == object) {
      return true;
  }
  if (object == null || getClass() != object.getClass()) {
      return false;
  }
  EnterOtpFragmentArgs that = (EnterOtpFragmentArgs) object;
  if (values.containsKey("phoneNumber") != that.values.containsKey("phoneNumber")) {
    return false;
  }
  // Null-safe comparison, although fromBundle never stores a null here.
  if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
    return false;
  }
  if (values.containsKey("countryCode") != that.values.containsKey("countryCode")) {
    return false;
  }
  if (getCountryCode() != null ? !getCountryCode().equals(that.getCountryCode()) : that.getCountryCode() != null) {
    return false;
  }
  return true;
 }

 @Override
 public int hashCode() {
  int result = 1;
  result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
  result = 31 * result + (getCountryCode() != null ? getCountryCode().hashCode() : 0);
  // For example the result is 961 + 31*phoneHash + countryHash; unlike the action class, no action
  // id is mixed in.
  return result;
 }

 @Override
 public String toString() {
  return "EnterOtpFragmentArgs{"
      + "phoneNumber=" + getPhoneNumber()
      + ", countryCode=" + getCountryCode()
      + "}";
 }
}
