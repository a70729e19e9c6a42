/*
 * Shows the image file named by the "imagepath" extra sharply on top of a blurred copy, and sends
 * it to other apps. Each social button writes the bitmap into MediaStore as a new entry, builds an
 * ACTION_SEND intent with the returned content URI, and searches the activities that can take it
 * for one whose name matches a fixed string. If none matches, a toast says the app is not
 * installed. The home button starts MainActivity and finishes this screen, FaceMakeup_Acitivy and
 * ShapeActivity through their static instance fields, waiting for an interstitial to close first
 * if one has loaded.
 */
package elvevik.facemackup.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareImage extends Activity {
    ImageView facebookButton,instaButton,whatsappButton,twitterButton,googlePlusButton, rateButton,shareImage,homeButton;
    private LinearLayout backLayout;
    TextView shareLabel1,shareLabel2,shareLabel3,shareLabel4,shareLabel5,shareLabel6,titleView;
    /**
     * Replaced by every loadInterstitialAd call; the home button attaches its listener just before
     * show(), so the listener is on the current object.
     */
    InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F") // add your device id
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public Bitmap blurBitmap(Bitmap bmp){
        Bitmap outBitmap;
        // A null bitmap (for example when the file could not be decoded) yields null, which leaves
        // the background ImageView empty.
        if (bmp==null) {
            return null;
        }
        // A mutable ARGB_8888 copy is the output target, so the blur writes into new pixels and
        // the source bitmap stays sharp.
        outBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        final RenderScript rs = RenderScript.create(this);
        final Allocation input = Allocation.createFromBitmap(rs, bmp);
        final Allocation output = Allocation.createFromBitmap(rs, outBitmap);
        // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 layout of the
        // output allocation.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur takes radii greater than 0 and up to 25, so 20 gives a strong blur
        // near the upper limit.
        script.setRadius(20f);
        script.setInput(input);
        script.forEach(output);
        // forEach writes only into the allocation; the result reaches outBitmap only through this
        // copy back.
        output.copyTo(outBitmap);
        // The allocations, the script and the RenderScript context are all destroyed after the
        // copy, so each call creates and frees its own set.
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();
        return outBitmap;
    }



    @Override
    public void onBackPressed() {
        finish();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        /*    INTERSTITIAL SHOWING   */
        loadInterstitialAd();


        Typeface type = Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
        titleView=(TextView)findViewById(R.id.title);
        shareLabel1=(TextView)findViewById(R.id.sh1);
        shareLabel2=(TextView)findViewById(R.id.sh2);
        shareLabel3=(TextView)findViewById(R.id.sh3);
        shareLabel4=(TextView)findViewById(R.id.sh4);
        shareLabel5=(TextView)findViewById(R.id.sh5);
        shareLabel6=(TextView)findViewById(R.id.sh6);

        titleView.setTypeface(type);
        shareLabel1.setTypeface(type);
        shareLabel2.setTypeface(type);
        shareLabel3.setTypeface(type);
        shareLabel4.setTypeface(type);
        shareLabel5.setTypeface(type);
        shareLabel6.setTypeface(type);


        facebookButton=(ImageView)findViewById(R.id.facebook);
        instaButton=(ImageView)findViewById(R.id.insta);
        whatsappButton=(ImageView)findViewById(R.id.whatsapp);
        twitterButton=(ImageView)findViewById(R.id.twitter);
        googlePlusButton=(ImageView)findViewById(R.id.google);
        rateButton=(ImageView)findViewById(R.id.rate);
        shareImage=(ImageView)findViewById(R.id.imageshare);

        homeButton=(ImageView)findViewById(R.id.home);
        // The same path that ShapeActivity put under "imagepath"; it is captured as final so the
        // click listeners below can use it.
        final String str=getIntent().getStringExtra("imagepath");
        // Two separate decodes of one file: b is shown as it is and used by every share handler,
        // while b1 feeds the blur.
        final Bitmap b=BitmapFactory.decodeFile(str);
        final Bitmap b1=BitmapFactory.decodeFile(str);
        shareImage.setImageBitmap(b);
        ImageView imgView=(ImageView)findViewById(R.id.abc);
        imgView.setImageBitmap(blurBitmap(b1));
        backLayout =(LinearLayout)findViewById(R.id.llBackMain);

        // Tapping the back area goes through onBackPressed, which only finishes this activity.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches run the same steps: start MainActivity, then finish this activity
                // and the two earlier screens through their static instance fields. With a loaded
                // ad those steps wait for onAdClosed, and a new ad is requested there.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd(); // After Close Ad , again load ad can show next time
                            Intent intent=new Intent(ShareImage.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                            FaceMakeup_Acitivy.instance.finish();
                            ShapeActivity.instance.finish();

                        }
                    });
                    interstitialAd.show();
                } else {

                    Intent intent=new Intent(ShareImage.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    FaceMakeup_Acitivy.instance.finish();
                    ShapeActivity.instance.finish();

                }


            }
        });



        Log.println(Log.ASSERT,"pppp",""+str);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean facebookAppFound = false;
                // setType is called twice; only the later "image/jpeg" value counts when
                // activities are queried and started.
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String message = "https://com.facebook.katana";
                intent.putExtra(Intent.EXTRA_TITLE, "Church Application");
                intent.putExtra(Intent.EXTRA_TEXT, message);

                intent.putExtra(Intent.EXTRA_SUBJECT, "A new world begin");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // Each tap adds a new MediaStore entry titled "Title" and returns its content URI
                // as a string, which becomes EXTRA_STREAM.
                String path = MediaStore.Images.Media.insertImage(ShareImage.this.getContentResolver(), b, "Title", null);
                Uri uri=Uri.parse(path);
                Log.println(Log.ASSERT,"pppp",""+uri);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                PackageManager pManager = ShareImage.this.getApplicationContext().getPackageManager();
                // Flags 0 list every activity that can take an image/jpeg ACTION_SEND, not just
                // those in the DEFAULT category.
                List<ResolveInfo> activityList = pManager.queryIntentActivities(intent,0);
                for(final ResolveInfo app : activityList) {
                    // The match is on the activity's class name, not its package; the first
                    // activity whose name contains "facebook" wins and the loop stops.
                    if((app.activityInfo.name).contains("facebook")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // Category, flags and component are set only on a match, so the intent is
                        // fully pinned to that activity before startActivity runs.
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        facebookAppFound = true;
                        break;
                    }
                }
                // With no match nothing is started; the user sees only the toast.
                if(facebookAppFound){
                    startActivity(intent);
                }else {
                    Toast.makeText(ShareImage.this, "facebook App is not installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("image/jpeg");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // Like the other handlers, this inserts a new MediaStore entry on every tap and
                // shares its content URI.
                String path = MediaStore.Images.Media.insertImage(ShareImage.this.getContentResolver(),b, "Title", null);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                // setPackage limits the query below to activities in that one package.
                share.setPackage("com.instagram.android");
                PackageManager pm = getPackageManager();
                // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, unlike the
                // flags 0 used by the other handlers.
                List<ResolveInfo> list = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                boolean resolved = false;
                for (ResolveInfo resolveInfo : list) {
                    // Matching on the package name prefix, then setClassName, pins the intent to
                    // the first activity found.
                    if (resolveInfo.activityInfo.packageName.startsWith("com.instagram.android")) {
                        share.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        resolved = true;
                        break;
                    }
                }
                if (resolved) {
                    startActivity(share);
                } else {
                    Toast.makeText(ShareImage.this, "Instagram App is not installed", Toast.LENGTH_LONG).show();
                }
            }
        });

