/*
 * Displays the edited photo. After the host activity is created, it gives the face view the
 * activity's result bitmap and face list, then asks the view to refresh its faces. On detach,
 * after the normal fragment detach has run, it uses reflection to set the support Fragment's
 * private child fragment manager field to null on this instance.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.FaceView;

public class PhotoFragment extends Fragment {

    /**
     * The public no-argument constructor is required so the framework can re-create this fragment.
     */
    public PhotoFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onDetach() {
        System.out.println("FragmentPhoto.onDetach");
        // The superclass detach must run first, so the framework finishes its own work before the
        // field is cleared.
        super.onDetach();
        // zera o campo mChildFragmentManager por reflexao
        try {
            // Clears the child fragment manager field after super.onDetach has run. The field is
            // looked up on Fragment itself, so a missing or inaccessible field surfaces as a
            // RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            if (childFragmentManager != null){

                System.out.println("FragmentPhoto.onDetach definindo childFragmentManager");
                // Without setAccessible, set() would throw IllegalAccessException for a field this
                // class cannot normally reach.
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);}

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentPhoto.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be FaceMakeup_Acitivy. getActivity returns null when the
        // fragment is not attached, which the next check covers.
        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy)getActivity();
        if (activity != null){
            final FaceView faceView = (FaceView)activity.findViewById(R.id.faceView);
            faceView.setBitmap(activity.getResultBitmap());
            faceView.setListaRosto(activity.getFaceExtensions());
            // The bitmap and face list are set before updateRostos, so the refresh works on this
            // activity's current data.
            faceView.updateRostos();
        }
    }
}
