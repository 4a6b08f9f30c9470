/*
 * Stand-in for the map SDK's symbol type.
 */
package com.esri.core.symbol;

public interface Symbol {
}
