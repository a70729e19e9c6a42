/*
 * Builds the foundation menu: onActivityCreated fills rootContent with one colour thumbnail per
 * entry of the activity's base action map, then a reset item, and the fragment reports
 * LANDMARK_SHOW.BASE. Each thumbnail is the base_cor drawable tinted with the entry's colour and
 * shown over base_base. This fragment attaches no intensity bar or listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import java.util.Map;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.LANDMARK_SHOW;

public class FoundationMenuFragment extends BaseMenuFragment {

    @Override
    public LANDMARK_SHOW getLandmarkShow() {
        return LANDMARK_SHOW.BASE;
    }

    /**
     * Tints with a new NORMAL overlay at opacity 0.7 that takes only the RGB of the given action,
     * so the preview ignores the action's own blend mode and opacity. Decoding the bitmap mutable
     * is what allows setPixels, and the stride of w keeps the rows contiguous in the w × h array.
     */
    private void fillBaseItem(final View itemView, final OverlayAction action) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        final Bitmap corBase = BitmapFactory.decodeResource(getResources(), R.drawable.base_cor, options);
        final int w = corBase.getWidth();
        final int h = corBase.getHeight();
        int[] baseArray = new int[w * h];


        corBase.getPixels(baseArray, 0, w, 0, 0, w, h);


        OverlayAction baseOverlay = new OverlayAction("f5d9cb", BlendModes.NORMAL, 0.7d);
        baseOverlay.setRgb(action.getRgb());


        NativeFilter.fullOverlayAction(0, 0, w, h, baseArray, w, baseOverlay);
        corBase.setPixels(baseArray, 0, w, 0, 0, w, h);


        final ImageView imgBase = (ImageView) itemView.findViewById(R.id.base);
        imgBase.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.base_base, options));

        final ImageView imgCorBase = (ImageView) itemView.findViewById(R.id.baseCor);
        imgCorBase.setImageBitmap(corBase);


    }

    /**
     * Adds one 80dp-wide item per map entry, fetched by the keys op1 to opN, where N is the map
     * size. Each key is also stored as the tag of the item's rootBase view. A final item tagged
     * reset shows the reset image and carries no action.
     */
    private void populateBaseItems(FaceMakeup_Acitivy activity) {

        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.rootContent);

        final Map<String, OverlayAction> baseActions = activity.getBaseActions();

        final int rectSize = dpToPx(80);

        for (int i = 1; i <= baseActions.size(); i++) {


            final View itemView = activity.getLayoutInflater().inflate(R.layout.base_item, null);


            final String key = "op" + i;

            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);

            final View v = itemView.findViewById(R.id.rootBase);
            v.setTag(key);


            final OverlayAction action = baseActions.get(key);

            fillBaseItem(itemView, action);


            container.addView(itemView);


        }


        final View itemView = activity.getLayoutInflater().inflate(R.layout.base_item, null);


        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);

        final View v = itemView.findViewById(R.id.rootBase);
        v.setTag("reset");

        final View imgReset = itemView.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);


        container.addView(itemView);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorBase.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();


        // Items are added only when a hosting activity is present.
        if (activity != null) {


            populateBaseItems(activity);


        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_base, container, false);
    }
}