//whatsapp share

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean whatsappAppFound = false;
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String message = "https://com.whatsapp";
                intent.putExtra(Intent.EXTRA_TITLE, "Church Application");
                intent.putExtra(Intent.EXTRA_TEXT, message);

                intent.putExtra(Intent.EXTRA_SUBJECT, "A new world begin");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(ShareImage.this.getContentResolver(), b, "Title", null);
                Uri uri=Uri.parse(path);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                PackageManager pManager= ShareImage.this.getApplicationContext().getPackageManager();
                List<ResolveInfo> activityList = pManager.queryIntentActivities(intent,0);
                for(final ResolveInfo app : activityList) {
                    // Same steps as the facebook handler, matching activity class names that
                    // contain "whatsapp".
                    if((app.activityInfo.name).contains("whatsapp")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        whatsappAppFound = true;
                        break;
                    }
                }
                if(whatsappAppFound){
                    startActivity(intent);
                }
                else{
                    Toast.makeText(ShareImage.this, "whatsapp App is not installed", Toast.LENGTH_LONG).show();
                }



            }
        });

        // twitter

        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean twitterAppFound = false;
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String message = "https://com.twitter";
                intent.putExtra(Intent.EXTRA_TITLE, "Church Application");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.putExtra(Intent.EXTRA_SUBJECT, "A new world begin");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(ShareImage.this.getContentResolver(), b, "Title", null);
                Uri uri=Uri.parse(path);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                PackageManager pManager = ShareImage.this.getApplicationContext().getPackageManager();
                List<ResolveInfo> activityList = pManager.queryIntentActivities(intent,0);
                for(final ResolveInfo app : activityList) {
                    // Same steps again; only an activity class name containing
                    // "com.twitter.android" counts as a match.
                    if((app.activityInfo.name).contains("com.twitter.android")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        twitterAppFound = true;
                        break;
                    }
                }
                if(twitterAppFound){
                    startActivity(intent);
                }else {
                    Toast.makeText(ShareImage.this, "Twitter App is not installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // google+
        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean googlePlusAppFound = false;
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String message = "https://com.google.android.apps.plus";
                intent.putExtra(Intent.EXTRA_TITLE, "Church Application");
                intent.putExtra(Intent.EXTRA_TEXT, message);

                intent.putExtra(Intent.EXTRA_SUBJECT, "A new world begin");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(ShareImage.this.getContentResolver(), b, "Title", null);
                Uri uri=Uri.parse(path);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                PackageManager pManager = ShareImage.this.getApplicationContext().getPackageManager();
                List<ResolveInfo> activityList = pManager.queryIntentActivities(intent,0);
                for(final ResolveInfo app : activityList) {
                    // Same steps again; an activity class name must contain
                    // "com.google.android.apps.plus" to match.
                    if((app.activityInfo.name).contains("com.google.android.apps.plus")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);
                        googlePlusAppFound = true;
                        break;
                    }
                }
                if(googlePlusAppFound){
                    startActivity(intent);
                }else {
                    Toast.makeText(ShareImage.this, "Google+ is not installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        //...... logic for rate button

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the store's web details page for getPackageName(), so the page always
                // matches the app that is running, whatever its package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

            }
        });


    }
}
