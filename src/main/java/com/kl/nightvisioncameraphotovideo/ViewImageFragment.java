/*
 * Lists the saved photos in a grid of square cells and opens the chosen one in ShareMediaActivity.
 * onCreateView filters the full saved-media list from SaveMediaUtils down to entries whose URI
 * ends in "jpg", and remembers each entry's index in that full list. The adapter shows the
 * filtered paths and passes the remembered index on click. The column count, 3 upright or 5
 * rotated, sets both the grid span and each cell's side length.
 */
package com.kl.nightvisioncameraphotovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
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
import java.util.Map;

public class ViewImageFragment extends Fragment {

    RecyclerView recyclerView;
    GalleryAdapter adapter;
    GridLayoutManager manager;
    private static String LASTPOS = "lastPos";
    /**
     * Grid position whose view is handed to the exit shared-element transition; -1 means none.
     */
    int newSharedPos = -1;
    ImageView btnClose;
    TextView msgtitle;
    int spanCount = 3;
    int screenWidth;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Paths of photos only, in the same order as the full list. Entry k here came from full-list
     * index ImageIndexlist.get(k), so the two lists must be cleared and filled together.
     */
    private ArrayList<String> arrImageFiles = new ArrayList<>();
    private ArrayList<Integer> ImageIndexlist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_image, container, false);
        recyclerView = v.findViewById(R.id.mediarecycler);
        spanCount = 3;
        // use more columns in landscape
        WindowManager wm=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = 5;
        }
        msgtitle = v.findViewById(R.id.msgtitle);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(manager);
        ArrayList<String> arrImagesUri = SaveMediaUtils.getInstance().getArrFiles();
        // Both lists are cleared before refilling because these fields outlive a rebuilt view, and
        // a second onCreateView would otherwise duplicate entries.
        arrImageFiles.clear();
        ImageIndexlist.clear();
        for (int i = 0; i < arrImagesUri.size(); i++) {
            // endsWith is case-sensitive, so only a lower-case jpg suffix counts as a photo. For a
            // full list of a.mp4, b.jpg, c.jpg this keeps b and c with indices 1 and 2.
            if (SaveMediaUtils.getInstance().getUriForPosition(i).endsWith("jpg")) {
                arrImageFiles.add(arrImagesUri.get(i));
                ImageIndexlist.add(i);
            }
        }
        // With no photos, the message is shown in place of the grid.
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
                    // Maps the "photo" transition name to the cell at newSharedPos once, then
                    // resets it so later transitions use the default mapping.
                    if (newSharedPos > -1) {
                        sharedElements.put("photo", manager.findViewByPosition(newSharedPos));
                        newSharedPos = -1;
                    }
                }
            });
        }
        return v;
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            return new RegularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imagesubitem, parent, false));

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RegularViewHolder item = ((RegularViewHolder) holder);

            ImageLoader.getInstance().displayImage("file:///" + arrImageFiles.get(position), item.img);
            // The tag carries the full-list index rather than the grid position, so the click
            // sends the index the item has in the SaveMediaUtils list.
            item.img.setTag(ImageIndexlist.get(position));
            item.img.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShareMediaActivity.class);
                    intent.putExtra("pos", (Integer) (v.getTag()));
                    // "curimgfragment" is sent as the string "true" here and "false" from the
                    // video grid, which tells the two sources apart.
                    intent.putExtra("curimgfragment", "true");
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

            RegularViewHolder(final View v) {
                super(v);
                img = v.findViewById(R.id.mediasubimage);


                // Cells are square with side screenWidth / spanCount in pixels, using integer
                // division. A 1080-pixel-wide screen gives 360 with 3 columns or 216 with 5.
                img.getLayoutParams().width = screenWidth / spanCount;
                img.getLayoutParams().height = img.getLayoutParams().width;
            }
        }
    }
}
