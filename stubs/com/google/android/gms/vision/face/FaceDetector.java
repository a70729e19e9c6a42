// Stand-in for Play services' face detector (not served; no detection model runs here): every
// frame holds one upright face, a 4:5 box (the crop's 300:375) centred in the frame and 60% of
// the largest such box, with each landmark at a fixed fraction of that box.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    public static final int ALL_LANDMARKS = 1;

    /**
     * x and y fractions of the face box, indexed by the Landmark type constants.
     */
    static final float[][] LANDMARK_FRACTIONS = {
            {0.50f, 0.82f}, {0.75f, 0.62f}, {1.00f, 0.30f}, {1.00f, 0.45f}, {0.68f, 0.40f}, {0.64f, 0.75f},
            {0.50f, 0.60f}, {0.25f, 0.62f}, {0.00f, 0.30f}, {0.00f, 0.45f}, {0.32f, 0.40f}, {0.36f, 0.75f},
    };

    public boolean isOperational() {
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        int w = frame.getBitmap().getWidth();
        int h = frame.getBitmap().getHeight();
        float boxWidth = Math.min(w, h * 4f / 5f) * 0.6f;
        float boxHeight = boxWidth * 5f / 4f;
        float left = (w - boxWidth) / 2, top = (h - boxHeight) / 2;
        List<Landmark> landmarks = new ArrayList<>();
        for (int type = 0; type < LANDMARK_FRACTIONS.length; type++) {
            landmarks.add(new Landmark(new PointF(left + LANDMARK_FRACTIONS[type][0] * boxWidth,
                    top + LANDMARK_FRACTIONS[type][1] * boxHeight), type));
        }
        SparseArray<Face> faces = new SparseArray<>();
        faces.put(0, new Face(new PointF(left, top), boxWidth, boxHeight, 0, landmarks));
        return faces;
    }

    public void release() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
