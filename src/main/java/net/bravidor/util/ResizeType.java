/*
 * Resize modes that ImageCache.computeTargetSize interprets to derive a target size.
 */
package net.bravidor.util;

public enum ResizeType {
    RESIZE_TYPE_NONE,
    RESIZE_TYPE_FIXED,
    RESIZE_TYPE_PROP_INNER,
    RESIZE_TYPE_PROP_INNER_IF_GREATER,
    RESIZE_TYPE_PROP_OUTER
}
