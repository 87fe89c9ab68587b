/*
 * Reply bar that gathers text, picked pictures, an optional last-known location and voice clips,
 * then hands them to delegates instead of sending anything itself. The send button packs the text,
 * a copy of the picture selection and the current point into a SendModel for OnSendDelegate. The
 * voice button toggles a MediaRecorder, and the second press gives the clip path and length to
 * OnRecordDelegate. Picking pictures and toggling the location box only fill the selectMap and poi
 * fields that send() reads later. hidePanel empties the text and picture selection but keeps the
 * point, and each size change is reported to HeightDelegate.
 */
package com.brasanix.discuz.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.location.*;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;
import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.model.*;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import java.io.File;
import java.io.IOException;
import java.util.*;

/** 回复栏 */
public class DZMultiBottomView extends LinearLayout {

    /**
     * Every call this view makes to either delegate passes page 0.
     */
    public interface OnSendDelegate { void sendReply(int page, SendModel sendModel); }
    public interface OnRecordDelegate { void sendRecord(int page, RecordModel recordModel); }
    /**
     * Receives the bar's new height each time its size changes.
     */
    public interface HeightDelegate { void resetHeight(int height); }

    private OnSendDelegate sendDelegate;
    private OnRecordDelegate recordDelegate;
    private HeightDelegate heightDelegate;
    private EditText etReply;
    private Button btnVoice;
    /**
     * Picked pictures keyed by file path; the LinkedHashMap keeps them in the order they appear in
     * the picker list.
     */
    private Map<String, PictureModel> selectMap = new LinkedHashMap<>();
    /**
     * Set only while the location box is checked and a last-known fix was found; null otherwise.
     */
    private PoiModel poi;
    /**
     * Non-null exactly while a recording runs, so toggleRecord uses it as its on/off state.
     */
    private MediaRecorder recorder;
    private String audioPath;
    /**
     * Wall-clock start of the running clip in milliseconds, used to work out its length in
     * seconds.
     */
    private long recordStart;

    public DZMultiBottomView(Context context) {
        super(context);
        DZResource res = DZResource.getInstance(context);
        // Inflates the named layout into this view itself, so the ids below are looked up among
        // its own children.
        inflate(context, res.getLayoutId("dz_multi_bottom_view"), this);
        etReply = findViewById(res.getViewId("et_reply"));
        btnVoice = findViewById(res.getViewId("btn_voice"));
        findViewById(res.getViewId("btn_send")).setOnClickListener(v -> send());
        findViewById(res.getViewId("btn_picture")).setOnClickListener(v -> pickPictures());
        ((CheckBox) findViewById(res.getViewId("cb_location"))).setOnCheckedChangeListener(this::locate);
        btnVoice.setOnClickListener(v -> toggleRecord());
    }

    public void setOnSendDelegate(OnSendDelegate d) { sendDelegate = d; }
    public void setOnRecordDelegate(OnRecordDelegate d) { recordDelegate = d; }
    public void setHeightDelegate(HeightDelegate d) { heightDelegate = d; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the new height h is reported, and nothing happens when no delegate is set.
        if (heightDelegate != null) heightDelegate.resetHeight(h);
    }

    private void send() {
        // hidePanel clears selectMap
        PicModel p = selectMap.isEmpty() ? null : new PicModel(new LinkedHashMap<>(selectMap));
        // Concatenation turns the Editable into a String; poi is passed as it stands, so it is
        // null when location is off.
        if (sendDelegate != null) sendDelegate.sendReply(0, new SendModel(new WordModel(etReply.getText() + ""), p, poi));
    }

