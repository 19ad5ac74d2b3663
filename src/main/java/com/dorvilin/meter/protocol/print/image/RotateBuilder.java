/*
 * Base type for rotation builders. It adds nothing to the ImageBuilder flow.
 */
package com.dorvilin.meter.protocol.print.image;

public abstract class RotateBuilder<T extends RotateBuilder> extends ImageBuilder<T> {
}
