/*
 * Shows the landmark screen for one face, chosen by an index passed through the fragment
 * arguments. Once the host activity exists, it looks up that face in the activity's face list and
 * gives it to the landmark view. If the face's landmark mode is anything but NONE, it posts a
 * runnable to that view. The runnable then computes centroids of the mouth or eye points for that
 * mode.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.LANDMARK_SHOW;
import elvevik.facemackup.editor.view.LandmarkView;

public class LandmarkFragment extends Fragment {

    /**
     * The index goes into the arguments bundle under "faceIndex", so it survives the framework
     * re-creating the fragment, and onActivityCreated reads it back from there.
     */
    public static LandmarkFragment newInstance(int currentFaceIndex) {
        LandmarkFragment fragment = new LandmarkFragment();
        final Bundle args = new Bundle();
        args.putInt("faceIndex", currentFaceIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so state
     * must travel in the arguments rather than in constructor parameters.
     */
    public LandmarkFragment(){


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_landmark, container, false);
    }

    class LandmarkZoomRunnable implements Runnable {
        private final LANDMARK_SHOW landmarkShow;
        private final FaceExtension face;

        LandmarkZoomRunnable(LANDMARK_SHOW landmarkShow, FaceExtension face) {
            this.landmarkShow = landmarkShow;
            this.face = face;
        }

        @Override
        public void run() {
            System.out.println("FragmentPhotoLandmark.run animar com zoom");

            // BATOM logs the mouth centroid and then leaves the switch, continuing to the eye
            // points. SOMBRA and CILIOS go straight to the eye points. Any other mode returns
            // before reaching them.
            switch (landmarkShow){
                case BATOM:
                    System.out.println("FragmentPhotoLandmark.run centroid boca : " + MathUtil.centroid(face.pontosBoca));
                    break;
                case SOMBRA:
                case CILIOS:
                    break;
                default:
                    return;
            }
            MathUtil.centroid(face.pontosOlhoDireito);
            MathUtil.centroid(face.pontosOlhoEsquerdo);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentPhotoLandmark.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();
        // If the argument is absent, this falls back to face 0.
        int index = getArguments().getInt("faceIndex", 0);
        if (activity != null){
            final LandmarkView landmarkView = (LandmarkView)activity.findViewById(R.id.landmarkView);
            // The index must lie inside the activity's face list, or get throws
            // IndexOutOfBoundsException.
            FaceExtension currentFace = activity.getFaceExtensions().get(index);

            landmarkView.setFace(currentFace);
            System.out.println("FragmentPhotoLandmark.onActivityCreated : " + currentFace.getLandMarkShow());
            final LANDMARK_SHOW landmarkShow = currentFace.getLandMarkShow();
            if (landmarkShow != LANDMARK_SHOW.NONE){
               // post runs the runnable later on the UI thread, after this callback has returned.
               landmarkView.post(new LandmarkZoomRunnable(landmarkShow, currentFace));

            }

        }
    }
}
