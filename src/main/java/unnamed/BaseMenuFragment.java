package unnamed;

import android.support.v4.app.Fragment;

import elvevik.facemackup.editor.view.LANDMARK_SHOW;

/**
 * Base of the five makeup menus: each tells which landmark group the landmark view shows.
 */
public abstract class BaseMenuFragment extends Fragment {

    public abstract LANDMARK_SHOW getLandmarkShow();

    public int dpToPx(int dp) {
        return MenuInferiorFragment.dpToPx(getContext(), dp);
    }
}
