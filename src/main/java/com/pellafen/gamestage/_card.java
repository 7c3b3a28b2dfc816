/*
 * Runs a four-card prize draw: a touch on a face-down card draws a prize by weighted random
 * choice, turns that card to show it, records the win in a JSON list kept in the app's private
 * awards.txt, then turns the other three to show decoys. Each turn is two chained tweens on
 * Main.MainTimeline: a squeeze to zero width, a bitmap swap, then a stretch back. Completion
 * callbacks drive each next step through one Handler. ActionStart blocks touches from the first
 * touch until every card is face down again, and isnext gates the button that starts that closing
 * after a five-step countdown. The static item list feeds both the draw and a side list view whose
 * rows show each item's win count and highlight the current prize.
 */
package com.pellafen.gamestage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellafen.animations.OnTweenCompleteListener;
import com.pellafen.animations.OnTweenUpdateListener;
import com.pellafen.animations.Tween;
import com.pellafen.animations.TweenMotionMoveAndRotation;
import com.pellafen.graphics.BitmapLoader;
import com.pellafen.graphics.Image;
import com.pellafen.graphics.baseStage;
import com.pellafen.lucky.Main;
import com.pellafen.lucky.R;
import com.pellafen.lucky.SoundPlayer;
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

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class _card extends baseStage{
    /**
     * Static, so the Runnables and the list view share one adapter; it is created in showUI and
     * set on the list view again whenever the rows are reloaded.
     */
    private static ItemsAdapter adapter;
    /**
     * Rows of the prize list, each a map with the string keys INX, NAM, CUT, GET_CUT, CHANCE and
     * IMG. getRundData finds an item at position INX minus one, so row n must hold INX n+1.
     */
    private static List<HashMap<String, String>> items_datas = new ArrayList<HashMap<String, String>>();
    /**
     * Loading dialog created by show_load_view and dismissed by dis_load_view.
     */
    private AlertDialog LoadDialog=null;
    ArrayList<Bitmap> tmpmv_bitmap=new ArrayList<Bitmap>();
    /**
     * One image per slot, 0 to 3, placed from the rects back1 to back4; its bitmap switches
     * between the back and the face during flips.
     */
    Image[] card=new Image[4];
    /**
     * Overlay shown over each decoy after it turns face up, and hidden again when the cards close.
     */
    Image[] cardmask=new Image[4];
    /**
     * Home positions the flip tweens keep each card at; completion handlers snap cards here and
     * compare against them to tell that every card has finished turning.
     */
    int[] card_x={18,493,18,493};
    int[] card_y={30,30,408,408};

    /**
     * Set when the countdown ends; only then does the button start the next round.
     */
    boolean isnext=false;
    /**
     * Marks the flip of the card the player touched, so its completion plays the prize sound and
     * saves, while the later decoy flips take the other branch.
     */
    boolean isfirst=false;

    /**
     * Slot the player touched this round, or -1 once the button has started the next round.
     */
    int open_inx=-1;
    boolean bolexit=false;
    boolean bolmsgbtn=false;
    int counttimes=0;
    int totalcount=0;
    /**
     * Countdown steps left before the button is enabled.
     */
    int runcount=0;

    /**
     * Item INX shown on each slot this round, -1 while unassigned.
     */
    int[] rs_data_all={-1,-1,-1,-1};
    /**
     * Weighted draw pool built by getRundData, in which an item appears once per point of CHANCE.
     */
    ArrayList<Integer> rund_item = new ArrayList<Integer>();
    /**
     * Face bitmaps for the four slots, built by getRundData and swapped in halfway through each
     * reveal.
     */
    Bitmap[] rs_bit=new Bitmap[4];
    /**
     * Places the background, four card backs and four hidden masks from the rects in card.xml,
     * then queues the loading dialog and the list and button UI.
     */
    public _card(Context context)  throws XPathExpressionException, ParserConfigurationException, SAXException, IOException{
        super(context, 3);

        // m_Loader is a field initializer, so it already exists here although it is declared
        // further down.
        m_Loader.loadAssets("card", "card.xml");
        cardbg = new Image(m_Loader.getAssets("cardbg"));
        Rect sr = m_Loader.getRect("cardbg");
        addChild(cardbg);
        Rect rr=new Rect();
        // The source rect starts at the asset's origin and takes the rect's width and height,
        // while the rect's left and top become the draw position; a rect from x 10 to 110 gives a
        // 100-wide source drawn at x 10.
        rr.left=0;rr.top=0;rr.right=sr.right-sr.left; rr.bottom=sr.bottom-sr.top;
        cardbg.setSourceRect(rr);
        cardbg.setXY(sr.left, sr.top);
        cardbg.setVisible(true);

        for (int i = 0; i < card.length; i++) {
            card[i] = new Image(m_Loader.getAssets("back"));
            sr = m_Loader.getRect("back" + (i+1));
            addChild(card[i]);
            Rect rr1=new Rect();
            rr1.left=0;rr1.top=0;rr1.right=sr.right-sr.left; rr1.bottom=sr.bottom-sr.top;
            card[i].setSourceRect(rr1);
            card[i].setXY(sr.left, sr.top);
            card[i].setVisible(true);
        }
        for (int i = 0; i < cardmask.length; i++) {
            cardmask[i] = new Image(m_Loader.getAssets("cardmask"));
            // Masks reuse the back rects, so each one lies exactly over its card.
            sr = m_Loader.getRect("back" + (i+1));
            addChild(cardmask[i]);
            Rect rr1=new Rect();
            rr1.left=0;rr1.top=0;rr1.right=sr.right-sr.left; rr1.bottom=sr.bottom-sr.top;
            cardmask[i].setSourceRect(rr1);
            cardmask[i].setXY(sr.left, sr.top);
            cardmask[i].setVisible(false);
        }

        // Made on the constructing thread's Looper; every Runnable below is posted to it.
        handler = new Handler();
        // Both posts have zero delay and run in order, so the loading dialog exists before showUI
        // posts its dismissal.
        handler.postDelayed(show_load_view,0);
        handler.postDelayed(showUI, 0);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int X = (int) event.getX();
        final int Y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                // ActionStart is true while a round is animating or the UI is still loading, so
                // touches are ignored then.
                if (!ActionStart)
                {
                    for (int i =0;i<4;i++) {
                        // Hit-tests the card's current drawn rectangle.
                        if (card[i].getDisplayRect().contains(X, Y)) {
                            ActionStart=true;
                            isfirst=true;
                            // open_inx must be set before getRundData, which gives the drawn prize
                            // to this slot.
                            open_inx=i;
                            // False means no item has both CHANCE above 0 and wins left; the end
                            // message shows, and touches resume only when the player confirms it.
                            if (getRundData())
                            {
                                SoundPlayer.btnClick();
                                open_card_ev1(open_inx);
                            }
                            else
                            {
                                SoundPlayer.btnClick();
                                new AlertDialog.Builder(Main.view.getContext()).setTitle(R.string.app_name).setIcon(R.mipmap.ic_launcher)
                                        .setMessage(getResources().getString(R.string.S_end))
                                        .setPositiveButton(R.string.yse, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialoginterface, int i) {
                                                ActionStart=false;
                                            }
                                        }).show();

                            }
                        }
                    }
                }
            }
                break;
            // Up and move do nothing, but returning true keeps the rest of the gesture coming to
            // this view.
            case MotionEvent.ACTION_UP:
            {
            }
                break;
            case MotionEvent.ACTION_MOVE:
            {
            }
                break;
        }
        return true;
    }
    /**
     * First half of a reveal: tweens the card's X scale to 0 at its home position while keeping
     * its Y scale, so it looks edge-on.
     */
    void open_card_ev1(int inx)
    {
        final int m_inx=inx;
        SoundPlayer.flipcard();
        TweenMotionMoveAndRotation tween = new TweenMotionMoveAndRotation(
                0,350, card[m_inx],
                0f, card[m_inx].getScaleY(),
                card_x[m_inx], card_y[m_inx]);
        tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
            @Override
            public void OnUpdate(Tween sender,long ElapsedMilliseconds){
            }
        });
        tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
            @Override
            public void OnComplete(Tween sender){
                // Forces exactly zero width, then chains the second half.
                card[m_inx].setScaleX(0.0f);
                Main.MainTimeline.RemoveTween(sender);
                open_card_ev2(m_inx);
            }
        });
        Main.MainTimeline.AddTween(tween);
    }
    /**
     * Second half of a reveal: swaps in the face bitmap while the card is edge-on and widens it
     * back to X scale 1.
     */
    void open_card_ev2(int inx)
    {
        final int m_inx=inx;

        // rs_bit must already hold this slot's face; getRundData fills it before the first flip
        // starts.
        card[m_inx].setBitmap(rs_bit[m_inx]);

        TweenMotionMoveAndRotation tween = new TweenMotionMoveAndRotation(
                0,350, card[m_inx],
                1f, card[m_inx].getScaleY(),
                card_x[m_inx], card_y[m_inx]);
        tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
            @Override
            public void OnUpdate(Tween sender,long ElapsedMilliseconds){
            }
        });
        tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
            @Override
            public void OnComplete(Tween sender){
                // Exact scale and position let the home check below compare with ==.
                card[m_inx].setScaleX(1f);
                card[m_inx].setXY(card_x[m_inx], card_y[m_inx]);
                if (isfirst) {
                    SoundPlayer.mprize1();
                }
                Main.MainTimeline.RemoveTween(sender);
                // The picked card leads to saving. Each decoy reveal instead dims its card with
                // the mask, and the countdown starts once every card is back at its home x and
                // full width, as a card still turning can round to its home x.
                if (isfirst) {
                    isfirst=false;
                    // isfirst is cleared before the decoys start, so their completions take the
                    // else branch.
                    handler.postDelayed(run_next_save, 0);
                }
                else
                {
                    cardmask[m_inx].setVisible(true);
                    boolean isall=true;
                    for (int i =0;i<card.length;i++) {
                        if (isall) {
                            if (card[i].getX()==card_x[i] && card[i].getScaleX()==1f)
                            {
                                isall=true;
                            }
                            else
                            {
                                isall=false;
                            }
                        }
                    }
                    if (isall) {
                        // Five one-second steps, labelled 5 down to 1, before the button turns
                        // red.
                        runcount=5;
                        handler.postDelayed(run_next_time, 0);
                    }
                }
            }
        });
        Main.MainTimeline.AddTween(tween);
    }
    /**
     * Records the win by rewriting the stored list with the drawn item's GET_CUT raised by one,
     * reloads it, refreshes the list, and a second later reveals the other cards.
     */
    Runnable run_next_save = new Runnable()
    {
        public void run() {
            // Saves only when this slot was given an item.
            if (rs_data_all[open_inx]!=-1)
            {
                JSONArray mAW_DATA = new JSONArray();
                try {
                    for (int i = 0; i < items_datas.size(); i++) {
                        HashMap<String, String> indata = items_datas.get(i);
                        JSONObject datajson = new JSONObject();
                        // Every row is copied so the file keeps the whole list, not just the
                        // winner.
                        datajson.put("INX", indata.get("INX").toString());
                        datajson.put("NAM", indata.get("NAM").toString());
                        datajson.put("CUT", indata.get("CUT").toString());
                        // Matches the winner by INX text; drawn item 3 with GET_CUT "2" is written
                        // as the number 3, while other rows keep their stored string, and
                        // readFromFile reads both back as text.
                        if (String.valueOf(rs_data_all[open_inx]).equals(indata.get("INX").toString())) {
                            int mGCUT = Integer.valueOf(indata.get("GET_CUT").toString());
                            mGCUT += 1;
                            datajson.put("GET_CUT", mGCUT);

                        } else {
                            datajson.put("GET_CUT", indata.get("GET_CUT").toString());
                        }
                        datajson.put("CHANCE", indata.get("CHANCE").toString());
                        datajson.put("IMG", indata.get("IMG").toString());
                        mAW_DATA.put(datajson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replaces the whole contents of awards.txt with the rebuilt list.
                writeToFile(mAW_DATA.toString(),Main.CurrentActivity);
            }
            // Reloading gives items_datas a new list; setting the adapter again makes the list
            // view fetch the new rows and highlight the winner.
            readFromFile(Main.CurrentActivity);
            Main.mListView.setAdapter(adapter);
            // One-second pause before the decoys turn.
            handler.postDelayed(open_card_all, 1000);
        }
    };
    /**
     * Counts down on the button label once per second. For runcount 5 it shows (5) and sets 4, and
     * so on down to showing (1) and setting 0; the next run shows the plain label and enables the
     * button.
     */
    Runnable run_next_time = new Runnable()
    {
        public void run() {
            if (runcount==0)
            {
                Main.mText.setText(getResources().getString(R.string.S_btn_next));
                // Posted rather than run directly, so it sees isnext already set on the next line
                // and paints the button red.
                handler.postDelayed(set_mbutton_color, 0);
                isnext=true;
            }
            else
            {
                Main.mText.setText(getResources().getString(R.string.S_btn_next)
                        +"("+String.valueOf(runcount)+")");
                runcount--;
                handler.postDelayed(run_next_time, 1000);
            }
        }
    };

    /**
     * Paints the button red when the next round may start, gray otherwise.
     */
    Runnable set_mbutton_color = new Runnable()
    {
        public void run() {
            if (isnext)
                Main.mButton.setCardBackgroundColor(Color.RED);
            else
                Main.mButton.setCardBackgroundColor(Color.GRAY);
        }
    };
    /**
     * Reveals every slot except the touched one; each ends in the decoy branch of open_card_ev2.
     */
    Runnable open_card_all = new Runnable()
    {
        public void run() {
            for (int i = 0; i < card.length; i++)
                if (open_inx!=i)
                    open_card_ev1(i);
        }
    };
    /**
     * Turns all four cards face down again at the same time.
     */
    Runnable close_card_all = new Runnable()
    {
        public void run() {
            for (int i = 0; i < card.length; i++)
                close_card_ev1(i);
        }
    };
    /**
     * Counterpart of open_card_ev1 for closing: hides the mask first, then squeezes the card to
     * zero width.
     */
    void close_card_ev1(int inx)
    {
        final int m_inx=inx;
        cardmask[m_inx].setVisible(false);

        SoundPlayer.flipcard();
        TweenMotionMoveAndRotation tween = new TweenMotionMoveAndRotation(
                0,350, card[m_inx],
                0f, card[m_inx].getScaleY(),
                card_x[m_inx], card_y[m_inx]);
        tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
            @Override
            public void OnUpdate(Tween sender,long ElapsedMilliseconds){

            }
        });
        tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
            @Override
            public void OnComplete(Tween sender){
                card[m_inx].setScaleX(0f);
                Main.MainTimeline.RemoveTween(sender);
                close_card_ev2(m_inx);
            }
        });
        Main.MainTimeline.AddTween(tween);
    }
    /**
     * Swaps the back bitmap in while the card is edge-on and widens it again.
     */
    void close_card_ev2(int inx)
    {
        final int m_inx=inx;

        card[m_inx].setBitmap(m_Loader.getAssets("back"));
        TweenMotionMoveAndRotation tween = new TweenMotionMoveAndRotation(
                0,350, card[m_inx],
                1f, card[m_inx].getScaleY(),
                card_x[m_inx], card_y[m_inx]);
        tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
            @Override
            public void OnUpdate(Tween sender,long ElapsedMilliseconds){

            }
        });
        tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
            @Override
            public void OnComplete(Tween sender){
                card[m_inx].setScaleX(1f);
                card[m_inx].setXY(card_x[m_inx], card_y[m_inx]);
                boolean isall=true;
                for (int i =0;i<card.length;i++) {
                    if (isall) {
                        if (card[i].getX()==card_x[i] && card[i].getScaleX()==1f)
                        {
                            isall=true;
                        }
                        else
                        {
                            isall=false;
                        }
                    }
                }
                // Touches resume only after all four cards are back at their home positions and
                // full width.
                if (isall)
                    ActionStart=false;
                Main.MainTimeline.RemoveTween(sender);
            }
        });
        Main.MainTimeline.AddTween(tween);
    }
    /**
     * Draws this round's prize for open_inx, fills the other three slots with decoys, then builds
     * the four face bitmaps. Returns false when no item has both CHANCE above 0 and wins left (CUT
     * minus GET_CUT), with rs_data_all left all -1 and rs_bit untouched.
     */
    private boolean getRundData()
    {
        boolean isrun=true;
        // Reset so each slot stays -1 until it is assigned below.
        rs_data_all=new int[]{-1, -1, -1, -1};
        List<List<Integer>> rund_data = new ArrayList<List<Integer>>();
        List<List<Integer>> rund_data_2 = new ArrayList<List<Integer>>();
        // Decoy candidates: every item with wins left, whatever its CHANCE.
        List<List<Integer>> null_data = new ArrayList<List<Integer>>();
        rund_item = new ArrayList<Integer>();
        for (int i =0;i<items_datas.size();i++) {
            HashMap<String, String> mdata = items_datas.get(i);
            int mINX = Integer.valueOf(mdata.get("INX"));
            int mCUT = Integer.valueOf(mdata.get("CUT"));
            int mGET_CUT = Integer.valueOf(mdata.get("GET_CUT"));
            int mCHANCE = Integer.valueOf(mdata.get("CHANCE"));
            // Wins still available; an item whose GET_CUT has reached CUT goes into none of the
            // lists.
            int mTOL=mCUT - mGET_CUT;
            // Entries are [INX, wins left, CHANCE]. The same list object goes into each list
            // below, so counting CHANCE down through one list changes it in the others too.
            List<Integer> aListData = new ArrayList<Integer>();

            aListData.add(Integer.valueOf(mINX));
            aListData.add(Integer.valueOf(mCUT - mGET_CUT));
            aListData.add(Integer.valueOf(mCHANCE));
            if (mCHANCE > 0) {
                if (mTOL > 0) {
                    rund_data.add(aListData);
                    rund_data_2.add(aListData);
                    null_data.add(aListData);
                }
            }
            else {
                if (mTOL > 0) {
                    null_data.add(aListData);
                }
            }
        }
        if (rund_data.size()==0)
        {
            isrun=false;
        }
        else
        {
            boolean ishave=true;
            // Each pass adds one copy of every INX whose count is still above 0 and counts it
            // down, so an item ends up in rund_item CHANCE times. Item 1 with CHANCE 2 and item 2
            // with CHANCE 1 give [2, 1, 1] after two passes, so item 1 is drawn two times in
            // three.
            while (ishave)
            {
                List<Integer> rm_dt = new ArrayList<Integer>();
                for (int i =rund_data.size()-1;i>=0;i--)
                {
                    if (rund_data.get(i).get(2) > 0) {
                        rund_item.add(rund_data.get(i).get(0));
                        rund_data.get(i).set(2, rund_data.get(i).get(2) - 1);
                    }
                    else
                    {
                        // Spent entries are collected during the scan and removed after it, so the
                        // scan's indexes stay valid.
                        rm_dt.add(i);
                    }
                }
                if (rm_dt.size()>0) {
                    // rm_dt holds indexes in descending order, so removing front to back keeps the rest valid
                    for (int i =0;i<rm_dt.size();i++)
                    {
                        rund_data.remove((int)rm_dt.get(i));
                    }
                }
                if (rund_data.size()==0)
                    ishave=false;
            }
            if (rund_data_2.size()==0)
            {
                isrun=false;
            }
            else
            {
                ishave = true;
                while (ishave) {
                    List<Integer> rm_dt = new ArrayList<Integer>();
                    for (int i = rund_data_2.size() - 1; i >= 0; i--) {
                        if (rund_data_2.get(i).get(2) > 0) {
                            rund_item.add(rund_data_2.get(i).get(0));
                            rund_data_2.get(i).set(2, rund_data_2.get(i).get(2) - 1);
                        } else {
                            rm_dt.add(i);
                        }
                    }
                    if (rm_dt.size()>0) {
                        for (int i = 0; i < rm_dt.size(); i++) {
                            rund_data_2.remove((int) rm_dt.get(i));
                        }
                    }
                    if (rund_data_2.size() == 0)
                        ishave = false;
                }

                // Picks one pool entry by a random int below 100000 modulo the pool size; the
                // weighting comes from the repeated entries.
                int rm_rund = rund_item.get((int) (Math.random() * 100000) % rund_item.size()).intValue();
                // Drops every copy of the drawn INX from the pool.
                for (int i = rund_item.size() - 1; i >= 0; i--) {
                    if (rund_item.get(i)==rm_rund) {
                        rund_item.remove(i);
                    }
                }
                // The prize leaves the decoy candidates, so a decoy shows it only when the
                // candidates run out.
                for (int i = null_data.size() - 1; i >= 0; i--) {
                    if (null_data.get(i).get(0)==rm_rund) {
                        null_data.remove(i);
                    }
                }
                // the opened card gets the drawn item, the other cards are filled from the remaining items
                rs_data_all[open_inx] = rm_rund;
                // The three slots other than the touched one, in ascending order.
                List<Integer> rund_null_dt = new ArrayList<Integer>();
                for (int i =0;i<card.length;i++) {
                    if (i!=open_inx)
                        rund_null_dt.add(Integer.valueOf(i));
                }
                // One of them, chosen at random, gets a decoy picked from the first three
                // candidates in list order.
                int b_item=rund_null_dt.get((int) (Math.random() * 100000) % rund_null_dt.size()).intValue();
                if (null_data.size() != 0) {
                    List<Integer> rund_bg_items = new ArrayList<Integer>();
                    for (int i =0;i<null_data.size();i++) {
                        rund_bg_items.add(null_data.get(i).get(0));
                        if (rund_bg_items.size() >= 3)
                            break;
                    }
                    rm_rund = rund_bg_items.get((int) (Math.random() * 100000) % rund_bg_items.size()).intValue();
                    for (int i = null_data.size() - 1; i >= 0; i--) {
                        if (null_data.get(i).get(0)==rm_rund) {
                            null_data.remove(i);
                        }
                    }
                    // That slot is filled and taken off the open slots.
                    rs_data_all[b_item]=rm_rund;
                    for (int i =rund_null_dt.size()-1;i>=0;i--) {
                        if (rund_null_dt.get(i)==b_item)
                            rund_null_dt.remove(i);
                    }
                }
                if (rund_null_dt.size()!=0) {
                    // Remaining slots are filled from the end of rund_null_dt, each with a random
                    // candidate that is then removed, so no two decoys share an item.
                    int rund_null_dt_inx = rund_null_dt.size() - 1;
                    while (null_data.size() != 0 && rund_null_dt.size() != 0) {
                        rm_rund = null_data.get((int) (Math.random() * 100000) % null_data.size()).get(0);
                        for (int i = null_data.size() - 1; i >= 0; i--) {
                            if (null_data.get(i).get(0)==rm_rund) {
                                null_data.remove(i);
                            }
                        }
                        rs_data_all[rund_null_dt.get(rund_null_dt_inx)] = rm_rund;
                        rund_null_dt.remove(rund_null_dt_inx);
                        rund_null_dt_inx--;
                    }

                    // Slots left when the candidates run out repeat the prize; with only one item
                    // left in total, all four slots show it.
                    if (rund_null_dt.size()>0)
                    {
                        for (int i = rund_null_dt.size() - 1; i >= 0; i--)
                        {
                            rs_data_all[rund_null_dt.get(i)]=rs_data_all[open_inx];
                            rund_null_dt.remove(i);
                        }
                    }
                }
                // By here every slot holds an INX, so each gets a face.
                rs_bit = new Bitmap[4];
                for (int i = 0; i < rs_data_all.length; i++) {
                    Bitmap mfront = m_Loader.getAssets("front");
                    int minx = rs_data_all[i];
                    // Finds the row at position INX-1, so rows must be stored in INX order
                    // starting at 1.
                    HashMap<String, String> data = items_datas.get(minx-1);
                    String mINX = "No."+data.get("INX");
                    String mNAM = data.get("NAM");
                    String mIMG = data.get("IMG");
                    // An empty IMG gives a text-only face with No.<INX> and the name; otherwise
                    // IMG is Base64 image data, decoded and drawn onto the front with the same
                    // text.
                    if (mIMG.equals(""))
                    {
                        rs_bit[i]=Main.Bitmap_drawText_Card(mfront, mINX, mNAM, 100);
                    }
                    else
                    {
                        byte[] decodedString = Base64.decode(mIMG, Base64.DEFAULT);
                        Bitmap bitmap_IMG = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        rs_bit[i]=Main.Bitmap_drawText_Card_IMG(mfront, bitmap_IMG, mINX, mNAM, 100);
                    }
                }
            }
        }
        return isrun;
    }
    @Override
    public void update(){

    }
    @Override
    public boolean getCanStop() {
        return false;
    }

    @Override
    public void forceStop() {
    }

    /**
     * Holds a row's three text views in the row's tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView txt_inx;
        public TextView txt_nam;
        public TextView txt_cut;
    }

    /**
     * Feeds items_datas to the side list view; it reads the static field on every call, so a newly
     * assigned list shows once the adapter is set again.
     */
    public class ItemsAdapter extends BaseAdapter {
        private LayoutInflater myInflater;
        public ItemsAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }
        public int getCount() {
            return items_datas.size();
        }
        public Object getItem(int position) {
            return items_datas.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Builds or reuses a row, scales its text, shows INX, name and win count, and highlights
         * the row of the current prize.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            HashMap<String,String> mdata = items_datas.get(position);
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.listview_items, null);
                holder = new ViewHolder();
                holder.txt_inx = (TextView) convertView.findViewById(R.id.txt_inx);
                // Sizes are raw pixels multiplied by Main.ScaleX so the text follows the stage
                // scaling.
                holder.txt_inx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                holder.txt_nam = (TextView) convertView.findViewById(R.id.txt_nam);
                holder.txt_nam.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                holder.txt_cut = (TextView) convertView.findViewById(R.id.txt_cut);
                holder.txt_cut.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // open_inx is -1 between rounds. The guard keeps -1 from being used as an index into
            // rs_data_all, and no row is highlighted then. A recycled row starts plain.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            if (open_inx!=-1)
            if (rs_data_all[open_inx]!=-1)
            if (String.valueOf(rs_data_all[open_inx]).equals(mdata.get("INX").toString())) {
                convertView.setBackgroundColor(Color.parseColor("#ff0000"));
            }

            holder.txt_inx.setText(mdata.get("INX").toString());
            holder.txt_nam.setText(mdata.get("NAM").toString());
            // The third column shows the win count GET_CUT, not CUT.
            int mcut=Integer.valueOf(mdata.get("GET_CUT").toString());
            holder.txt_cut.setText(String.valueOf(mcut));
            return convertView;
        }
    }
    /**
     * Setting the adapter again redraws the list, clearing the highlight once open_inx is -1.
     */
    Runnable rf_list_view = new Runnable()
    {
        public void run() {
            Main.mListView.setAdapter(adapter);
        }
    };
    /**
     * Builds the side panel: an item list with a header row at the right of the stage and, below
     * it, the next-round button and its label. It then loads the items, dismisses the loading
     * dialog and enables touches.
     */
    Runnable showUI = new Runnable()
    {
        public void run() {
            try {
                LinearLayout linear = new LinearLayout(Main.ApplicationContext);
                linear.setOrientation(LinearLayout.VERTICAL);
                // Sizes and margins are stage units times Main.ScaleX or ScaleY; at ScaleX 0.5 the
                // list is 170 px wide and 491 px from the left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (340f * Main.ScaleX), (int) (650f * Main.ScaleY));
                lp.gravity = Gravity.LEFT;
                lp.topMargin = (int) (0 * Main.ScaleY);
                lp.leftMargin = (int) (983 * Main.ScaleX);
                Main.mListView = new ListView(Main.ApplicationContext);
                Main.mListView.setBackgroundColor(Color.parseColor("#00ffffff"));
                linear.addView(Main.mListView, lp);
                Main.view.addView(linear);
                adapter = new ItemsAdapter(Main.CurrentActivity);
                // The adapter reads this static field, so the empty list shows until readFromFile
                // replaces it.
                items_datas = new ArrayList<HashMap<String, String>>();
                View tit_View = Main.CurrentActivity.getLayoutInflater().inflate(R.layout.listview_items_tit, null);
                TextView txt_1 = (TextView) tit_View.findViewById(R.id.txt_1);
                txt_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                TextView txt_2 = (TextView) tit_View.findViewById(R.id.txt_2);
                txt_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                TextView txt_3 = (TextView) tit_View.findViewById(R.id.txt_3);
                txt_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * Main.ScaleX);
                // Header row with the three column titles.
                Main.mListView.addHeaderView(tit_View);
                Main.mListView.setAdapter(adapter);
                // readFromFile assigns a new items_datas, so the adapter is set again to show it.
                readFromFile(Main.CurrentActivity);
                Main.mListView.setAdapter(adapter);

                LinearLayout linear1 = new LinearLayout(Main.ApplicationContext);
                linear1.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (340f * Main.ScaleX), (int) (140f * Main.ScaleY));
                lp1.gravity = Gravity.LEFT;
                lp1.topMargin = (int) (660 * Main.ScaleY);
                lp1.leftMargin = (int) (988 * Main.ScaleX);
                View mView = Main.CurrentActivity.getLayoutInflater().inflate(R.layout.button_next, null);
                Main.mButton = (CardView) mView.findViewById(R.id.cardview_tit);
                Main.mButton.setCardBackgroundColor(Color.GRAY);
                // Ignored until the countdown ends. Starting the next round blocks touches, clears
                // the touched slot so no row stays highlighted, refreshes the list, grays the
                // button and closes all cards; touches return when the last card is home.
                Main.mButton.setOnClickListener(new CardView.OnClickListener() {
                    public void onClick(View v) {
                        if (isnext) {
                                isnext=false;
                                ActionStart=true;
                                open_inx=-1;
                                handler.postDelayed(rf_list_view, 0);
                                Main.mButton.setCardBackgroundColor(Color.GRAY);
                                handler.postDelayed(close_card_all, 0);
                        }
                    }
                });
                Main.mText = (TextView) mView.findViewById(R.id.cardview_tit_txt);
                Main.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0f * Main.ScaleX);
                Main.mText.setText(getResources().getString(R.string.S_btn_next));
                linear1.addView(mView, lp1);
                Main.view.addView(linear1);

                Handler hl_timeout = new Handler();
                hl_timeout.postDelayed(dis_load_view,0);

                // Touches are accepted only from here on.
                ActionStart=false;
            }catch (Exception e2)
            {
                // A failure anywhere in the setup is only logged.
                e2.printStackTrace();
            }
        }
    };
    /**
     * Creates the non-cancelable loading dialog through UIUtils and keeps it for dis_load_view.
     */
    private Runnable show_load_view = new Runnable() {
        public void run() {
            LoadDialog=UIUtils.getProgressDialog(Main.CurrentActivity);
            LoadDialog.setCancelable(false);
        }
    };
    /**
     * Needs show_load_view to have run first, since it dismisses that dialog.
     */
    private Runnable dis_load_view = new Runnable() {
        public void run() {
            LoadDialog.dismiss();
        }
    };
    /**
     * Assigned in the constructor and shared by all the posted Runnables.
     */
    Handler handler;
    /**
     * Field initializer, so it runs before the constructor body uses it.
     */
    BitmapLoader m_Loader=new BitmapLoader(Main.ApplicationContext);
    Image cardbg;

    /**
     * Replaces items_datas with the rows stored as a JSON array in the app's private awards.txt.
     * Lines are joined without separators before parsing, and rows whose INX is empty or the text
     * null are skipped.
     */
    private void readFromFile(Context context) {
        try {
            // The list is replaced first, so after a failed parse it holds only the rows read
            // before the error.
            items_datas = new ArrayList<HashMap<String, String>>();
            InputStream inputStream = context.openFileInput("awards.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                String ret = stringBuilder.toString();
                // A blank file leaves the list empty.
                if (!ret.trim().equals("")) {
                    JSONArray jsonary = new JSONArray();
                    try {
                        jsonary = new JSONArray(ret);
                        for (int i =0;i<jsonary.length();i++) {

                            JSONObject datajson = new JSONObject(jsonary.get(i).toString());
                            if (!datajson.get("INX").toString().equals("") && !datajson.get("INX").toString().equals("null")) {
                                HashMap<String, String> indata1 = new HashMap<String, String>();
                                indata1.put("INX", datajson.get("INX").toString());
                                indata1.put("NAM", datajson.get("NAM").toString());
                                indata1.put("CUT", datajson.get("CUT").toString());
                                indata1.put("GET_CUT", datajson.get("GET_CUT").toString());
                                indata1.put("CHANCE", datajson.get("CHANCE").toString());
                                indata1.put("IMG", datajson.get("IMG").toString());
                                items_datas.add(indata1);
                            }
                        }
                    } catch (JSONException e2) {
                        // On bad JSON it drops the loading dialog and tells the player; on OK it
                        // shows the loader again and retries the read.
                        Handler hl_timeout = new Handler();
                        hl_timeout.postDelayed(dis_load_view,0);
                        new AlertDialog.Builder(Main.view_lottery.getContext()).setTitle(R.string.app_name).setIcon(R.mipmap.ic_launcher)
                                .setMessage(getResources().getString(R.string.S_msg_file_read_error))
                                .setPositiveButton(R.string.yse, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        Handler hl_timeout = new Handler();
                                        hl_timeout.postDelayed(show_load_view,0);
                                        readFromFile(Main.CurrentActivity);
                                    }
                                }).show();
                    }
                }
                else
                {
                    return;
                }
            }
        }
        catch (FileNotFoundException e) {

            // No file yet: seeds six items, INX 1 to 6 named 1 to 6, each with CUT 1, CHANCE 1, no
            // wins and no image, writes them and reads them back.
            JSONArray mAW_DATA = new JSONArray();
            String [] mNAM=new String[]{"1","2","3","4","5","6"};
            String [] mCUT=new String[]{"1","1","1","1","1","1"};
            String [] mCHANCE=new String[]{"1","1","1","1","1","1"};
            for (int i=0;i<mNAM.length;i++)
            {
                try {
                    JSONObject datajson = new JSONObject();
                    datajson.put("INX", String.valueOf(i + 1));
                    datajson.put("NAM", mNAM[i]);
                    datajson.put("CUT", mCUT[i]);
                    datajson.put("GET_CUT", "0");
                    datajson.put("CHANCE", mCHANCE[i]);
                    datajson.put("IMG", "");
                    mAW_DATA.put(datajson);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    break;
                }
            }
            writeToFile(mAW_DATA.toString(),Main.CurrentActivity);
            readFromFile(Main.CurrentActivity);
            return;
        } catch (IOException e) {
            // Other read errors get the same message and retry as bad JSON.
            Handler hl_timeout = new Handler();
            hl_timeout.postDelayed(dis_load_view,0);
            new AlertDialog.Builder(Main.view_lottery.getContext()).setTitle(R.string.app_name).setIcon(R.mipmap.ic_launcher)
                .setMessage(getResources().getString(R.string.S_msg_file_read_error))
                .setPositiveButton(R.string.yse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        Handler hl_timeout = new Handler();
                        hl_timeout.postDelayed(show_load_view,0);
                        readFromFile(Main.CurrentActivity);
                    }
                }).show();
        }
    }
    /**
     * Overwrites awards.txt in private mode with the given text; a write error only shows a
     * message.
     */
    private void writeToFile(String data,Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("awards.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            new AlertDialog.Builder(Main.view_lottery.getContext()).setTitle(R.string.app_name).setIcon(R.mipmap.ic_launcher)
                    .setMessage(getResources().getString(R.string.S_msg_file_save_error))
                    .setPositiveButton(R.string.yse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {

                        }
                    }).show();
        }
    }
}
