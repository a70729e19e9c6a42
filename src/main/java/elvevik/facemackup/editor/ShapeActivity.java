/*
 * Shows the image file named by the "path" intent extra, offers mask and filter panels over it,
 * and on save turns the root layout into a JPEG under external storage before opening ShareImage
 * with that file's path. onCreate adds both fragments hidden; the shape and edit buttons then show
 * one fragment and swap which panel is visible. The save handler needs saveBitmap to have set
 * savedFile before it builds the next intent. If an interstitial has loaded, that intent is sent
 * from the ad's close callback. A banner ad follows the activity's pause, resume and destroy
 * calls.
 */
package elvevik.facemackup.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import unnamed.FilterFragment;
import unnamed.MaskFragment;

public class ShapeActivity extends AppCompatActivity {

    ImageView saveButton,shapeButton,editButton,shareFinalImage,filterImage;
    RelativeLayout rootLayout;
    int width,height;
    private MaskFragment maskFragment;
    private FilterFragment filterFragment;
    TextView titleView,editText1,editText2;
    Bitmap croppedBitmap;
    /**
     * Public and static, so other classes can reach it; onCreate sets it from frm_mask_animated,
     * so it points to the view of the most recently created instance.
     */
    public static MaskableFrameLayout animatedMask;
    private AdView adView;
    /**
     * Set by saveBitmap to the file just written; the save handler reads it right after to pass
     * the path on, so a failed save must return before that read.
     */
    File savedFile;
    LinearLayout maskPanel,filterPanel;
    Boolean flag=false;
    /**
     * Set in onCreate; ShareImage's home button calls finish() on it to close this screen along
     * with its own.
     */
    public static ShapeActivity instance;
    InterstitialAd interstitialAd;

