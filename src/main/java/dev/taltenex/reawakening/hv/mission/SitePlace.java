/*
 * Location kind a SiteSpec factory picks: nearby, at the giver, or a structure.
 */
package dev.taltenex.reawakening.hv.mission;

public enum SitePlace {
    NEARBY,
    AT_GIVER,
    STRUCTURE
}
