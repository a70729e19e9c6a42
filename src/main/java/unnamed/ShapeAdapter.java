/*
 * Lists mask images in a RecyclerView, one item per resource id in maskIds, each loaded as a
 * bitmap through Glide. An interstitial ad starts loading when the adapter is built. Clicking an
 * item finds its adapter position and sets ShapeActivity.animatedMask to the entry at that
 * position in the static maskResIds table, not in maskIds. On even positions with a loaded ad, the
 * ad is shown first. The mask is applied, and a new ad requested, only after the ad closes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.ShapeActivity;

public class ShapeAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Click positions index into this table of 21 ids, so a clicked position must be below 21.
     */
    public static int[] maskResIds = {
            R.drawable.shape1,
            R.drawable.shape2,
            R.drawable.shape4,
            R.drawable.shape5,
            R.drawable.shape6,
            R.drawable.shape7,
            R.drawable.shape8,
            R.drawable.shape9,
            R.drawable.shape10,
            R.drawable.shape11,
            R.drawable.shape12,
            R.drawable.shape13,
            R.drawable.shape14,
            R.drawable.shape15,
            R.drawable.shape16,
            R.drawable.shape17,
            R.drawable.shape18,
            R.drawable.shape19,
            R.drawable.shape20,
            R.drawable.shape21,
            R.drawable.shape22

    };


    public interface ShapeSelectionListener {
    }

    /**
     * Drives both the item count and the image each row shows.
     */
    public int[] maskIds;

    ShapeSelectionListener listener;
    Context context;
    RecyclerView recyclerView;

    /**
     * preencher a lista de mascaras e carregar o interstitial
     */
    public ShapeAdapter(Context context, int[] maskIds, ShapeSelectionListener listener) {
        this.maskIds = maskIds;
        this.listener = listener;
        this.context = context;
        // The ad request starts here, so an ad may be ready by the first click.
        loadInterstitialAd();
    }
    InterstitialAd interstitialAd;

    private void loadInterstitialAd() {

        // Each call replaces the previous ad object, and with it any listener set on it. The ad
        // unit id comes from a string resource.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // Loading is asynchronous: isLoaded stays false until the ad arrives.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public int getItemCount() {
        return maskIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //especificar o modo como as views sao criadas
        return createMaskHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createMaskHolder.
        final MaskViewHolder viewHolder = (MaskViewHolder) holder;
        bindHolder(viewHolder, position);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The recycler view is stored so onClick can turn a clicked view into a position. A click
        // before attachment would dereference null.
        this.recyclerView = recyclerView;
    }
    public void bindHolder(MaskViewHolder viewHolder, int position) {

        int id = maskIds[position];
        viewHolder.bindMask(id, context);
    }

    public static class MaskViewHolder extends RecyclerView.ViewHolder {
        private int maskResId;
        public ImageView imageView;

        public MaskViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image_mask);
        }

        public void bindMask(int maskResId, Context context) {

            this.maskResId = maskResId;


            // Glide decodes the resource id to a Bitmap and delivers it to the SimpleTarget. On
            // failure the ImageView keeps whatever it showed before.
            Glide
                    .with(context)
                    .load(Integer.valueOf(this.maskResId))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }


                    });


        }

    }

    /**
     * This does not notify the adapter, so rows change only after the caller calls a notify
     * method.
     */
    public void setMaskIds(int[] maskIds) {
        this.maskIds = maskIds;
    }

    public MaskViewHolder createMaskHolder(ViewGroup parent, int maskViewType) {
        View v
                = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recycler_mask, null);
        MaskViewHolder holder = new MaskViewHolder(v);
        // The adapter itself handles clicks for every item view.
        v.setOnClickListener(this);
        return holder;
    }

    /**
     * aplica a mascara; nas posicoes pares mostra antes o interstitial, se carregado
     */
    @Override
    public void onClick(View v) {
        // For a view the recycler no longer tracks, this returns -1. Since -1 % 2 is -1, that goes
        // to the last branch, where maskResIds[-1] throws.
        final int position = recyclerView.getChildAdapterPosition(v);
        // Positions 0, 2, 4 and so on can be gated by the ad. Position 3, for example, applies the
        // mask immediately.
        if (position % 2 == 0) {
            if (interstitialAd.isLoaded()) {
                // The listener is set at click time, so the captured position is the one applied
                // once the ad is closed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // A fresh ad is requested before the mask is applied, so a later
                        // even-position click may have one ready.
                        loadInterstitialAd();
                        ShapeActivity.animatedMask.setMask(maskResIds[position]);
                    }
                });
                interstitialAd.show();
            } else {
                // If no ad is loaded yet, the mask is applied at once and no ad is shown.
                ShapeActivity.animatedMask.setMask(maskResIds[position]);
            }
        } else {
            ShapeActivity.animatedMask.setMask(maskResIds[position]);
        }
    }
}
