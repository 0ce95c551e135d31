package com.stx.xhb.xbanner.entity;

/**
 * Stand-in for XBanner's banner-info base type (the library is not served): a banner model
 * names the image it shows.
 */
public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
