/*
 * Acts as the app's start screen, where two buttons open the camera screen or the saved-media
 * screen. On Android 6.0 and above, each button first checks that storage, audio and camera
 * permissions are held. If any is missing, RequestPermissions asks the system with request code 1
 * (camera) or 2 (saved media) and returns false. onRequestPermissionsResult then uses that code to
 * choose which screen to open once every requested permission is granted. A banner ad and an
 * interstitial ad are loaded in onCreate and released in onDestroy, a drop-down menu offers share,
 * more apps, rate and privacy-policy actions, and the back key asks before closing.
 */
package com.kl.nightvisioncameraphotovideo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class CreateNightVisionActivity extends AppCompatActivity {
    /**
     * createvision leads to the camera screen (request code 1) and visioncreation leads to the
     * saved-media screen (request code 2).
     */
    ImageView createvision, visioncreation;
    /**
     * Replaced with a new popup on every tap of the menu image, so the item listeners always
     * dismiss the popup that is currently shown.
     */
    PopupWindow visionwindow;

    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate, so the null checks only matter if onCreate did not
        // reach those lines; destroying them before super releases the ad resources with the
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_night_vision);

        // The interstitial is loaded as soon as the screen opens so that it has time to be ready
        // by the time the camera button is tapped.
        interstitialAd = new InterstitialAd(this,getString(R.string.interstitial));
        interstitialAd.loadAd();

        // A 50dp-high banner is created in code and placed inside the layout's container before
        // loading, so it has a parent to draw into once the ad arrives.
        adView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        createvision = findViewById(R.id.createvision);
        visioncreation = findViewById(R.id.visioncreation);
        createvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Vcreate) {
                // Runtime permissions only exist from API 23 (Marshmallow); below that they are
                // granted at install, so the camera screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When RequestPermissions returns false, nothing opens here; the system dialog
                    // is shown instead and onRequestPermissionsResult opens the camera screen for
                    // code 1 if everything is granted.
                    if (RequestPermissions(1)) startcamerascreen();

                } else {
                    startcamerascreen();
                }

                // The interstitial is shown whether or not the camera screen was launched, but
                // only once loading has finished; before that the tap shows no ad.
                if (interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }

            }
        });

        visioncreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Vlast) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same flow as the camera button but with request code 2, which makes the
                    // permission callback open the saved-media screen instead.
                    if (RequestPermissions(2)) {

                        Intent lastintent = new Intent(CreateNightVisionActivity.this, SavedMediaActivity.class);
                        startActivity(lastintent);
                    }
                } else {
                    Intent lastintent = new Intent(CreateNightVisionActivity.this, SavedMediaActivity.class);
                    startActivity(lastintent);
                }

            }
        });
        ImageView vmoreapp = findViewById(R.id.visionmoreimage);
        vmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Vmore) {
                // A background drawable is set on the popup so that setOutsideTouchable further
                // down can dismiss it when the user touches outside it.
                visionwindow = new PopupWindow(CreateNightVisionActivity.this);
                visionwindow.setBackgroundDrawable(new BitmapDrawable());
                LayoutInflater visionlayoutInflater = getLayoutInflater();
                View visionprivacyview = visionlayoutInflater.inflate(R.layout.nightvisionprivacywindow, null);
                visionwindow.setContentView(visionprivacyview);
                TextView nightsharetext = visionprivacyview.findViewById(R.id.nightshare);
                TextView nightmoretext = visionprivacyview.findViewById(R.id.nightmore);
                TextView nightratetext = visionprivacyview.findViewById(R.id.nightrate);
                TextView nightpolicytext = visionprivacyview.findViewById(R.id.nightpolicy);

                nightsharetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent Vintent = new Intent(Intent.ACTION_SEND);
                        Vintent.setType("text/plain");
                        // The shared text carries a store link built from this app's own package
                        // name, so it stays correct if the package changes.
                        Vintent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(Vintent, "Share using"));
                        visionwindow.dismiss();
                    }
                });
                nightmoretext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each menu action dismisses the popup first, so it is gone when the user
                        // returns from the launched screen.
                        visionwindow.dismiss();
                        Intent VmoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
                        startActivity(VmoreIntent);
                    }
                });

                nightratetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        visionwindow.dismiss();
                        Intent Vrateintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(Vrateintent);
                    }
                });

                nightpolicytext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        visionwindow.dismiss();
                        // getActiveNetworkInfo gives null when there is no network at all; that
                        // case and a present-but-disconnected network both fall back to the in-app
                        // PrivacyPolicyActivity, and only a connected network opens the web page.
                        ConnectivityManager Vcon = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo Vinfo = Vcon.getActiveNetworkInfo();
                        if (Vinfo != null) {
                            if (Vinfo.isConnected()) {
                                Intent OpenUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/"));
                                startActivity(OpenUrl);
                            } else {
                                Intent Vprivacyintent = new Intent(CreateNightVisionActivity.this, PrivacyPolicyActivity.class);
                                startActivity(Vprivacyintent);
                            }
                        } else {
                            Intent Vprivacyintent = new Intent(CreateNightVisionActivity.this, PrivacyPolicyActivity.class);
                            startActivity(Vprivacyintent);
                        }

                    }
                });
                // Making the popup focusable lets it take key events, so the back key closes the
                // popup before it reaches onBackPressed.
                visionwindow.setFocusable(true);
                visionwindow.setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                visionwindow.setOutsideTouchable(true);

