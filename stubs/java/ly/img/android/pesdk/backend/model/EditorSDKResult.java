// Stand-in for the photo editor library (not served): the editor's result, carried in an intent.
package ly.img.android.pesdk.backend.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ly.img.android.Product;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EditorSDKResult {
  public enum Status { CANCELED, CANCELED_BY_SYSTEM, DONE_WITHOUT_EXPORT, EXPORT_STARTED, EXPORT_DONE }

  public static final class LegacySupport {
    public static final String SETTINGS_LIST = "SETTINGS_LIST";
    public static final String SOURCE_IMAGE_URI = "SOURCE_IMAGE_URI";
    public static final String RESULT_IMAGE_URI = "RESULT_IMAGE_URI";
  }

  private static final String STATUS = "EDITOR_STATUS";
  private static final String PRODUCT = "EDITOR_PRODUCT";

  private final Intent intent;

  public EditorSDKResult(Intent intent) {
    this.intent = intent;
  }

  public Intent getIntent() { return intent; }

  public Status getStatus() {
    Status status = (Status) intent.getSerializableExtra(STATUS);
    return status != null ? status : Status.CANCELED_BY_SYSTEM;
  }

  public Product getProduct() {
    Product product = (Product) intent.getSerializableExtra(PRODUCT);
    return product != null ? product : Product.UNKNOWN;
  }

  public Uri getSourceUri() { return intent.getParcelableExtra(LegacySupport.SOURCE_IMAGE_URI); }

  public Uri getResultUri() { return intent.getParcelableExtra(LegacySupport.RESULT_IMAGE_URI); }

  /** The settings as the editor left them (an empty list when the intent carries none). */
  public SettingsList getSettingsList() {
    Bundle bundle = intent.getBundleExtra(LegacySupport.SETTINGS_LIST);
    SettingsList list = null;
    if (bundle != null) {
      bundle.setClassLoader(SettingsList.class.getClassLoader());
      list = bundle.getParcelable(LegacySupport.SETTINGS_LIST);
    }
    return list != null ? list : new SettingsList(getProduct());
  }

  public static class Builder {
    private final Intent intent = new Intent();
    private final Status status;
    private Product product = Product.UNKNOWN;
    private Uri sourceUri;
    private Uri resultUri;
    private SettingsList settingsList;

    public Builder(Status status) {
      this.status = status;
      intent.putExtra(STATUS, status);
    }

    public Status getStatus() { return status; }
    public Intent getIntent() { return intent; }
    public EditorSDKResult getResult() { return new EditorSDKResult(intent); }

    public Product getProduct() { return product; }
    public void setProduct(Product product) {
      this.product = product;
      intent.putExtra(PRODUCT, product);
    }

    public Uri getSourceUri() { return sourceUri; }
    public void setSourceUri(Uri uri) {
      sourceUri = uri;
      intent.putExtra(LegacySupport.SOURCE_IMAGE_URI, uri);
    }

    public Uri getResultUri() { return resultUri; }
    public void setResultUri(Uri uri) {
      resultUri = uri;
      intent.putExtra(LegacySupport.RESULT_IMAGE_URI, uri);
    }

    public SettingsList getSettingsList() { return settingsList; }
    public void setSettingsList(SettingsList list) {
      settingsList = list;
      Bundle bundle = new Bundle();
      bundle.putParcelable(LegacySupport.SETTINGS_LIST, list);
      intent.putExtra(LegacySupport.SETTINGS_LIST, bundle);
    }
  }
}
