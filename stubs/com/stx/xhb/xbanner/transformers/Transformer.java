package com.stx.xhb.xbanner.transformers;

/**
 * Stand-in for XBanner's page-transition choice (XBanner is not served by any package registry here).
 * Default is the plain ViewPager slide.
 */
public enum Transformer {
    Default
}