    //This function is responsible for taking screenshot
    public static Bitmap captureView(View v, int width, int height) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The cached bitmap is copied before the next line turns the cache off, because turning it
        // off lets the view drop the cached bitmap.
        Bitmap screenShot = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        return screenShot;
    }
 String imagePath;

    //this function will save screenshot in sdcard
    private boolean saveBitmap(Bitmap bitmap) {

        File sdCard = Environment.getExternalStorageDirectory();
        File mediaFolder = new File(sdCard.getAbsolutePath()+"/Face Mackup Editor/");
        // The boolean result is not checked, because false also comes back when the folder already
        // exists; a folder that could not be made shows up as a failed write in the try block
        // below.
        mediaFolder.mkdirs();

        // The number runs from 0 to 9999, giving names such as Image-4821.jpg. A number that an
        // older file holds is drawn again, so no saved image is replaced.
        do {
            String imageName = "Image-"+ new Random().nextInt(10000) +".jpg";

            savedFile=new File( mediaFolder, imageName );
        } while (savedFile.exists());
        // A failed write returns false before the scan, so the caller can stay on this screen.
        try (FileOutputStream out = new FileOutputStream( savedFile )) {
            // JPEG at quality 90; compress returning false counts as a failed save just like an
            // exception.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return false;
            out.flush();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        // Runs after the stream is closed by try-with-resources, so the scanner reads a complete
        // file. The scan is asynchronous: the method returns true before onScanCompleted logs the
        // path and content URI.
        MediaScannerConnection.scanFile( this, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path +":" );
                Log.i("ExternalStorage", "-> uri=" + uri );
            }
        });
        return true;
    }

    private void loadInterstitialAd() {
        // Each call replaces the field with a new ad object, so a listener set on the old one is
        // lost; the save handler sets its listener just before calling show().
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F") // add your device id
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupFragments() {
        addMaskFragment();
        addFilterFragment();
    }



    public void showFilterImage(int drawableId) {
         // Glide decodes the drawable resource off the main thread and delivers it in
         // onResourceReady; if loading fails, filterImage keeps whatever it showed before.
         Glide.with(ShapeActivity.this)
                .load(drawableId)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        filterImage.setImageBitmap(resource);
                        // At 0.2 opacity the filter drawable only tints the photo beneath it
                        // instead of covering it.
                        filterImage.setAlpha(0.2f);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }




     /* mask fragment functions */

    public void addMaskFragment() {
        maskFragment = new MaskFragment();
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // The fragment is added under the tag "mask" and hidden in the same transaction, so it
        // exists but stays invisible until restoreMaskFragment shows it.
        tran.add(R.id.frame_mask, maskFragment, "mask");
        tran.hide(maskFragment);
        tran.commit();
    }

    public void restoreMaskFragment(){
        // When isShown() reports false, the field is fetched again by the "mask" tag so that
        // show() is called on the fragment the manager actually holds.
        if(!maskFragment.isShown()){
            maskFragment = (MaskFragment)getSupportFragmentManager().findFragmentByTag("mask");
            maskFragment.show();
        }
    }

    public void addFilterFragment() {
        filterFragment = new FilterFragment();
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.add(R.id.frame_filter, filterFragment, "Filter");
        tran.hide(filterFragment);
        tran.commit();
    }

    public void restoreFilterFragment() {
        // Same steps as restoreMaskFragment, using the "Filter" tag from addFilterFragment.
        if (!filterFragment.isShown()) {
            filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
            filterFragment.show();
        }
    }





    @Override
    public void onBackPressed() {
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image_activity);
        // Set first so that instance is ready before any later screen, such as ShareImage, calls
        // finish() on it.
        instance=this;





        /*                             ADMOB ADS                    */


        /*    INTERSTITIAL SHOWING   */
        loadInterstitialAd();

        /*     BANNER SHOWING      */

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The banner is set to VISIBLE only once an ad has loaded, so a failed banner request
        // never changes its visibility.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        Typeface type = Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");



        titleView=(TextView)findViewById(R.id.textView);
        editText1=(TextView)findViewById(R.id.ed1);
        editText2=(TextView)findViewById(R.id.ed2);

        titleView.setTypeface(type);
        editText1.setTypeface(type);
        editText2.setTypeface(type);
        filterPanel=(LinearLayout)findViewById(R.id.filter_i);
        maskPanel=(LinearLayout)findViewById(R.id.mask_i);
        animatedMask = (MaskableFrameLayout) findViewById(R.id.frm_mask_animated);
        shareFinalImage=(ImageView)findViewById(R.id.share_final_image);
        filterImage=(ImageView)findViewById(R.id.img_filter);
        rootLayout=(RelativeLayout)findViewById(R.id.rlMain);
        ImageView ivBack =(ImageView)findViewById(R.id.back);
        // If the extra is missing or the file can't be decoded, decodeFile returns null and
        // shareFinalImage shows no bitmap.
        imagePath=getIntent().getStringExtra("path");
        setupFragments();
        Bitmap bmp=BitmapFactory.decodeFile(imagePath);
        shareFinalImage.setImageBitmap(bmp);

        shapeButton=(ImageView)findViewById(R.id.shape);
        editButton=(ImageView)findViewById(R.id.edit);

        saveButton=(ImageView)findViewById(R.id.save);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        shapeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreMaskFragment();
                maskPanel.setVisibility(View.VISIBLE);
                filterPanel.setVisibility(View.GONE);


            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreFilterFragment();
                filterPanel.setVisibility(View.VISIBLE);
                maskPanel.setVisibility(View.GONE);


            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The size is read at click time, after layout, when the measured values are set;
                // captureView itself works from the drawing cache.
                height=rootLayout.getMeasuredHeight();
                width = rootLayout.getMeasuredWidth();
                Log.e("hilength","Height: " +height +" Width: " +width);
                croppedBitmap=captureView(rootLayout, width, height);
                if (!saveBitmap(croppedBitmap)) {
                    Toast.makeText(ShapeActivity.this, R.string.photo_not_saved, Toast.LENGTH_LONG).show();
                    return;
                }
                // With a loaded ad, moving on to ShareImage waits until the user closes the ad,
                // and a new ad is requested at that point; with no ad, the intent is sent straight
                // away. The two branches send the same "imagepath" extra.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd(); // After Close Ad , again load ad can show next time
                            Intent intent=new Intent(ShapeActivity.this,ShareImage.class);
                            // The "imagepath" key must match the one ShareImage reads in its
                            // onCreate.
                            intent.putExtra("imagepath",savedFile.toString());
                            startActivity(intent);

                        }
                    });
                    interstitialAd.show();
                } else {

                    Intent intent=new Intent(ShapeActivity.this,ShareImage.class);
                    intent.putExtra("imagepath",savedFile.toString());
                    startActivity(intent);


                }




            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_first, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner is released before super.onDestroy(); the same null check guards pause and
        // resume.
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null){
            adView.resume();
        }
        // interstitialAd is already set here because onCreate calls loadInterstitialAd before the
        // first onResume; a new request is made whenever the current ad reports it is not loaded.
        if (!interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
    }

}
