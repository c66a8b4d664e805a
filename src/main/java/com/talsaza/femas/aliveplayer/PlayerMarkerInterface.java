/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.talsaza.femas.aliveplayer;

public interface PlayerMarkerInterface {
}
