package com.stx.xhb.xbanner.entity;

/**
 * Stand-in for XBanner's banner-entry base type (XBanner is not served by any package registry here).
 * A bean may extend it to name its image; XBanner itself takes any list of entries.
 */
public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
