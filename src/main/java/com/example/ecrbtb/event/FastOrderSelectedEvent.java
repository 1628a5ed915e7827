package com.example.ecrbtb.event;

/**
 * 切换到快速订货的常购清单
 */

public class FastOrderSelectedEvent {
}
