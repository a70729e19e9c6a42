/*
 * Start screen of the makeup editor: it shows banner and interstitial ads, asks for missing
 * permissions, and hands an image to FaceMakeup_Acitivy, then finishes. The image arrives three
 * ways: a shared or viewed image from the launching intent, passed as a "uri" extra; a gallery
 * pick, passed as the intent data; or a camera capture, passed as a "filePath" File extra. Gallery
 * picks may first show the interstitial, and the editor opens only when it is closed. Each launch
 * path calls finish, so this screen is not returned to.
 */
package elvevik.facemackup.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraUtil;

public class MainActivity extends Activity
{
    DisplayImageOptions displayOptions;

    /**
     * Set in onCreate to the most recently created instance and never cleared in this class.
     */
    static MainActivity instance;

    /**
     * Static so the capture target chosen in evtOpenCamera is still known in onActivityResult; it
     * is lost if the process is restarted while the camera app is open.
     */
    private static File cameraImageFile;
    /**
     * Gallery request code; the camera uses 1888, so the two result branches below can never match
     * the same result.
     */
    private static int galleryRequestCode = 84;

    InterstitialAd interstitialAd;

    private AdView adView;

    /**
     * Creates a new interstitial each time, with the unit ID from the admob_full string, and
     * starts loading it; callers check isLoaded before showing.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice( "YOUR_TEST_DEVICE_ID" ).build();
        interstitialAd.loadAd(adRequest);
    }

    private Uri getOutsideImageUri()
    {
        try
        {
            // Get intent, action and MIME type
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            System.out.println("MainActivity.receiveOutsideImage() |" + action + "| ; |" + type + "|" );
            System.out.println("MainActivity.receiveOutsideImage intent : " + (Intent.ACTION_SEND.equals(action) ||
                    Intent.ACTION_VIEW.equals(action) ));

            if ((Intent.ACTION_SEND.equals(action)
                    || Intent.ACTION_VIEW.equals(action) )
                    && type != null )
            {
                if (type.startsWith("image/"))
                {
                    Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

                    if ( imageUri != null)
                    {
                        return imageUri;
                    }
                    else
                    {
                        if( intent.getData() != null )
                        {
                            return intent.getData();
                        }
                    }
                }
            }
        }catch(Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    public void evtOpenCamera(View view )
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle image capture; otherwise the output file is created
        // first so the camera writes straight into it.
        if( cameraIntent.resolveActivity( getPackageManager() ) != null )
        {
            cameraImageFile = new CameraUtil().createOutputFile();
            cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT , Uri.fromFile( cameraImageFile ) );
            startActivityForResult(cameraIntent, 1888);
        }
    }
    public void evtOpenGallery(View view )
    {
        startActivityForResult( new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ) ,
                galleryRequestCode );
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK goes on, so a cancelled pick is ignored.
        if( requestCode == galleryRequestCode && resultCode==RESULT_OK)
        {
            // A loaded ad is shown first and the editor is opened from onAdClosed, which also
            // loads the next ad; data is final so the callback can read it.
            if( interstitialAd.isLoaded() )
            {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent imagePicker = new Intent(MainActivity.this, FaceMakeup_Acitivy.class);
                        imagePicker.setData(data.getData());
                        startActivity(imagePicker);
                        finish();
                    }
                });
                interstitialAd.show();
            }
            else
            {
                // No ad is ready, so the editor opens at once with the picked Uri as its data.
                Intent imagePicker = new Intent(this, FaceMakeup_Acitivy.class);
                imagePicker.setData(data.getData());
                startActivity(imagePicker);
                finish();
            }
        }

        if( requestCode == 1888 && resultCode==RESULT_OK )
        {
            System.out.println( "MainActivity.onActivityResult() vai iniciar a edicao por camera" );

            // Null when no capture was started in this process, and then the editor is not opened.
            if( cameraImageFile != null )
            {
                System.out.println( "MainActivity.onActivityResult() " + cameraImageFile );
                ( new CameraUtil() ).scanFile( this , cameraImageFile );

                Intent imagePicker = new Intent(this, FaceMakeup_Acitivy.class);
                // The File itself is passed as a Serializable extra under "filePath", unlike the
                // Uri used for gallery picks.
                imagePicker.putExtra("filePath" , cameraImageFile );

                startActivity(imagePicker);
                finish();
            }
            else
            {
                System.out.println( "MainActivity.onActivityResult() figura solicitada nao foi encontrada" );
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        instance = this;

        loadInterstitialAd();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener( new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);


        // Collects only permissions not yet granted, so the request below asks for all missing
        // ones in one call with code 1, which onRequestPermissionsResult checks.
        List<String> permissionNeeded = new ArrayList<String>();
        if( ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE )
                != PackageManager.PERMISSION_GRANTED )
        {
            permissionNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if( ActivityCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED )
        {
            permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if( ActivityCompat.checkSelfPermission( this, Manifest.permission.CAMERA )
                != PackageManager.PERMISSION_GRANTED )
        {
            permissionNeeded.add(Manifest.permission.CAMERA);
        }

        if( ActivityCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED )
        {
            permissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if( !permissionNeeded.isEmpty() )
        {
            String strings[] = permissionNeeded.toArray(new String[permissionNeeded.size()]);
            // The request is asynchronous: onCreate continues without waiting for the user's
            // answer.
            ActivityCompat.requestPermissions( this , strings , 1 );
        }

        Uri externalImage = getOutsideImageUri();
        System.out.println( "MainActivity.onCreate externalImage : " + externalImage );
        // finish only schedules this activity to close, so onCreate still continues and builds the
        // display options below.
        if( externalImage != null )
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable( "uri" , externalImage );
            Intent callEditor =  new Intent( this , FaceMakeup_Acitivy.class );
            callEditor.putExtras(bundle);
            startActivity( callEditor );
            finish();
        }

        // Options for Universal Image Loader: one placeholder drawable for loading, empty and
        // failed images, with memory and disk caching and RGB_565 bitmaps, which use two bytes per
        // pixel and drop alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading( R.drawable.exit_sample_loading )
                .showImageForEmptyUri(R.drawable.exit_sample_loading)
                .showImageOnFail(R.drawable.exit_sample_loading)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onDestroy()
    {
        // The banner is destroyed before super here, and paused before super in onPause, while
        // onResume resumes it after super.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Matches the code 1 used in onCreate; results are read by index, pairing
            // grantResults[i] with permissions[i].
            case 1: {
                if (grantResults.length > 0)
                {
                    for (int i = 0; i < grantResults.length; i++) {

                        String permission = permissions[i];

                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            boolean hasPermission = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        }
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            boolean hasPermission = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if( adView != null )
        {
            adView.resume();
        }
        // Replaces a failed or consumed interstitial when the screen returns; interstitialAd is
        // never null here because onCreate, which sets it, runs before onResume.
        if( !interstitialAd.isLoaded() )
        {
            loadInterstitialAd();
        }
    }
}
