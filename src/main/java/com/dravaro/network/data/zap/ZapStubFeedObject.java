/*
 * Marker feed entry with no fields beyond the base id and type.
 */
package com.dravaro.network.data.zap;

public final class ZapStubFeedObject extends BaseFeedObject {}
