/*
 * Holds one copy of a model-view matrix, tagged with the owner, render tick and partial tick it
 * was captured for. It hands the copy back once, only to a caller presenting the same three
 * values.
 */
package com.calsalix.client;

import org.joml.Matrix4f;

final class FrameViewMatrixCapture {
    private Matrix4f view;
    private Object frameOwner;
    private int renderTick;
    private int partialTickBits;

    void capture(Matrix4f modelViewMatrix, Object owner, int renderTick, float partialTick) {
        this.view = new Matrix4f(modelViewMatrix);
        this.frameOwner = owner;
        this.renderTick = renderTick;
        this.partialTickBits = Float.floatToIntBits(partialTick);
    }

    /**
     * Partial ticks are compared by bit pattern, so only an identical float matches; the slot is
     * cleared on every call, hit or miss.
     */
    Matrix4f consume(Object owner, int renderTick, float partialTick) {
        Matrix4f result = this.frameOwner == owner
                && this.renderTick == renderTick
                && this.partialTickBits == Float.floatToIntBits(partialTick) ? this.view : null;
        reset();
        return result;
    }

    void reset() {
        this.view = null;
        this.frameOwner = null;
    }
}
