/*
 * Holds the two navigation arguments of the audit log screen, a string id and an isClub flag, in a
 * string-keyed map. fromBundle checks a Bundle and fills that map, and the getters, equals,
 * hashCode and toString all read back from it, so they expect fromBundle's keys to be present.
 */
package app.auditlog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("ALL")
public final class AuditLogFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static AuditLogFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AuditLogFragmentArgs __result = new AuditLogFragmentArgs();
    // Set before any read so that values unparceled from the bundle resolve classes through this
    // app's class loader.
    bundle.setClassLoader(AuditLogFragmentArgs.class.getClassLoader());
    // Both arguments are required, and id is checked first, so a bundle missing both fails with
    // the id message.
    if (bundle.containsKey("id")) {
      String id;
      id = bundle.getString("id");
      if (id == null) {
        throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("id", id);
    } else {
      throw new IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isClub")) {
      boolean isClub;
      isClub = bundle.getBoolean("isClub");
      __result.arguments.put("isClub", isClub);
    } else {
      throw new IllegalArgumentException("Required argument \"isClub\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getId() {
    return (String) arguments.get("id");
  }

  @SuppressWarnings("unchecked")
  public boolean isClub() {
    // Casts the stored Boolean to boolean; if the map has no isClub entry, unboxing the null
    // throws NullPointerException.
    return (boolean) arguments.get("isClub");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AuditLogFragmentArgs that = (AuditLogFragmentArgs) object;
    if (arguments.containsKey("id") != that.arguments.containsKey("id")) {
      return false;
    }
    if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) {
      return false;
    }
    if (arguments.containsKey("isClub") != that.arguments.containsKey("isClub")) {
      return false;
    }
    if (isClub() != that.isClub()) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: id "a" (hash 97) and isClub true give 31*1+97 = 128, then 31*128+1 = 3969.
    result = 31 * result + (getId() != null ? getId().hashCode() : 0);
    result = 31 * result + (isClub() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AuditLogFragmentArgs{"
        + "id=" + getId()
        + ", isClub=" + isClub()
        + "}";
  }
}
