/*
 * Menu fragment for the eyelash landmark: it inflates its own layout, reports
 * LANDMARK_SHOW.CILIOS, and adds no views or listeners of its own beyond logging in
 * onActivityCreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.LANDMARK_SHOW;

public class CiliosMenuFragment extends BaseMenuFragment {

    @Override
    public LANDMARK_SHOW getLandmarkShow() {
        return LANDMARK_SHOW.CILIOS;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorCilios.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_cilios, container, false);
    }
}
