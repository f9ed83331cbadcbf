package net.bravidor.calllog;

/**
 * Declares no fields or methods and carries no state or behaviour.
 */
class PlaceholderHolder {}
