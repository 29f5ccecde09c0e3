/*
 * Lists the behaviour states that AIController switches a boss between.
 */
package com.calvalio.aiboss.ai;

public enum AIState {
    IDLE,
    PATROL,
    SEARCH,
    WATCH,
    CHASE,
    ATTACK,
    RETREAT,
    RAGE
}
