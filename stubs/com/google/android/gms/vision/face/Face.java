// Stand-in for Play services' detected face (not served): a box, its tilt and its landmarks.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

public class Face {

    private final PointF position;
    private final float width, height, eulerZ;
    private final List<Landmark> landmarks;

    public Face(PointF position, float width, float height, float eulerZ, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    /**
     * Top-left corner of the face box.
     */
    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
