// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.core.api;

/** Details of a shown ad; never handed out here, since no ad is filled. */
public class ATAdInfo {

    @Override
    public String toString() {
        return "ATAdInfo{}";
    }
}
