/*
 * Pages through saved media in a ViewPager and lets the user share or delete the current item. The
 * "curimgfragment" extra selects the mode: "true" keeps the shared list's entries ending in jpg,
 * and any other value keeps the rest. Those kept paths are copied into arrImageFiles, whose size
 * is held in totalmedia. The adapter builds a zoomable photo page or a video thumbnail with a play
 * button, and the play button opens PlayVideoActivity. Deleting removes the file, its shared-list
 * entry and its local entry, then rescans it. Back always opens SavedMediaActivity, and the
 * toolbar back button also shows an interstitial ad if one has loaded.
 */
package com.kl.nightvisioncameraphotovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import uk.co.senab.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShareMediaActivity extends AppCompatActivity {

    View mediaheader;
    TextView mediatitle;
    ViewPager mediaviewpager;
    ImageView backmedia,sharemedia,deletemedia;
    /**
     * Compared with "true" ignoring case, so "TRUE" also selects photo mode.
     */
    String curimgfragment;
    /**
     * Pager positions index into this filtered copy, which keeps the shared list's order.
     */
    ArrayList<String> arrImageFiles =new ArrayList<>();
    mediaPagerAdapter mediaadapter;
    /**
     * Backs both getCount and the "n of total" title, so it must change whenever arrImageFiles
     * changes size.
     */
    int totalmedia;
    private InterstitialAd interstitialAd;
    ArrayList<Integer> medidlist=new ArrayList<>();

    @Override
    protected void onDestroy() {
        // The ad is released before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_media);

        // Loaded once per screen and shown only if loading finished before the back button is
        // tapped.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        interstitialAd.loadAd();

        mediatitle=findViewById(R.id.totalmedia);
        mediaheader=findViewById(R.id.relativeheader);
        mediaviewpager=findViewById(R.id.showsavedmedia);
        backmedia=findViewById(R.id.viewback);
        sharemedia=findViewById(R.id.imgsharemedia);
        deletemedia=findViewById(R.id.imgdeletemedia);
        Intent intent=getIntent();
        if(intent!=null) {
            curimgfragment = intent.getStringExtra("curimgfragment");
        }
        // The extra is dereferenced directly, so callers must always supply it.
        if(curimgfragment.equalsIgnoreCase("true")){
            ArrayList<String> arrFiles = SaveMediaUtils.getInstance().getArrFiles();
            for( int i=0;i<arrFiles.size();i++) {
                if (SaveMediaUtils.getInstance().getUriForPosition(i).endsWith("jpg")) {
                    arrImageFiles.add(arrFiles.get(i));
                }
            }
            totalmedia=arrImageFiles.size();
        }else{
            ArrayList<String> arrFiles = SaveMediaUtils.getInstance().getArrFiles();
            for( int i=0;i<arrFiles.size();i++) {
                if (!SaveMediaUtils.getInstance().getUriForPosition(i).endsWith("jpg")) {
                    arrImageFiles.add(arrFiles.get(i));
                }
            }
            totalmedia=arrImageFiles.size();
        }
        Log.e("totalmedia", totalmedia+"-");
        // Only page selection matters; it keeps the title in step with swipes.
        mediaviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                changetitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        backmedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed starts SavedMediaActivity and finishes, and the ad, if loaded,
                // then shows over it.
                ShareMediaActivity.this.onBackPressed();
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        sharemedia.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 sharemediafun();
             }
         });
        deletemedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletemediafun();
            }
        });
        // The adapter is also kept in mediaadapter so that later deletions can call
        // notifyDataSetChanged.
        mediaviewpager.setAdapter(mediaadapter=new mediaPagerAdapter());
        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getIntExtra("pos", 0);
        }
        // Starts at the first page, for example "1 of 3" with three files.
        changetitle(0);
        mediaviewpager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A positive result marks the shared list as changed and rebuilds every page,
            // returning to the first.
            SaveMediaUtils.getInstance().fileDeleted = true;
            mediaadapter.notifyDataSetChanged();
            mediaviewpager.setCurrentItem(0);
        }
    }

    void sharemediafun(){
        // The current page index maps straight into arrImageFiles.
        String path = arrImageFiles.get(mediaviewpager.getCurrentItem());

        if(path!=null){
            try {
                // The authority must match a FileProvider declared as package name plus
                // ".provider"; getUriForFile throws for files outside its configured paths, and
                // the catch below reports that with a toast.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider",new File(path));
                if(path.endsWith("jpg")){
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Image"));
                } else if(path.endsWith("png")){
                    // PNG files are not shared
                }else{
                    // Now create a new Share Intent
                    final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("video/*");
                    // Now add the media URL to the extras
                    share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share,"Share Video"));
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this,"Sorry something went wrong.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    void deletemediafun(){
        final String path=arrImageFiles.get(mediaviewpager.getCurrentItem());
        if(path!=null) {
            final Dialog vdeletepop = new Dialog(this);
            vdeletepop.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The exit-confirmation layout is reused, with its title and message replaced.
            vdeletepop.setContentView(R.layout.visionexitpopup);

            TextView vdigtitle = vdeletepop.findViewById(R.id.vdigtitle);
            TextView vdigmsg = vdeletepop.findViewById(R.id.vdigmsg);

            vdigtitle.setText("Delete");
            vdigmsg.setText("Are you sure to delete ?");
            TextView exityes = vdeletepop.findViewById(R.id.exityes);

            TextView exitno = vdeletepop.findViewById(R.id.exitno);

            exityes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vdeletepop.dismiss();

                    // The index is read when Yes is tapped, so it names the page shown at that
                    // moment.
                    int tempPos = mediaviewpager.getCurrentItem();
                    // When the last remaining item is deleted there is nothing left to page
                    // through, so the screen leaves via onBackPressed.
                    if (arrImageFiles.size() == 1) {
                        deletemedia(tempPos);
                        ShareMediaActivity.this.onBackPressed();
                    } else {
                        deletemedia(tempPos);
                        // Because getItemPosition returns POSITION_NONE, every page is rebuilt.
                        // Deleting index 1 of 3 leaves the pager at index 1, which now shows the
                        // former third file, and the title reads "2 of 2".
                        mediaadapter.notifyDataSetChanged();
                        changetitle(mediaviewpager.getCurrentItem());
                    }
                }
            });

            exitno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    vdeletepop.dismiss();

                }
            });

            vdeletepop.show();
        }
    }
    void deletemedia(int pos) {
        final String path=arrImageFiles.get(pos);
        if(path!=null) {
            File fdel = new File(path);
            // If the file cannot be removed from disk, both lists and the count are left
            // unchanged.
            if (!fdel.delete()) {
                Toast.makeText(this,"Sorry something went wrong.",Toast.LENGTH_SHORT).show();
                return;
            }
            // Both the shared list and the local copy drop the path, and the count falls with
            // them, so getCount matches the list.
            SaveMediaUtils.getInstance().deleteFile(path);
            arrImageFiles.remove(pos);
            totalmedia -= 1;
            // The scan lets the media store notice that the file is gone.
            scan(path);
            Toast.makeText(this,"Deleted",Toast.LENGTH_SHORT).show();
        }
    }
    private void scan(final String path) {
        // Null MIME types let the scanner infer the type; the callback only logs the result.
        MediaScannerConnection.scanFile(this,
                new String[] {path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Rather than returning to whatever came before, back always opens the saved-media screen
        // and closes this one.
        Intent i = new Intent(ShareMediaActivity.this, SavedMediaActivity.class);
        startActivity(i);
        finish();
    }
    void changetitle(int pos){
        // Locale.US fixes the digit format regardless of the device locale.
        mediatitle.setText(String.format(Locale.US,"%d of %d",pos + 1, totalmedia));
    }
    class mediaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is totalmedia, not the list size, which is why deletemedia decrements
            // it alongside the removal.
            return totalmedia;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, final int position) {
            // ImageLoader takes a file URI, so each page prefixes the stored path.
            String uriForPosition = "file:///"+arrImageFiles.get(position);
            Log.e("uriForPosition", uriForPosition + "-");
            if (curimgfragment.equalsIgnoreCase("true")) {
                // In photo mode every page is a zoomable PhotoView filled by ImageLoader.
                PhotoView img=new PhotoView(container.getContext());
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(uriForPosition, img);
                container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return img;
            } else {
                if(uriForPosition.endsWith("jpg") || uriForPosition.endsWith("png")){
                    return null;
                }else{
                    // A video page stacks a thumbnail, which ImageLoader loads from the video's
                    // own URI, under a centred play icon.
                    FrameLayout videopage = new FrameLayout(container.getContext());
                    final ImageView vidthumb = new ImageView(container.getContext());
                    vidthumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView playbutton = new ImageView(container.getContext());
                    playbutton.setImageResource(R.drawable.playvideo);
                    videopage.addView(vidthumb,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageLoader.getInstance().displayImage(uriForPosition, vidthumb);

                    FrameLayout.LayoutParams lprams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lprams.gravity=Gravity.CENTER;
                    playbutton.setLayoutParams(lprams);
                    videopage.addView(playbutton);
                    // The tag carries the file URI to the click handler, which passes it as the
                    // "path" extra to PlayVideoActivity.
                    playbutton.setTag(uriForPosition);
                    playbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Log.e("path==> ", (Uri.parse((String) view.getTag()).toString()));
                                Intent startnewactivity = new Intent(ShareMediaActivity.this, PlayVideoActivity.class);
                                startnewactivity.putExtra("path", Uri.parse((String) view.getTag()).toString());
                                startActivity(startnewactivity);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    container.addView(videopage,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    return videopage;

                }
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is
            // needed after a deletion shifts later items down one index.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // suffices.
            return view == o;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
