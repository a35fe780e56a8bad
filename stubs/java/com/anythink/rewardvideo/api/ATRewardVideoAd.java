// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.rewardvideo.api;

/** Only referenced as a field type by the app. */
public class ATRewardVideoAd {
}
