/*
 * Shows one round thumbnail per detected face in the rostos container and makes each one a button
 * that selects its face. onActivityCreated empties the container first, so running it again does
 * not duplicate thumbnails. It then adds an 80dp square image with 3dp side margins for each
 * FaceExtension crop. A click stores the face index in the activity and then calls
 * evtShowFaceDetails.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.RoundImageView;

public class MenuInferiorFragment extends Fragment {

    /**
     * Ties a thumbnail to the position of its face in the activity's face list.
     */
    class FaceClickListener implements View.OnClickListener {

        private final FaceMakeup_Acitivy activity;
        private final int faceIndex;

        FaceClickListener(FaceMakeup_Acitivy activity, int faceIndex) {
            this.activity = activity;
            this.faceIndex = faceIndex;
        }

        /**
         * The face index is set before the details are shown, so evtShowFaceDetails sees the new
         * current face. faceIndex is the index of this thumbnail's face.
         */
        @Override
        public void onClick(View v) {


            activity.setCurrentFaceIndex(faceIndex);


            activity.evtShowFaceDetails(v);


        }
    }




    int faceIndex;


    /**
     * Converts dp to pixels using the display density and truncates toward zero; at density 2,
     * 80dp gives 160 and 3dp gives 6.
     */
    public static int dpToPx(Context context, float dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferior.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();
        if (activity != null) {

            ViewGroup facesContainer = (ViewGroup) activity.findViewById(R.id.rostos);

            if (facesContainer != null) {

                facesContainer.removeAllViews();

                List<FaceExtension> faces = activity.getFaceExtensions();

                // A null or empty face list leaves the container cleared and empty.
                if (faces != null && faces.size() > 0) {
                    System.out.println("FragmentMenuInferior.onActivityCreated ROSTOS IDENTIFICADOS : " + faces.size());
                    for (FaceExtension faceExtension : faces) {


                        final RoundImageView imageView = new RoundImageView(activity);


                        imageView.setImageBitmap(faceExtension.getCrop());

                        final int width = dpToPx(getContext(), 80);
                        final int margin = dpToPx(getContext(), 3);


                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        imageView.setLayoutParams(params);




                        // The index comes from indexOf, the position of the first entry equal to
                        // this face.
                        imageView.setOnClickListener(new FaceClickListener(activity, faces.indexOf(faceExtension)));

                        System.out.println("FragmentMenuInferior.onActivityCreated adicionando rosto " + faceExtension.getCrop().getWidth() + " x " + faceExtension.getCrop().getHeight());
                        facesContainer.addView(imageView);

                    }
                }
            } else {
                System.out.println("EditionActivity.updateBitmap view nao encontrada");
            }
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior, container, false);
    }
}
