/*
 * Reads the one optional navigation argument of the recommended profiles screen, widget_feed_rank,
 * from a Bundle into a map. A getter reads it back, and equals, hashCode and toString all use that
 * getter.
 */
package app.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class AllRecommendedProfileFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static AllRecommendedProfileFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AllRecommendedProfileFragmentArgs __result = new AllRecommendedProfileFragmentArgs();
    bundle.setClassLoader(AllRecommendedProfileFragmentArgs.class.getClassLoader());
    // A missing key and a null value are handled differently. A missing key falls back to an empty
    // string, but a key present with null throws, so after fromBundle the getter never returns
    // null.
    if (bundle.containsKey("widget_feed_rank")) {
      String widgetFeedRank;
      widgetFeedRank = bundle.getString("widget_feed_rank");
      if (widgetFeedRank == null) {
        throw new IllegalArgumentException("Argument \"widget_feed_rank\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("widget_feed_rank", widgetFeedRank);
    } else {
      __result.arguments.put("widget_feed_rank", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getWidgetFeedRank() {
    return (String) arguments.get("widget_feed_rank");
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
    AllRecommendedProfileFragmentArgs that = (AllRecommendedProfileFragmentArgs) object;
    // fromBundle always stores the key, so this presence check only separates instances whose map
    // was filled some other way.
    if (arguments.containsKey("widget_feed_rank") != that.arguments.containsKey("widget_feed_rank")) {
      return false;
    }
    if (getWidgetFeedRank() != null ? !getWidgetFeedRank().equals(that.getWidgetFeedRank()) : that.getWidgetFeedRank() != null) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: rank "b" hashes to 98, giving 31*1+98 = 129.
    result = 31 * result + (getWidgetFeedRank() != null ? getWidgetFeedRank().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AllRecommendedProfileFragmentArgs{"
        + "widgetFeedRank=" + getWidgetFeedRank()
        + "}";
  }
}
