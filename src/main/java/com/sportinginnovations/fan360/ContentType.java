package com.sportinginnovations.fan360;

/**
 * The kind of a Fan360 content item. Content cards show a play icon over a VIDEO.
 */
public enum ContentType {
    VIDEO
}
