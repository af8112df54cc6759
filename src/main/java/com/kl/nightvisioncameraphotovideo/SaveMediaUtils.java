/*
 * Keeps one in-memory list of absolute media file paths that is shared through a lazily created
 * singleton. The list is filled by scanning the app-named folder under the public Pictures
 * directory. It is updated as files are added or deleted and is read by index by the viewing
 * screens. fileDeleted is a public flag that deleteFile and ShareMediaActivity set to true.
 */
package com.kl.nightvisioncameraphotovideo;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveMediaUtils {
    private ArrayList<String> arrFiles=new ArrayList<>();
    private static SaveMediaUtils instance;
    public boolean fileDeleted = false;

    /**
     * The instance is created on first call and reused afterwards, so every screen sees the same
     * list.
     */
    public static SaveMediaUtils getInstance(){
        if(instance == null){
            instance = new SaveMediaUtils();
        }
        return instance;
    }

    public String getFilesPath(){
        return ApplicationDataCenter.getContext().getApplicationContext().getFilesDir().toString();
    }

    /**
     * Strips every character that is not an ASCII letter or digit, so "a/b-c.1" becomes "abc1";
     * null yields an empty string.
     */
    public static String createFileNameFromUrl(String url){
        if(url == null)
            return "";
        return url.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Rebuilds the list from scratch. If the folder is missing it is created and the list stays
     * empty.
     */
    public void initPhotosPaths() {
        arrFiles.clear();
        File photoFolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), ApplicationDataCenter.getContext().getString(
                R.string.folder_name));

        if (photoFolder.exists()) {
            File photos[] = photoFolder.listFiles();
            if (photos != null) {
                for (File file : photos) {
                    arrFiles.add(file.getAbsolutePath());
                }
            }
            Log.e("arrFiles_length", arrFiles.size() + "-");
            // Sorting is by descending path string, so ".../b.mp4" comes before ".../a.jpg"; it is
            // not a sort by date.
            Collections.sort(arrFiles, Collections.reverseOrder());
        } else {
            photoFolder.mkdirs();
        }
    }

    public void addPhoto(File file) {
        // A null file means the new file is not known, so the whole folder is rescanned instead.
        if (file == null) {
            initPhotosPaths();
        } else {
            // New entries go to index 0, so they appear first, like the reverse-sorted scan.
            arrFiles.add(0, file.toString());
        }
    }

    public void addVideo(File file) {
        if (file == null) {
            initPhotosPaths();
        } else {
            arrFiles.add(0, file.getAbsolutePath());
        }
    }

    /**
     * Returns the live list itself, so callers that change it change the shared state.
     */
    public ArrayList<String> getArrFiles() {
        return arrFiles;
    }

    public void deleteFile(String path){
        fileDeleted = true;
        // Paths are compared without regard to case.
        for (int i =0; i<arrFiles.size();i++) {
            if (path.equalsIgnoreCase(arrFiles.get(i))) {
                arrFiles.remove(i);
            }
        }
    }

    public String getNewPhotoUri() {
        return getUriForPosition(0);
    }

    public String getUriForPosition(int position) {
        // Null only for an empty list; a non-empty list needs a position below its size, or get
        // throws.
        if (arrFiles.isEmpty()) return null;
        return "file:///" + arrFiles.get(position);
    }

    public String getPath(int position){
        // Unlike getUriForPosition, this returns null for a position at or past the end.
        if (!arrFiles.isEmpty() && arrFiles.size() > position)
            return arrFiles.get(position);
        else return null;
    }

    public int getFilesCount() {
        return arrFiles.size();
    }


}
