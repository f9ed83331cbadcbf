/*
 * Four SIM slot values; SIM3 follows SIM_SELECT, so ordinals aren't slot order.
 */
package net.bravidor.contact;

public enum SimSlot
{
    SIM1,
    SIM2,
    SIM_SELECT,
    SIM3
}
