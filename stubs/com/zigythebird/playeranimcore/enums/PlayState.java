// Stand-in for PlayerAnimationLib: PlayState, written from how reAwakening calls it.
package com.zigythebird.playeranimcore.enums;

public enum PlayState { CONTINUE, STOP }
