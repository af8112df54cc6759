/*
 * Lists the saved videos as a grid of square cells with a play icon and a duration label, and
 * opens the chosen one in ShareMediaActivity. A video here is any saved-media entry whose URI does
 * not end in "jpg". onCreateView builds the filtered path list and the matching full-list indices.
 * The adapter loads each thumbnail, reads the clip length through one MediaMetadataRetriever
 * shared by all binds, and passes the full-list index on click. onDestroy releases that retriever.
 */
package com.kl.nightvisioncameraphotovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ViewVideoFragment extends Fragment {


    RecyclerView recyclerView;
    GalleryAdapter adapter;
    GridLayoutManager manager;
    int newSharedPos = -1;
    ImageView btnClose;
    TextView msgtitle;
    /**
     * One retriever is reused for every bound cell. Each setDataSource replaces the previous
     * source, and the retriever is released only in onDestroy.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    int spanCount = 3;
    int screenWidth;

    /**
     * Holds the video paths in full-list order. Entry k came from full-list index
     * ImageIndexlist.get(k), so both lists are cleared and filled together.
     */
    private ArrayList<String> arrImageFiles = new ArrayList<>();
    private ArrayList<Integer> ImageIndexlist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_image, container, false);
        recyclerView = v.findViewById(R.id.mediarecycler);
        // Three columns when upright, five when the display is rotated 90 or 270 degrees. The same
        // count also sizes the cells below.
        spanCount = 3;
        // use more columns in landscape
        WindowManager wm=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = 5;
        }
        msgtitle = v.findViewById(R.id.msgtitle);
        // The layout is shared with the photo grid, so the empty-state text is replaced with a
        // video-specific message.
        msgtitle.setText("No videos found");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(manager);
        ArrayList<String> arrImagesUri = SaveMediaUtils.getInstance().getArrFiles();
        arrImageFiles.clear();
        ImageIndexlist.clear();
        for (int i = 0; i < arrImagesUri.size(); i++) {
            // The negated check sends every non-jpg entry here, so anything not saved with a
            // lower-case jpg suffix shows up as a video.
            if (!SaveMediaUtils.getInstance().getUriForPosition(i).endsWith("jpg")) {
                arrImageFiles.add(arrImagesUri.get(i));
                ImageIndexlist.add(i);
            }
        }
        if (arrImageFiles.size() > 0) {
            msgtitle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            msgtitle.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpacingItemHelper(spanCount, 10, false));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Hands the cell at newSharedPos to the "photo" transition once, then clears
                    // it back to -1.
                    if (newSharedPos > -1) {
                        sharedElements.put("photo", manager.findViewByPosition(newSharedPos));
                        newSharedPos = -1;
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release failures are logged instead of being thrown out of onDestroy.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            return new RegularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videosubitem, parent, false));

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RegularViewHolder item = ((RegularViewHolder) holder);
            String mediapath = "file:///" + arrImageFiles.get(position);
            ImageLoader.getInstance().displayImage(mediapath, item.img);
            item.iconVideo.setVisibility(View.VISIBLE);
            item.txtLength.setVisibility(View.VISIBLE);
            try {
                // Any failure from here on is logged and skips the rest of the formatting. This
                // includes an unreadable file, or a missing duration that makes parseLong throw.
                retriever.setDataSource(ApplicationDataCenter.getContext(), Uri.parse(mediapath));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The 00:00 placeholder is written before parsing, so a missing or bad duration
                // leaves it showing. If setDataSource itself fails, the label keeps whatever text
                // the recycled cell had.
                item.txtLength.setText("00:00");
                long timeInMillisec = Long.parseLong(time);
                // Milliseconds are truncated to whole seconds, then split up: 3725000 ms gives
                // 3725 s, which is hours 1, minutes 2, seconds 5.
                long duration = timeInMillisec / 1000;
                long hours = duration / 3600;
                long minutes = (duration - hours * 3600) / 60;
                long seconds = duration - (hours * 3600 + minutes * 60);

                String strMinutes, strSeconds;
                if (minutes < 10)
                    strMinutes = String.format(Locale.US, "0%d", minutes);
                else
                    strMinutes = String.valueOf(minutes);

                if (seconds < 10)
                    strSeconds = String.format(Locale.US, "0%d", seconds);
                else
                    strSeconds = String.valueOf(seconds);

                // Hours are shown only when nonzero, with a leading 0. The example above shows
                // 01:02:05, while 65000 ms shows 01:05.
                if (hours == 0)
                    item.txtLength.setText(strMinutes + ":" + strSeconds);
                else
                    item.txtLength.setText("0" + hours + ":" + strMinutes + ":" + strSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag holds the full-list index, so the click reports where the video sits in the
            // SaveMediaUtils list. "curimgfragment" is sent as "false" from this grid.
            item.img.setTag(ImageIndexlist.get(position));
            item.img.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShareMediaActivity.class);
                    intent.putExtra("pos", (Integer) (v.getTag()));
                    intent.putExtra("curimgfragment", "false");
                    startActivity(intent);
                    ((Activity) SavedMediaActivity.mediacontx).finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrImageFiles.size();
        }

        private class RegularViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            ImageView iconVideo;
            TextView txtLength;

            RegularViewHolder(final View v) {
                super(v);
                img = v.findViewById(R.id.mediasubimage);
                iconVideo = v.findViewById(R.id.mediavideoitem);
                txtLength = v.findViewById(R.id.mediavideolength);

                // Cells are square with side screenWidth / spanCount pixels, for example 1080 / 5
                // = 216 when rotated.
                img.getLayoutParams().width = screenWidth / spanCount;
                img.getLayoutParams().height = img.getLayoutParams().width;
            }
        }
    }
}
