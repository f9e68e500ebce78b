/*
 * Builds the list of smart stickers offered in the sticker picker. The four date and time stickers
 * are always included. Two weather stickers are added only when a weather provider class is
 * passed. getStickerCategory wraps the combined list from getStickerPack in one category. Building
 * the weather part also writes the provider class into the SmartStickerConfig of the given
 * settings, so building a category or pack changes settings state.
 */
package ly.img.android.pesdk.backend.smart;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker0;
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeClockSticker0;
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker0;
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherCloudSticker0;
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherThermostatSticker0;
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker0;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class SmartStickerPack {

    /**
     * The icon follows the same null test as the weather stickers. With cls null, the icon is
     * SmartTimeSticker0 and the pack has 4 items. Otherwise the icon is SmartWeatherCloudSticker0
     * and the pack has 6 items.
     */
    public static StickerCategoryItem getStickerCategory(@NonNull SettingsHolderInterface settingsHolderInterface, Class<? extends WeatherProvider> cls) {
        return new StickerCategoryItem("imgly_smart_sticker_category", "Smart Stickers", ImageSource.create(cls != null ? SmartWeatherCloudSticker0.class : SmartTimeSticker0.class), getStickerPack(settingsHolderInterface, cls));
    }

    /**
     * Each call returns a new list: the four date and time items first, then any weather items.
     */
    public static DataSourceIdItemList<ImageStickerItem> getStickerPack(@NonNull SettingsHolderInterface settingsHolderInterface, Class<? extends WeatherProvider> cls) {
        DataSourceIdItemList<ImageStickerItem> arrayList = new DataSourceIdItemList<>();
        arrayList.addAll(getStickers());
        arrayList.addAll(getStickersWithWeather(settingsHolderInterface, cls));
        return arrayList;
    }

    public static DataSourceIdItemList<ImageStickerItem> getStickers() {
        DataSourceIdItemList<ImageStickerItem> arrayList = new DataSourceIdItemList<>();
        arrayList.add(new ImageStickerItem("imgly_smart_sticker_weekday", "Weekday", ImageSource.create(SmartWeekdaySticker0.class)));
        arrayList.add(new ImageStickerItem("imgly_smart_sticker_date", "Date", ImageSource.create(SmartDateSticker0.class)));
        arrayList.add(new ImageStickerItem("imgly_smart_sticker_time", "Time", ImageSource.create(SmartTimeSticker0.class)));
        arrayList.add(new ImageStickerItem("imgly_smart_sticker_time_clock", "Time Clock", ImageSource.create(SmartTimeClockSticker0.class)));
        return arrayList;
    }

    /**
     * The settings holder is always used, even when cls is null, so it must not be null.
     */
    public static DataSourceIdItemList<ImageStickerItem> getStickersWithWeather(@NonNull SettingsHolderInterface settingsHolderInterface, Class<? extends WeatherProvider> cls) {
        DataSourceIdItemList<ImageStickerItem> arrayList = new DataSourceIdItemList<>();
        if (cls != null) {
            arrayList.add(new ImageStickerItem("imgly_smart_sticker_weather_cloud", "Weather Cloud", ImageSource.create(SmartWeatherCloudSticker0.class)));
            arrayList.add(new ImageStickerItem("imgly_smart_sticker_weather_thermostat", "Weather Thermostat", ImageSource.create(SmartWeatherThermostatSticker0.class)));
        }
        // Runs for null too, passing null to the config and replacing any provider class set
        // earlier.
        settingsHolderInterface.getSettingsModel(SmartStickerConfig.class).setWeatherProviderClass(cls);
        return arrayList;
    }
}
