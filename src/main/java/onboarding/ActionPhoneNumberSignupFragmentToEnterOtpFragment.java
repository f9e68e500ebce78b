/*
 * Navigation action from the phone number signup screen to the OTP entry screen, carrying a phone
 * number and a country code. The constructor stores both in a map keyed by argument name,
 * getArguments copies them into a Bundle under the same keys, and getActionId names the navigation
 * action resource. equals and hashCode compare both key presence and values, so two actions with
 * the same strings are interchangeable.
 */
package onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import gg.veldafen.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ActionPhoneNumberSignupFragmentToEnterOtpFragment implements NavDirections {
 /**
  * Keyed by argument name; the constructor puts both keys, and getArguments, the getters and
  * equals all read from here.
  */
 public final HashMap values = new HashMap();

 /**
  * Both arguments are stored as given, with no null check at this point.
  */
 public ActionPhoneNumberSignupFragmentToEnterOtpFragment(String phoneNumber,
     String countryCode) {
  this.values.put("phoneNumber", phoneNumber);
  this.values.put("countryCode", countryCode);
 }

 @Override
 @NonNull
 @SuppressWarnings("unchecked")
 public Bundle getArguments() {
  Bundle __result = new Bundle();
  // A key absent from the map is left out of the Bundle rather than written as null.
  if (values.containsKey("phoneNumber")) {
    String phoneNumber = (String) values.get("phoneNumber");
    __result.putString("phoneNumber", phoneNumber);
  }
  if (values.containsKey("countryCode")) {
    String countryCode = (String) values.get("countryCode");
    __result.putString("countryCode", countryCode);
  }
  return __result;
 }

 @Override
 public int getActionId() {
  return R.id.action_phoneNumberSignupFragment_to_enterOtpFragment;
 }

 @NonNull
 public String getPhoneNumber() {
  return (String) values.get("phoneNumber");
 }

 @NonNull
 public String getCountryCode() {
  return (String) values.get("countryCode");
 }

 @Override
 public boolean equals(Object object) {
  if (this == object) {
      return true;
  }
  if (object == null || getClass() != object.getClass()) {
      return false;
  }
  ActionPhoneNumberSignupFragmentToEnterOtpFragment that = (ActionPhoneNumberSignupFragmentToEnterOtpFragment) object;
  if (values.containsKey("phoneNumber") != that.values.containsKey("phoneNumber")) {
    return false;
  }
  // Null-safe comparison: two null phone numbers count as equal.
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
  // Mixing in the action id last gives 29791 + 961*phoneHash + 31*countryHash + actionId, wrapping
  // on int overflow.
  result = 31 * result + getActionId();
  return result;
 }

 @Override
 public String toString() {
  return "ActionPhoneNumberSignupFragmentToEnterOtpFragment(actionId=" + getActionId() + "){"
      + "phoneNumber=" + getPhoneNumber()
      + ", countryCode=" + getCountryCode()
      + "}";
 }
}