    private void pickPictures() {
        List<String> paths = new ArrayList<>();
        // Scans the public Pictures and DCIM folders, plus one level of subfolders in each, for
        // image files.
        for (String d : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(d), paths, true);
        }
        String[] items = paths.toArray(new String[0]);
        // The dialog writes each tick into checked, so the OK handler reads the final choice;
        // dismissing without OK keeps the old selection.
        boolean[] checked = new boolean[items.length];
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, checked, (dlg, i, c) -> checked[i] = c)
                .setPositiveButton(android.R.string.ok, (dlg, w) -> {
                    // OK replaces the previous selection rather than adding to it.
                    selectMap.clear();
                    for (int i = 0; i < items.length; i++) {
                        if (checked[i]) selectMap.put(items[i], new PictureModel(items[i]));
                    }
                }).show();
    }

    /**
     * Adds image file paths under dir to out; sub allows descending exactly one level, because the
     * recursive call passes false. Example: DCIM/Camera/a.jpg is found, DCIM/Camera/x/b.png is
     * not.
     */
    private static void collect(File dir, List<String> out, boolean sub) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which just ends the scan of
        // that branch.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (sub) collect(f, out, false);
            } else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif)")) {
                out.add(f.getPath());
            }
        }
    }

    private void locate(CompoundButton b, boolean on) {
        // Every toggle drops the old point first, so unchecking leaves poi null.
        poi = null;
        if (!on) return;
        LocationManager lm = getContext().getSystemService(LocationManager.class);
        Location loc = null;
        // GPS is asked first and the network provider only while no fix was found; a missing
        // permission just skips that provider.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (loc == null) loc = lm.getLastKnownLocation(p);
            } catch (SecurityException ignored) {
            }
        }
        // With no fix the box is unchecked again, which calls this method with on false and keeps
        // poi null.
        if (loc == null) {
            b.setChecked(false);
            return;
        }
        poi = new PoiModel(loc.getLatitude(), loc.getLongitude());
        // Also stores the fix so SharedPreferencesDB.getLocation can return it later.
        SharedPreferencesDB.getInstance(getContext()).setLocation(poi.lat, poi.lng);
    }

    private void toggleRecord() {
        if (recorder == null) {
            // A timestamped name in the cache folder gives each clip its own file.
            audioPath = getContext().getCacheDir() + "/voice_" + System.currentTimeMillis() + ".m4a";
            MediaRecorder r = new MediaRecorder();
            try {
                r.setAudioSource(MediaRecorder.AudioSource.MIC);
                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                r.setOutputFile(audioPath);
                r.prepare();
                r.start();
            } catch (IOException | RuntimeException e) {
                r.release();
                DZToastUtils.toast(getContext(), e.getMessage());
                return;
            }
            recorder = r;
            recordStart = System.currentTimeMillis();
            btnVoice.setText("Stop");
        } else {
            // Length is in whole seconds and at least 1: a 2.7 s clip gives 2700 / 1000 = 2, and a
            // 0.4 s clip gives 0, raised to 1.
            int secs = (int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
            try {
                recorder.stop();
            } catch (RuntimeException e) { // too short, no data
                // The finally block still runs, so the recorder is released and the button reset,
                // but nothing is sent.
                return;
            } finally {
                recorder.release();
                recorder = null;
                btnVoice.setText("Voice");
            }
            // Reached only after a clean stop.
            if (recordDelegate != null) recordDelegate.sendRecord(0, new RecordModel(audioPath, secs));
        }
    }

    /**
     * Focuses the reply field and asks the input method to show its keyboard for that field.
     */
    public void requestEditFocus() {
        etReply.requestFocus();
        getContext().getSystemService(InputMethodManager.class).showSoftInput(etReply, 0);
    }

    public void hideSoftKeyboard() {
        getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(etReply.getWindowToken(), 0);
    }

    /**
     * Leaves poi and any running recording untouched.
     */
    public void hidePanel() {
        hideSoftKeyboard();
        etReply.setText("");
        selectMap.clear();
    }

    /**
     * Reply payload of text, optional pictures and optional point; getRecordModel always returns
     * null here, since voice goes out as a RecordModel through its own delegate.
     */
    public static class SendModel extends BaseModel {
        private WordModel word;
        private PicModel pic;
        private PoiModel poi;
        public SendModel(WordModel w, PicModel p, PoiModel o) { word = w; pic = p; poi = o; }

        public WordModel getWordModel() { return word; }
        public PicModel getPicModel() { return pic; }
        public PoiModel getPoiModel() { return poi; }
        public RecordModel getRecordModel() { return null; }
    }

    public static class WordModel extends BaseModel {
        private String content;
        public WordModel(String s) { content = s; }
        public String getContent() { return content; }
        /**
         * Returns a new empty map on every call.
         */
        public Map<String, UserInfoModel> getAtFriendMap() { return new LinkedHashMap<>(); }
    }

    public static class PicModel extends BaseModel {
        private Map<String, PictureModel> selectMap;
        public PicModel(Map<String, PictureModel> m) { selectMap = m; }
        public Map<String, PictureModel> getSelectMap() { return selectMap; }
    }

    /**
     * getLocationStr joins latitude then longitude, so 39.9 and 116.4 give "39.9,116.4"; isOpen
     * always returns true.
     */
    public static class PoiModel extends BaseModel {
        private double lat, lng;
        public PoiModel(double la, double ln) { lat = la; lng = ln; }

        public double getLongitude() { return lng; }
        public double getLatitude() { return lat; }
        public String getLocationStr() { return lat + "," + lng; }
        public boolean isOpen() { return true; }
    }

    /**
     * Path and length in seconds of a recorded clip; the path can be replaced through
     * setAudioPath.
     */
    public static class RecordModel extends BaseModel {
        private String audioPath;
        private int length;
        public RecordModel(String path, int len) { audioPath = path; length = len; }

        public String getAudioPath() { return audioPath; }
        public void setAudioPath(String path) { audioPath = path; }
        public int getLength() { return length; }
    }
}