// Displaying the popup below the clicked view, with offsets.
                visionwindow.showAsDropDown(Vmore, 0, 20);

            }
        });

    }

    /**
     * Shared by the camera button, when permissions are already held, and by the permission
     * callback for request code 1.
     */
    void startcamerascreen() {
        Intent mintent = new Intent(CreateNightVisionActivity.this, NightVisionActivity.class);
        startActivity(mintent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results can arrive empty, for example when the permission request is interrupted; then
        // neither screen opens and no message is shown.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 1:
                    if (grantResults.length > 0) {

                        // grantResults follows the order of the array passed by
                        // RequestPermissions, which holds only the missing permissions in storage,
                        // audio, camera order. For example, if only CAMERA was missing, the length
                        // is 1 and index 0 (named storageaccepted) is the camera result. Whatever
                        // the length, every returned entry must be granted.
                        if (grantResults.length > 2) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            boolean audioaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                            boolean cameraaccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                            if (storageaccepted && audioaccepted && cameraaccepted) {

                                startcamerascreen();

                            } else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }

                        } else if (grantResults.length > 1) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            boolean audioaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                            if (storageaccepted && audioaccepted) {
                                startcamerascreen();

                            } else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }

                        } else if (grantResults.length > 0) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                            if (storageaccepted) {
                                startcamerascreen();
                            } else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Mirrors case 1, but on success it opens SavedMediaActivity, matching the code
                // used by the saved-media button.
                case 2:
                    if (grantResults.length > 0) {

                        if (grantResults.length > 2) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            boolean audioaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                            boolean cameraaccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                            if (storageaccepted && audioaccepted && cameraaccepted) {

                                Intent lastintent = new Intent(CreateNightVisionActivity.this, SavedMediaActivity.class);
                                startActivity(lastintent);

                            } else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }

                        } else if (grantResults.length > 1) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            boolean audioaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                            if (storageaccepted && audioaccepted) {
                                Intent lastintent = new Intent(CreateNightVisionActivity.this, SavedMediaActivity.class);
                                startActivity(lastintent);

                            } else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }


                        } else if (grantResults.length > 0) {

                            boolean storageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            if (storageaccepted) {
                                Intent lastintent = new Intent(CreateNightVisionActivity.this, SavedMediaActivity.class);
                                startActivity(lastintent);

                            }
                            else {
                                Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    /**
     * Returns true only when all three permissions are already held. Otherwise it starts the
     * system request using num as the request code and returns false, so callers must not
     * continue; the continuation happens in onRequestPermissionsResult. Example: if storage and
     * camera are missing, it requests [WRITE_EXTERNAL_STORAGE, CAMERA] with num and returns false.
     */
    boolean RequestPermissions(int num) {

        int audiopermission = ContextCompat.checkSelfPermission(CreateNightVisionActivity.this, Manifest.permission.RECORD_AUDIO);
        int storagepermission = ContextCompat.checkSelfPermission(CreateNightVisionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camerapermission = ContextCompat.checkSelfPermission(CreateNightVisionActivity.this, Manifest.permission.CAMERA);


        List<String> listinsufficientpermissions = new ArrayList<>();

        // Missing permissions are added in storage, audio, camera order, and
        // onRequestPermissionsResult relies on that order when it reads grantResults by index.
        if (storagepermission != PackageManager.PERMISSION_GRANTED) {
            listinsufficientpermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (audiopermission != PackageManager.PERMISSION_GRANTED) {
            listinsufficientpermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (camerapermission != PackageManager.PERMISSION_GRANTED) {
            listinsufficientpermissions.add(Manifest.permission.CAMERA);
        }

        if (!listinsufficientpermissions.isEmpty()) {
            ActivityCompat.requestPermissions(CreateNightVisionActivity.this,
                    listinsufficientpermissions.toArray(new String[listinsufficientpermissions.size()]),
                    num);
            return false;
        }

        return true;

    }
        /**
         * Replaces the default back behaviour: super is not called, so the activity closes only
         * when the user taps yes in the dialog, while no just closes the dialog.
         */
        @Override
        public void onBackPressed() {
            final Dialog vexitpop = new Dialog(CreateNightVisionActivity.this);
            vexitpop.requestWindowFeature(Window.FEATURE_NO_TITLE);
            vexitpop.setContentView(R.layout.visionexitpopup);
            TextView yes = vexitpop.findViewById(R.id.exityes);
            TextView no = vexitpop.findViewById(R.id.exitno);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vexitpop.dismiss();
                    finish();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vexitpop.dismiss();

                }
            });
            vexitpop.show();
        }
}
