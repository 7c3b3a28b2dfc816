/*
 * Lets the user edit a list of award rows, each a map of the string fields INX, NAM, CUT, GET_CUT,
 * CHANCE and IMG, held in the static list awds_datas and stored as a JSON array in the private
 * file awards.txt. onCreate wires the reset, clear, save and add buttons, places the add button in
 * a list header, and then calls readFromFile. readFromFile loads the file, or, when the file is
 * absent, writes six default rows and reads them back. AwardsAdapter draws each row from
 * awds_datas and writes edits back into the same maps when an editor action fires. Edits set
 * ischang, a successful writeToFile clears it, and onKeyDown asks for confirmation before leaving
 * while it is set.
 */
package com.pellafen.lucky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellafen.utils.UIUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    /**
     * Views are held in static fields so the anonymous listeners and the adapter can reach them;
     * they are set in onCreate and are null before it runs.
     */
    public static ListView listview_awards = null;
    public static CardView cardview_clearcut = null;
    public static CardView cardview_clear = null;
    public static CardView cardview_save = null;
    public static CardView cardview_ins = null;
    /**
     * Shared row store: the adapter reads this field on every call, so replacing the list and
     * calling setAdapter again is enough to redraw the screen with the new contents.
     */
    private static List<HashMap<String, String>> awds_datas = new ArrayList<HashMap<String, String>>();
    private static AwardsAdapter adapter = null;
    /**
     * Unsaved-changes flag, set by reset, clear, add, delete and any editor commit that alters a
     * value, cleared only when writeToFile succeeds; onKeyDown reads it to decide whether to
     * confirm leaving.
     */
    boolean ischang = false;

    /**
     * Holds the progress dialog built by show_load_view so that dis_load_view can dismiss the same
     * instance later.
     */
    private AlertDialog LoadDialog = null;

    int[] card_size = {469, 360};

        /**
         * Builds the screen in this order: Main setup, front card bitmap, button listeners, list
         * and adapter, header with the add button, then the file load. Listeners only run after
         * onCreate returns, so they can use the list and adapter assigned further down.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_setting);

            // Main's static fields are set before anything else because every dialog and handler
            // below uses Main.view or Main.CurrentActivity.
            Main.ApplicationContext = getApplicationContext();
            Main.CurrentActivity = this;
            Main.Initialize(SettingActivity.this);
            Main.view = (RelativeLayout) findViewById(R.id.activity_setting);

            //------init front img
            img_choices = new String[]{getResources().getString(R.string.O_img_1), getResources().getString(R.string.O_img_2)};

            // The front card image is stored as Base64 text in UserData; it is decoded once here
            // and reused as the base bitmap for every row's preview in the image dialog.
            byte[] decodedString = Base64.decode(UserData.getCard_Front_Base64(), Base64.DEFAULT);
            bitmap_front = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            //重取值按鈕click
            cardview_clearcut = (CardView) findViewById(R.id.cardview_clearcut);
            cardview_clearcut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks before resetting, because the reset replaces GET_CUT on every row and
                    // cannot be undone except by leaving without saving.
                    new AlertDialog.Builder(Main.view.getContext())
                            .setTitle(R.string.app_name)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getResources().getString(R.string.O_msg_btn_used))
                            .setPositiveButton(R.string.yse,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int x) {
                                            Handler hl_timeout = new Handler();
                                            // A zero delay still queues the Runnable behind the
                                            // current click, so the loading dialog is built after
                                            // this handler finishes; dis_load_view is queued
                                            // afterwards on the same main queue and therefore runs
                                            // after it.
                                            hl_timeout.postDelayed(show_load_view, 0); //set the delay

                                            // Only GET_CUT is reset; CUT, CHANCE, names and images
                                            // stay, and nothing is written until Save is pressed.
                                            for (int i = 0; i < awds_datas.size(); i++) {
                                                awds_datas.get(i).put("GET_CUT", "0");//這次出現次數0
                                            }
                                            // Setting the same adapter again makes the ListView
                                            // rebuild every row, so the edit fields show the new
                                            // GET_CUT values.
                                            listview_awards.setAdapter(adapter);

                                            Handler hl_timeout1 = new Handler();
                                            hl_timeout1.postDelayed(dis_load_view, 0); //set the delay
                                            ischang = true;
                                        }
                                    })
                            .setNegativeButton(R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                        }
                                    })
                            .show();
                }
            });
            //全部清空按鈕click
            cardview_clear = (CardView) findViewById(R.id.cardview_clear);
            cardview_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(Main.view.getContext())
                            .setTitle(R.string.app_name)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getResources().getString(R.string.O_msg_btn_clear))
                            .setPositiveButton(R.string.yse,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int x) {
                                            Handler hl_timeout = new Handler();
                                            hl_timeout.postDelayed(show_load_view, 0); //set the delay

                                            // A new empty list replaces the old one instead of
                                            // clearing it; since the adapter reads the static
                                            // field, the next setAdapter shows an empty list. The
                                            // file keeps the old rows until Save.
                                            awds_datas = new ArrayList<HashMap<String, String>>();
                                            listview_awards.setAdapter(adapter);

                                            Handler hl_timeout1 = new Handler();
                                            hl_timeout1.postDelayed(dis_load_view, 0); //set the delay
                                            ischang = true;
                                        }
                                    })
                            .setNegativeButton(R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                        }
                                    })
                            .show();
                }
            });
            //儲存按鈕click
            cardview_save = (CardView) findViewById(R.id.cardview_save);
            cardview_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save first turns every row into a JSON object and checks names, and writes
                    // only if no name is blank.
                    Handler hl_timeout = new Handler();
                    hl_timeout.postDelayed(show_load_view, 0); //set the delay
                    //--------檢查
                    JSONArray mAW_DATA = new JSONArray();
                    boolean isnull = false;
                    // Each row is copied field by field into a JSONObject; a JSONException stops
                    // the loop, leaving the later rows out of the array.
                    for (int i = 0; i < awds_datas.size(); i++) {
                        HashMap<String, String> indata = awds_datas.get(i);
                        JSONObject datajson = new JSONObject();
                        try {
                            datajson.put("INX", indata.get("INX").toString());
                            datajson.put("NAM", indata.get("NAM").toString());
                            datajson.put("CUT", indata.get("CUT").toString());
                            datajson.put("GET_CUT", indata.get("GET_CUT").toString());
                            datajson.put("CHANCE", indata.get("CHANCE").toString());
                            datajson.put("IMG", indata.get("IMG").toString());
                            mAW_DATA.put(datajson);

                            // Records whether any name is empty after trimming, for example a name
                            // of three spaces; once found, later rows are not checked again but
                            // are still copied.
                            if (!isnull) {
                                if (indata.get("NAM").toString().trim().equals("")) {
                                    isnull = true;
                                }
                            }
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
                            break;
                        }
                    }
                    // With a blank name nothing is written and ischang keeps its value, so leaving
                    // the screen still asks for confirmation.
                    if (isnull) {
                        Handler hl_timeout1 = new Handler();
                        hl_timeout1.postDelayed(dis_load_view, 0); //set the delay

                        new AlertDialog.Builder(Main.view.getContext())
                                .setTitle(R.string.app_name)
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(getResources().getString(R.string.O_msg_btn_save_error))
                                .setPositiveButton(R.string.OK,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialoginterface, int x) {
                                            }
                                        })
                                .show();
                    } else {
                        // writeToFile replaces the whole file with this array and clears ischang
                        // when the write succeeds.
                        writeToFile(mAW_DATA.toString(), Main.CurrentActivity);
                        listview_awards.setAdapter(adapter);

                        Handler hl_timeout1 = new Handler();
                        hl_timeout1.postDelayed(dis_load_view, 0); //set the delay

                        new AlertDialog.Builder(Main.view.getContext())
                                .setTitle(R.string.app_name)
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(getResources().getString(R.string.O_msg_btn_save))
                                .setPositiveButton(R.string.OK,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialoginterface, int x) {
                                            }
                                        })
                                .show();
                    }
                }
            });

            listview_awards = (ListView) findViewById(R.id.listview_awards);
            // The adapter is created before the list is filled; the list starts empty here and
            // readFromFile fills it at the end of onCreate.
            adapter = new AwardsAdapter(Main.CurrentActivity);
            awds_datas = new ArrayList<HashMap<String, String>>();

            //---------tit
            LayoutInflater layoutInflater = Main.CurrentActivity.getLayoutInflater();
            // The header row holds the add button, so it scrolls with the list instead of staying
            // fixed on the screen.
            View tit_View = layoutInflater.inflate(R.layout.listview_awards_tit, null);
            //加入按鈕
            cardview_ins = (CardView) tit_View.findViewById(R.id.cardview_ins);
            cardview_ins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Caps the row count at Main.awards_max: with a cap of 10 and 10 rows, 10 + 1
                    // > 10 shows the toast and adds nothing.
                    if (awds_datas.size() + 1 > Main.awards_max) {
                        Toast.makeText(Main.CurrentActivity,
                                getResources().getString(R.string.O_get_pro_10),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Handler hl_timeout = new Handler();
                        hl_timeout.postDelayed(show_load_view, 0); //set the delay

                        //----------新增一行
                        int linx = 1;
                        if (awds_datas.size() != 0) {
                            linx = Integer.valueOf(awds_datas.get(awds_datas.size() - 1).get("INX")) + 1;
                        }

                        String mINX = String.valueOf(linx);
                        HashMap<String, String> indata = new HashMap<String, String>();
                        indata.put("INX", mINX);
                        // The default name is the new row count, so adding to three rows gives the
                        // name "4"; CUT and CHANCE start at 1, GET_CUT at 0 and IMG empty, which
                        // means no picture.
                        indata.put("NAM", String.valueOf(awds_datas.size() + 1));
                        indata.put("CUT", "1");
                        indata.put("GET_CUT", "0");
                        indata.put("CHANCE", "1");
                        indata.put("IMG", "");
                        awds_datas.add(indata);
                        listview_awards.setAdapter(adapter);
                        Handler hl_timeout1 = new Handler();
                        hl_timeout1.postDelayed(dis_load_view, 0); //set the delay
                        ischang = true;

                        // getCount includes the header view, so getCount() - 1 is the last data
                        // row, the one just added; scrolling there brings it into view.
                        listview_awards.setSelection(listview_awards.getCount() - 1);
                    }
                }
            });

            // The header is added before setAdapter because older Android releases require headers
            // to be added before an adapter is set.
            listview_awards.addHeaderView(tit_View);
            listview_awards.setAdapter(adapter);

            // The loading dialog is queued here and readFromFile queues the matching dismissal, so
            // the dialog spans the file load.
            Handler hl_timeout = new Handler();
            hl_timeout.postDelayed(show_load_view, 0); //set the delay

            readFromFile(Main.CurrentActivity);
        }

        //--------------寫檔案
        private void writeToFile(String data, Context context) {
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("awards.txt", Context.MODE_PRIVATE));
                outputStreamWriter.write(data);
                outputStreamWriter.close();
                // Reached only after a successful write, so a failed write leaves ischang set and
                // the leave prompt still appears.
                ischang = false;
            } catch (IOException e) {
                // A write failure only shows a message; the rows stay in memory and Save can be
                // pressed again.
                new AlertDialog.Builder(Main.view.getContext())
                        .setTitle(R.string.app_name)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(getResources().getString(R.string.O_msg_file_save_error))
                        .setPositiveButton(R.string.yse,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                })
                        .show();
            }
        }

        //--------------讀檔案
        private void readFromFile(Context context) {
            // Rebuilds awds_datas from awards.txt. A missing file leads to the default branch
            // below, other read errors to a retry dialog, and bad JSON to a retry dialog after the
            // rows parsed so far are shown.
            try {
                // The list is replaced before reading, so each call, including a retry, starts
                // from an empty list and does not duplicate rows.
                awds_datas = new ArrayList<HashMap<String, String>>();

                // openFileInput throws FileNotFoundException when awards.txt does not exist yet,
                // which is how the first run reaches the default rows.
                InputStream inputStream = context.openFileInput("awards.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line endings, so the lines are joined with nothing between
                    // them; a JSON array written by writeToFile is a single line, so this does not
                    // change it.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    String ret = stringBuilder.toString();
                    // An empty or whitespace-only file is not an error: the list stays empty and
                    // the screen shows only the header.
                    if (!ret.trim().equals("")) {
                        JSONObject jsonobj = new JSONObject();
                        JSONArray jsonary = new JSONArray();
                        try {
                            jsonary = new JSONArray(ret);
                            for (int i = 0; i < jsonary.length(); i++) {
                                // Each element is parsed again into its own JSONObject; get throws
                                // JSONException for any missing field, which ends the loop and
                                // keeps the rows added before it.
                                jsonobj = new JSONObject(jsonary.get(i).toString());
                                if (jsonobj.get("INX").toString() != "" && jsonobj.get("INX").toString() != "null") {
                                    HashMap<String, String> indata = new HashMap<String, String>();
                                    indata.put("INX", jsonobj.get("INX").toString());
                                    indata.put("NAM", jsonobj.get("NAM").toString());
                                    indata.put("CUT", jsonobj.get("CUT").toString());
                                    indata.put("GET_CUT", jsonobj.get("GET_CUT").toString());
                                    indata.put("CHANCE", jsonobj.get("CHANCE").toString());
                                    indata.put("IMG", jsonobj.get("IMG").toString());
                                    awds_datas.add(indata);
                                }
                            }
                        } catch (JSONException e) {
                            new AlertDialog.Builder(Main.view.getContext())
                                    .setTitle(R.string.app_name)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(getResources().getString(R.string.O_msg_file_read_error))
                                    .setPositiveButton(R.string.yse,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialoginterface, int i) {
                                                    // Retrying calls readFromFile again from scratch,
                                                    // which first empties the list.
                                                    readFromFile(Main.CurrentActivity);
                                                }
                                            })
                                    .show();
                        }
                    }
                    // Runs after a parse error too, so the rows read before the bad element are
                    // shown behind the retry dialog.
                    listview_awards.setAdapter(adapter);

                    Handler hl_timeout = new Handler();
                    // Dismisses the loading dialog queued by onCreate; the dismissal is queued
                    // after it, so it runs second.
                    hl_timeout.postDelayed(dis_load_view, 0); //set the delay
                }
            } catch (FileNotFoundException ex) {
                //-------Default
                JSONArray mAW_DATA = new JSONArray();
                // The six default rows are named "1" to "6", each with CUT 1, CHANCE 1, GET_CUT 0
                // and no image.
                String[] mNAM = new String[]{"1", "2", "3", "4", "5", "6"};
                String[] mCUT = new String[]{"1", "1", "1", "1", "1", "1"};
                String[] mCHANCE = new String[]{"1", "1", "1", "1", "1", "1"};

                for (int i = 0; i < 6; i++) {
                    JSONObject datajson = new JSONObject();
                    try {
                        datajson.put("INX", String.valueOf((i + 1)));
                        datajson.put("NAM", mNAM[i]);
                        datajson.put("CUT", mCUT[i]);
                        datajson.put("GET_CUT", "0");
                        datajson.put("CHANCE", mCHANCE[i]);
                        datajson.put("IMG", "");
                        mAW_DATA.put(datajson);
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                        break;
                    }
                }
                // The defaults are written to the file and then read back through the normal path,
                // so the rows shown always come from the file's content; the second readFromFile
                // call finds the file.
                writeToFile(mAW_DATA.toString(), Main.CurrentActivity);
                readFromFile(Main.CurrentActivity);
            }
            catch (IOException ex) {
                // Any other I/O error leaves the list empty and offers a retry that reads the file
                // again.
                new AlertDialog.Builder(Main.view.getContext())
                        .setTitle(R.string.app_name)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(getResources().getString(R.string.O_msg_file_read_error))
                        .setPositiveButton(R.string.yse,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        readFromFile(Main.CurrentActivity);
                                    }
                                })
                        .show();
            }
        }

        //--------------loading dialog
        private Runnable show_load_view = new Runnable() {
            // Builds the progress dialog through UIUtils and keeps it in LoadDialog; it is made
            // non-cancelable so back presses cannot close it while the work it covers is queued.
            public void run() {
                LoadDialog = UIUtils.getProgressDialog(Main.CurrentActivity);
                LoadDialog.setCancelable(false);

            }
        };
        private Runnable dis_load_view = new Runnable() {
            public void run() {
                // Dismisses whatever LoadDialog holds, so show_load_view must have run first;
                // posting both Runnables to the same main-thread queue, show first, keeps that
                // order.
                LoadDialog.dismiss();
            }
        };

        //--------------result img
        public static AlertDialog dialog_img = null;

        /**
         * Two labels from string resources, filled in onCreate and shown as the choice list when
         * the image preview is tapped.
         */
        String[] img_choices;
        /**
         * Decoded front card bitmap from onCreate; every preview in the image dialog is drawn on
         * top of it.
         */
        Bitmap bitmap_front;
        /**
         * Image view of the most recently opened image dialog, replaced each time a row's image
         * button is pressed.
         */
        ImageView imageView;
        /**
         * Position of the row whose image dialog was opened last, set by the image button
         * listener; -1 until the first opening.
         */
        private static int setimg_inx = -1;

        /**
         * Back and Home both return to MainActivity with a slide animation, and this method
         * returns true so the system does not run its default handling. When ischang is set, a
         * dialog asks first, and choosing No stays on this screen with the edits kept. Other keys
         * go to the default handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                if (ischang) {
                    new AlertDialog.Builder(Main.view.getContext())
                            .setTitle(R.string.app_name)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getResources().getString(R.string.O_msg_edit))
                            .setPositiveButton(R.string.yse,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                            Intent intent = new Intent();
                                            intent.setClass(SettingActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            // finish removes this screen from the back stack, so
                                            // going back from MainActivity does not return here.
                                            finish();
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        }
                                    })
                            .setNegativeButton(R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                        }
                                    })
                            .show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
            return result;
        }

    //--------------------------啟動表格
    public class AwardsAdapter extends BaseAdapter {
        /**
         * Binds each row of the shared awds_datas list to a recycled row view and writes edits
         * straight back into that row's map. Every read goes through the static field, so a
         * replaced list is picked up at the next setAdapter.
         */
        private LayoutInflater myInflater;

        public AwardsAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }

        /**
         * The count excludes the header; the ListView adds the header itself.
         */
        public int getCount() {
            return awds_datas.size();
        }

        public Object getItem(int position) {
            return awds_datas.get(position);
        }

        /**
         * Rows have no stable id, so the position is used as the id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused as the list scrolls, so every call sets the text, tag and listeners
         * again for the row now shown. Otherwise a reused view would keep the previous row's
         * values and write into that row's map.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final HashMap<String, String> mdata = awds_datas.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.listview_awards, null);
                holder = new ViewHolder();
                holder.txt_inx = (TextView) convertView.findViewById(R.id.txt_inx);
                holder.edit_nam = (EditText) convertView.findViewById(R.id.edit_nam);
                holder.edit_cut = (EditText) convertView.findViewById(R.id.edit_cut);
                holder.edit_get_cut = (EditText) convertView.findViewById(R.id.edit_get_cut);
                holder.edit_chance = (EditText) convertView.findViewById(R.id.edit_chance);
                holder.cardview_img = (CardView) convertView.findViewById(R.id.cardview_img);
                holder.cardview_del = (CardView) convertView.findViewById(R.id.cardview_del);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row position is stored as a string tag on each editor and button; the listeners
            // parse it back to find which map to change.
            final String mbtnTag = String.valueOf(position);
            holder.txt_inx.setText(mdata.get("INX").toString());

            holder.edit_nam.setTag(mbtnTag);
            holder.edit_nam.setText(mdata.get("NAM").toString());
            holder.edit_nam.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                    boolean result = false;
                    // Commits the text on a Search, Done or Next action or on an Enter key-down;
                    // other actions are ignored and return false so default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT ||
                            (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        int position = Integer.valueOf(tv.getTag().toString());
                        String sNAM = tv.getText().toString().trim();
                        // ischang only becomes true, never false, here, and only when the trimmed
                        // name differs from the stored one, so confirming an unchanged name leaves
                        // the flag as it was.
                        ischang = ischang || !sNAM.equals(awds_datas.get(position).get("NAM").toString());
                        awds_datas.get(position).put("NAM", sNAM);
                        tv.setText(sNAM);

                        // The keyboard is hidden after each commit, and returning true marks the
                        // action as handled.
                        Main.hideSystemKeyBoard(Main.CurrentActivity.getApplicationContext(), Main.view);

                        result = true;
                    }
                    return result;
                }
            });

            holder.edit_cut.setTag(mbtnTag);
            holder.edit_cut.setText(mdata.get("CUT").toString());
            holder.edit_cut.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                    boolean result = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT ||
                            (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        int position = Integer.valueOf(tv.getTag().toString());
                        // The stored value is read first so invalid input can be put back into the
                        // field.
                        String mCUT = awds_datas.get(position).get("CUT").toString();

                        // Input that passes Main.isNumeric is parsed to an int and stored in its
                        // normalized form, so "05" is stored and shown as "5"; a change is
                        // recorded only when that form differs from the stored one.
                        if (Main.isNumeric(tv.getText().toString().trim())) {
                            int sCUT = Integer.valueOf(tv.getText().toString().trim());
                            ischang = ischang || !String.valueOf(sCUT).equals(awds_datas.get(position).get("CUT").toString());
                            awds_datas.get(position).put("CUT", String.valueOf(sCUT));
                            tv.setText(String.valueOf(sCUT));
                        } else {
                            // Rejected input is not saved; the field goes back to the stored CUT
                            // value.
                            tv.setText(mCUT);
                        }

                        Main.hideSystemKeyBoard(Main.CurrentActivity.getApplicationContext(), Main.view);

                        result = true;
                    }
                    return result;
                }
            });

            holder.edit_get_cut.setTag(mbtnTag);
            holder.edit_get_cut.setText(mdata.get("GET_CUT").toString());
            holder.edit_get_cut.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                    boolean result = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT ||
                            (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        int position = Integer.valueOf(tv.getTag().toString());
                        String mGET_CUT = awds_datas.get(position).get("GET_CUT").toString();

                        // Same commit rule as CUT: numeric input is normalized through int, for
                        // example "007" becomes "7", and anything else restores the stored GET_CUT
                        // value.
                        if (Main.isNumeric(tv.getText().toString().trim())) {
                            int sGET_CUT = Integer.valueOf(tv.getText().toString().trim());
                            ischang = ischang || !String.valueOf(sGET_CUT).equals(awds_datas.get(position).get("GET_CUT").toString());
                            awds_datas.get(position).put("GET_CUT", String.valueOf(sGET_CUT));
                            tv.setText(String.valueOf(sGET_CUT));
                        } else {
                            tv.setText(mGET_CUT);
                        }

                        Main.hideSystemKeyBoard(Main.CurrentActivity.getApplicationContext(), Main.view);

                        result = true;
                    }
                    return result;
                }
            });

            holder.edit_chance.setTag(mbtnTag);
            holder.edit_chance.setText(mdata.get("CHANCE").toString());
            holder.edit_chance.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                    boolean result = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT ||
                            (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        int position = Integer.valueOf(tv.getTag().toString());
                        String mCHANCE = awds_datas.get(position).get("CHANCE").toString();

                        // Same commit rule for CHANCE: only input that passes Main.isNumeric is
                        // stored, as its int form, and other input reverts the field.
                        if (Main.isNumeric(tv.getText().toString().trim())) {
                            int sCHANCE = Integer.valueOf(tv.getText().toString().trim());
                            ischang = ischang || !String.valueOf(sCHANCE).equals(awds_datas.get(position).get("CHANCE").toString());
                            awds_datas.get(position).put("CHANCE", String.valueOf(sCHANCE));
                            tv.setText(String.valueOf(sCHANCE));
                        } else {
                            tv.setText(mCHANCE);
                        }

                        Main.hideSystemKeyBoard(Main.CurrentActivity.getApplicationContext(), Main.view);

                        result = true;
                    }
                    return result;
                }
            });

            holder.cardview_img.setTag(mbtnTag);
            // Opens a dialog with a preview card for this row, labelled "No." plus the INX and the
            // row's name; the loading dialog is queued around building it.
            holder.cardview_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler hl_timeout = new Handler();
                    hl_timeout.postDelayed(show_load_view, 0); //set the delay

                    int position = Integer.valueOf(view.getTag().toString());
                    setimg_inx = position;

                    String mINX = "No." + awds_datas.get(position).get("INX").toString();
                    String mNAM = awds_datas.get(position).get("NAM").toString();
                    String mIMG = awds_datas.get(position).get("IMG").toString();

                    View item = LayoutInflater.from(Main.CurrentActivity).inflate(R.layout.ent_chang_img, null);
                    imageView = (ImageView) item.findViewById(R.id.imageView);

                    Bitmap bitmap;
                    // An empty IMG means the row has no picture, so the label is drawn on the
                    // front card alone; otherwise the Base64 IMG is decoded and drawn together
                    // with the front card.
                    if (mIMG.equals("")) {
                        bitmap = Main.Bitmap_drawText_Card(bitmap_front, mINX, mNAM, 100);
                    } else {
                        byte[] decodedString = Base64.decode(mIMG, Base64.DEFAULT);
                        Bitmap bitmap_IMG = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        bitmap = Main.Bitmap_drawText_Card_IMG(bitmap_front, bitmap_IMG, mINX, mNAM, 100);
                    }
                    Drawable drawable = new BitmapDrawable(Main.CurrentActivity.getResources(), bitmap);
                    imageView.setImageDrawable(drawable);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog.Builder(SettingActivity.this)
                                    .setItems(img_choices, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(Main.CurrentActivity,
                                                    getResources().getString(R.string.M_get_pro),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .show();
                        }
                    });

                    Button btn_close = (Button) item.findViewById(R.id.btn_close);
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog through the static dialog_img field, which holds
                            // the dialog opened last.
                            dialog_img.dismiss();
                        }
                    });
                    // show() builds and displays the dialog and returns it; keeping it lets the
                    // close button dismiss it.
                    dialog_img = new AlertDialog.Builder(Main.CurrentActivity)
                            .setView(item)
                            .show();

                    Handler hl_timeout1 = new Handler();
                    hl_timeout1.postDelayed(dis_load_view, 0); //set the delay
                }
            });

            holder.cardview_del.setTag(mbtnTag);
            holder.cardview_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row position, INX and name are read when the button is pressed, so the
                    // confirmation names the row as it is at that moment.
                    int position = Integer.valueOf(view.getTag().toString());
                    String mINX = awds_datas.get(position).get("INX").toString();
                    String mNAM = awds_datas.get(position).get("NAM").toString();

                    new AlertDialog.Builder(Main.view.getContext())
                            .setTitle(R.string.app_name)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getResources().getString(R.string.O_msg_btn_del) + "\n[" + mINX + "  : " + mNAM + "]?")
                            .setPositiveButton(R.string.yse,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int x) {
                                            Handler hl_timeout = new Handler();
                                            // Deletion happens only after Yes; No leaves the list
                                            // and ischang unchanged.
                                            hl_timeout.postDelayed(show_load_view, 0); //set the delay

                                            //----------刪除
                                            awds_datas.remove(position);
                                            //inx重接
                                            for (int i = 0; i < awds_datas.size(); i++) {
                                                // INX values are renumbered from 1 after a removal,
                                                // so deleting the second of three rows leaves INX 1
                                                // and 2; this keeps the add button's last INX + 1
                                                // rule in sequence.
                                                awds_datas.get(i).put("INX", String.valueOf((i + 1)));
                                            }

                                            // Rebuilding the rows also gives every row view the
                                            // new position tags, so later edits go to the right
                                            // maps.
                                            listview_awards.setAdapter(adapter);

                                            Handler hl_timeout1 = new Handler();
                                            hl_timeout1.postDelayed(dis_load_view, 0); //set the delay

                                            ischang = true;
                                        }
                                    })
                            .setNegativeButton(R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                        }
                                    })
                            .show();
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row view's child views in the row's tag, so getView finds them again without
     * searching the layout each time the view is reused.
     */
    public static class ViewHolder {
        public TextView txt_inx;
        public EditText edit_nam;
        public EditText edit_cut;
        public EditText edit_get_cut;
        public EditText edit_chance;
        public CardView cardview_img;
        public CardView cardview_del;
    }
}
