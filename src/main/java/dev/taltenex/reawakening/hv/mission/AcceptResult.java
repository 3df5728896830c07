/*
 * Lists the three outcomes that an attempt to accept a mission can report.
 */
package dev.taltenex.reawakening.hv.mission;

public enum AcceptResult {
    OK,
    FULL,
    NOWHERE
}
