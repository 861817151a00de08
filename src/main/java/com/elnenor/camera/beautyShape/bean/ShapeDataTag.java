/*
 * Empty marker interface: it declares no methods, so implementing it only tags a type.
 */
package com.elnenor.camera.beautyShape.bean;

public interface ShapeDataTag {
}
