package net.bravidor.controller;

/**
 * Declaration order fixes ordinal(); reordering constants changes their ordinal values.
 */
public enum ChoicePolicy
{
    NEVER,

    ALWAYS,

    IF_PRIMARY_NOT_EXIST,

    IF_CALL_IS_NOT_PRIMARY
}
