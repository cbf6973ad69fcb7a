/*
 * Shows one activity record taken from the intent: a header (image, poster, registration) and a
 * footer (text, time, place) around a ListView of replies. init fills the views from the intent at
 * once. onResume then posts a detail request and starts a photo download, and each task's request
 * code routes its result in onSuccess or onDownPhotoSuccess. Two radio tabs switch between the
 * description (flag 0, footer shown, replies cleared) and the comments (flag 1, replies fetched,
 * reply bar shown). Tapping a reply stores position and reply_to, which the reply post and its
 * success branch read and then reset.
 */
package com.telrivik.zxx.screen.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.AirticalAdapter;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.Artical_Reply;
import com.telrivik.zxx.model.Artical_Reply_list;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.Exericse;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpDownPhoto;
import com.telrivik.zxx.task.HttpDownPhotoListener;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements its own click listener and both network listener interfaces, so HttpClientPost and
 * HttpDownPhoto report back to this activity with the request code they were started with.
 */
public class ExerciseDetailActivity extends BaseActivity implements
        View.OnClickListener, HttpTaskListener,HttpDownPhotoListener {
    /**
     * Request codes handed to each network task and echoed back as the id argument of onSuccess or
     * onDownPhotoSuccess. Each handler branch compares against one of them, so a new request needs
     * its own distinct value.
     */
    private final static int NEW_DETAI_LIST = 1;
    private final static int NEW_DETAI_REPLY = 2;
    private final static int EXECISE_DETAI_PHOTO = 3;
    private final static int ARTiCAL_DETAIL = 4;
    private final static int NEW_DETAI_APPLY = 8;
    private RadioButton exeric_huodong,exeric_pinglun;
    private LinearLayout exeric_pinglun_id,exeric_reply_id;
    private ListView articallist;
    private BitmapUtils bitmapUtils;
    private float minScaleR;
    private Artical_Reply reply;
    private Artical_Reply_list replyList;
    private RelativeLayout rl_exe_bm;
    private Button btn_act_apply_pay,btn_act_apply;
    private Button return_back = null;
    private TextView title_Text = null;
    private ImageView image_view = null;
    private TextView role = null;
    private TextView role_name = null;
    private TextView post_time = null;
    private TextView exeric_title = null;
    private TextView exeric_text = null;
    private TextView exeric_time = null;
    private TextView exeric_locate = null;
    private InputMethodManager imm = null;
    private Bitmap bitmap2= null;
    /**
     * Summary passed in through the intent extra "exeric". It fills the header and footer straight
     * away and supplies the id for the detail, reply-list and reply-post requests.
     */
    private Exericse exericse = null;
    private View exericDetailHeader = null;
    private View exericDetailFooter = null;
    private View exericPinglunCount = null;
    private ExerciseActivity exericseActivity = new ExerciseActivity();
    private RelativeLayout reply_id = null;
    private TextView exeric_reply_name = null;
    private Button exeric_reply_close = null;
    private Button exeric_reply_submit = null;
    private EditText exeric_reply_text = null;
    private AirticalAdapter airticalAdapter = null;
    /**
     * Backing list of the reply adapter; requests append or insert into it and then call
     * notifyDataSetChanged. Index i here is ListView position i+1 because the header takes
     * position 0.
     */
    private ArrayList<Artical_Reply> articl = new ArrayList<Artical_Reply>();
    private String name = "";
    /**
     * Id the next reply is posted against. It is 0 unless a reply row was tapped, and is set back
     * to 0 on cancel or after a successful post.
     */
    private long reply_to = 0;
    /**
     * ListView position of the tapped reply, header included, so 0 means no reply row is selected;
     * the reply success branch uses it to choose where the new reply goes.
     */
    private int position = 0;
    private TextView act_price = null;
    private TextView act_oldPrice = null;
    private TextView exericse_title_cg =null;
    private TextView text_img_more =null;
    private TextView text_tip =null;
    /**
     * 0 while the activity tab is shown and 1 for the comments tab; the image viewer uses it to
     * choose between the summary image and the result images.
     */
    private int flag=0;
    /**
     * Full detail parsed from the ARTiCAL_DETAIL response, null until that request succeeds. It is
     * the only source of style, payment state, prices and result images.
     */
    Exericse exer=null;
    private SharedPreferences sharedPreferences = null;

    /**
     * Reused for each launch of the image viewer and cleared before it is filled.
     */
    ArrayList<String> urls=new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_detail);
        articallist = (ListView) findViewById(R.id.exeric_pinglun_list);
        airticalAdapter = new AirticalAdapter(this, articl);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bitmapUtils = new BitmapUtils(this);
        // init reads exericse.img and exericse.post_time without a null check, so the intent must
        // carry a non-null "exeric" whose img is set.
        exericse = (Exericse) getIntent().getSerializableExtra("exeric");
        init();
        // The header and footer are created in init, so init must run first; they are added before
        // setAdapter, which older Android versions require.
        articallist.addHeaderView(exericDetailHeader);
        articallist.addFooterView(exericDetailFooter);
        articallist.setAdapter(airticalAdapter);
        articallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is the header view, so only taps below it are treated as replies.
                if (arg2 > 0) {
                    position = arg2;
                    reply = (Artical_Reply) arg0.getItemAtPosition(arg2);
                    if (reply != null) {
                        name = reply.source;
                        reply_to = reply.id;
                        // For a level-2 row the post targets that row's reply_id instead of its
                        // own id.
                        if (reply.level == 2) {
                            reply_to = reply.reply_id;
                        }
                        reply_id.setVisibility(View.VISIBLE);
                    }
                    // When getItemAtPosition returns null the prompt is still set, using the name
                    // stored by an earlier tap, but the reply bar is not made visible.
                    exeric_reply_name.setText("回复" + name + ":");
                }

            }
        });
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, so coming back from the payment screen fetches the detail again
        // and redraws the registration button; the photo download also repeats each time.
        if (exericse != null) {
            getDetail(exericse.id);
        }
        downPhoto();

    }

    /**
     * Posts article_id to the detail URL; the response lands in onSuccess under ARTiCAL_DETAIL,
     * which fills exer and the registration controls.
     */
    public void getDetail(Long article_id) {
        showDialog();
        ArrayList<NameValuePair> replylist = new ArrayList<NameValuePair>();
        replylist.add(new BasicNameValuePair("article_id", article_id + ""));


        curNetTask = new HttpClientPost(ARTiCAL_DETAIL, this, replylist).execute(INFO.url_article_detail);
    }


    private void init() {
        // Header, footer and count views are inflated without a parent and only attach when added
        // to the list. Views found with findViewById belong to the activity layout; the others are
        // looked up inside these inflated views.
        exericDetailHeader = getLayoutInflater().inflate(R.layout.exericdetailhead, null);
        exericDetailFooter = getLayoutInflater().inflate(R.layout.exericdetailfooter, null);
        exericPinglunCount = getLayoutInflater().inflate(R.layout.exericdetailpingluncount, null);

        return_back = (Button) findViewById(R.id.tab_head_left);
        return_back.setOnClickListener(this);
        title_Text = (TextView) findViewById(R.id.header_title);
        title_Text.setText(R.string.title_exercise);

        image_view = (ImageView) exericDetailHeader.findViewById(R.id.imageView_id);
        image_view.setOnClickListener(this);
        rl_exe_bm =(RelativeLayout) exericDetailHeader.findViewById(R.id.rl_exe_bm);
        btn_act_apply_pay=(Button) exericDetailHeader.findViewById(R.id.act_apply_pay);
        btn_act_apply=(Button) exericDetailHeader.findViewById(R.id.act_apply);
        btn_act_apply.setOnClickListener(this);
        act_price =(TextView) exericDetailHeader.findViewById(R.id.act_price);
        act_oldPrice =(TextView) exericDetailHeader.findViewById(R.id.act_oldPrice);
        // Anti-aliased strike-through paint for the original price, which onSuccess fills from
        // exer.price beside the discounted one.
        act_oldPrice.getPaint().setAntiAlias(true);//抗锯齿
        act_oldPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        String image = exericse.img;
        // Keeps only the part before the first "?" and appends a resize query for 320 by 160. The
        // concatenation is never null or empty, so the "http" test decides: an img of "a.jpg?v=2"
        // becomes "a.jpg?imageView/1/w/320/h/160", which has no "http", so the image is hidden.
        String imageUrlStr = image.split("\\?")[0].toString() + "?imageView/1/w/320/h/160";
        if (imageUrlStr != null && !imageUrlStr.equals("")&&imageUrlStr.contains("http")) {
        bitmapUtils.display(image_view,imageUrlStr);
        } else {
            image_view.setVisibility(View.GONE);
        }
        role = (TextView) exericDetailHeader.findViewById(R.id.exericse_role);
       if (exericse != null) {
            String erole = exericse.role;
            // A role containing neither word leaves the text as the layout sets it.
            if (erole.contains("School")) {
                role.setText("校管理员");
            } else if (erole.contains("Department")) {
                role.setText("系管理员");
            }
        }

        post_time = (TextView) exericDetailHeader.findViewById(R.id.post_time);
        String ptime = exericse.post_time;
        if (ptime != null && !ptime.equals("")) {
            post_time.setText(ptime);
        }
        exeric_huodong = (RadioButton) exericDetailHeader.findViewById(R.id.exeric_huodong_button);
        exeric_huodong.setOnClickListener(this);
        exeric_pinglun = (RadioButton) exericDetailHeader.findViewById(R.id.exeric_pinglun_button);
        exeric_pinglun.setOnClickListener(this);

        exeric_pinglun_id = (LinearLayout)exericPinglunCount.findViewById(R.id.exeric_pinglun_id);

        exeric_reply_id = (LinearLayout) findViewById(R.id.reply_new_edit);
        exeric_reply_id.setVisibility(View.GONE);

        role_name = (TextView) exericDetailHeader.findViewById(R.id.exericse_name);
        exeric_title = (TextView) exericDetailHeader.findViewById(R.id.exericse_title);
        exericse_title_cg = (TextView) exericDetailHeader.findViewById(R.id.exericse_title_cg);
        text_img_more = (TextView) exericDetailHeader.findViewById(R.id.text_img_more);
        text_tip = (TextView) exericDetailHeader.findViewById(R.id.text_tip);
        exeric_text = (TextView) exericDetailFooter.findViewById(R.id.exeric_text);
        exeric_time = (TextView) exericDetailFooter.findViewById(R.id.exeric_time);
        exeric_locate = (TextView) exericDetailFooter.findViewById(R.id.exeric_locate);

        if (exericse != null) {
            String name = exericse.source;
            String title = exericse.title;
            String text = exericse.text;
            // The separator makes this string non-empty, so the time row is always filled here;
            // onSuccess later overwrites it with the fetched times.
            String time = exericse.start_time + " 至  " + exericse.end_time;
            String locate = exericse.address;
            if (name != null && !name.equals("")) {
                role_name.setText("发起人：" + name);
            }
            if (title != null && !title.equals("")) {
                exeric_title.setText(title);
            }
            if (text != null && !text.equals("")) {
                exeric_text.setText(text);
            }
            if (time != null && !time.equals("")) {
                exeric_time.setText(time);
            }
            if (locate != null && !locate.equals("")) {
                exeric_locate.setText(locate);
            }
        }

        // The reply input and the reply prompt live in the activity layout, outside the list. Both
        // start hidden and are shown by the comments tab and by tapping a reply.
        exeric_reply_submit = (Button) findViewById(R.id.new_detail_reply_add);
        exeric_reply_submit.setOnClickListener(this);
        exeric_reply_text = (EditText) findViewById(R.id.new_reply_add_text);
        reply_id = (RelativeLayout) findViewById(R.id.reple);
        reply_id.setVisibility(View.GONE);
        exeric_reply_name = (TextView) findViewById(R.id.reply_name);
        exeric_reply_close = (Button) findViewById(R.id.cancel_reply);
        exeric_reply_close.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exercise_detail, menu);
        return true;
    }


    /**
     * Posts a reply whose reply_id is the current reply_to value, 0 when no reply row was tapped;
     * the response is handled under NEW_DETAI_REPLY.
     */
    private void repleyNews(long article_id, long reply_id, String reple) {
        showDialog();
        ArrayList<NameValuePair> repleylist = new ArrayList<NameValuePair>();
        repleylist.add(new BasicNameValuePair("article_id", article_id + ""));
        repleylist.add(new BasicNameValuePair("reply_id", reply_id + ""));
        repleylist.add(new BasicNameValuePair("text", reple + ""));


        curNetTask = new HttpClientPost(NEW_DETAI_REPLY, this, repleylist).execute(INFO.url_NewReply);
    }


    /**
     * Requests the article's replies with latest_reply_id as a marker; onSuccess passes the result
     * to getReply, which appends them to articl.
     */
    private void repleyList(long article_id, long latest_reply_id) {
        showDialog();
        ArrayList<NameValuePair> replylist = new ArrayList<NameValuePair>();
        replylist.add(new BasicNameValuePair("article_id", article_id + ""));
        replylist.add(new BasicNameValuePair("latest_reply_id", latest_reply_id + ""));

        curNetTask = new HttpClientPost(NEW_DETAI_LIST, this, replylist).execute(INFO.url_ListReply);
    }

    /**
     * 报名
     */
    private void apply_act(Long article_id, String mobile) {
        // Sends the article id, the phone number and an empty number field; the result is handled
        // under NEW_DETAI_APPLY.
        showDialog();
        ArrayList<NameValuePair> replylist = new ArrayList<NameValuePair>();
        replylist.add(new BasicNameValuePair("article_id", article_id + ""));
        replylist.add(new BasicNameValuePair("mobile", mobile+ ""));
        replylist.add(new BasicNameValuePair("number","" ));

        curNetTask = new HttpClientPost(NEW_DETAI_APPLY, this, replylist).execute(INFO.url_applicant);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.new_detail_reply_add:
                submitExericReply(reply_to);
                break;

            case R.id.exeric_huodong_button:
                    // Activity tab: hides the reply bar, shows the registration block, empties the
                    // cached replies and restores the description footer and summary image.
                    flag =0;
                    exeric_reply_id.setVisibility(View.GONE);
                    rl_exe_bm.setVisibility(View.VISIBLE);
                    // Removing before adding leaves exactly one footer, whichever tab was shown
                    // before.
                    articallist.removeFooterView(exericDetailFooter);
                    articallist.addFooterView(exericDetailFooter);
                    // Emptying articl means the next switch to comments requests replies with
                    // latest_reply_id 0.
                    articl.clear();
                    articallist.setPadding(0, 0, 0, 0);
                    airticalAdapter.notifyDataSetChanged();
                    imm.hideSoftInputFromWindow(exeric_pinglun_id.getWindowToken(), 0);
                    exericse_title_cg.setVisibility(View.GONE);
                    text_img_more.setVisibility(View.GONE);
                    text_tip.setVisibility(View.GONE);

            // Same thumbnail rule as in init; it also sets the image visible again in case the
            // comments tab had hidden it.
            String image = exericse.img;
            String imageUrlStr = image.split("\\?")[0].toString() + "?imageView/1/w/320/h/160";
            if (imageUrlStr != null && !imageUrlStr.equals("")&&imageUrlStr.contains("http")) {
                image_view.setVisibility(View.VISIBLE);
                bitmapUtils.display(image_view,imageUrlStr);
            } else {
                image_view.setVisibility(View.GONE);
            }
                break;
            case R.id.exeric_pinglun_button:
                // Comments tab: shows the reply bar, hides registration, drops the footer and pads
                // the list bottom by 80 pixels while the bar is visible.
                flag =1;
                exeric_reply_id.setVisibility(View.VISIBLE);
                rl_exe_bm.setVisibility(View.GONE);
                text_tip.setVisibility(View.VISIBLE);
                articallist.removeFooterView(exericDetailFooter);
                articallist.setPadding(0, 0, 0, 80);
                // The marker is the id of the first cached reply, or 0 when the list is empty.
                long new_id = 0;
                if (articl.size() > 0) {
                    new_id = articl.get(0).id;
                }
                if(exericse!=null){
                    repleyList(exericse.id, new_id);
                }
                exericse_title_cg.setVisibility(View.VISIBLE);
                // The results text and images come from exer, so before the detail request
                // succeeds the text is empty and the image is hidden.
                exericse_title_cg.setText(exer != null ? exer.result_text : "");
                text_img_more.setVisibility(View.VISIBLE);
                // Only the first result image is shown in the header; tapping it passes all result
                // images to the viewer.
                if (exer != null && exer.results_imgs != null && exer.results_imgs.size()>0) {
                    String image2 = exer.results_imgs.get(0);
                    String imageUrlStr2 = image2.split("\\?")[0].toString() + "?imageView/1/w/320/h/160";
                    if (imageUrlStr2 != null && !imageUrlStr2.equals("")&&imageUrlStr2.contains("http")) {
                        image_view.setVisibility(View.VISIBLE);
                        bitmapUtils.display(image_view,imageUrlStr2);
                    } else {
                        image_view.setVisibility(View.GONE);
                    }
                }else {
                    image_view.setVisibility(View.GONE);
                }
                break;
            case R.id.act_apply_pay:
                // Reads the stored phone number, or an empty string if none was saved.
                sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
                String tel = sharedPreferences.getString("TelMobile", "");
                // Style "1" is a free sign-up posted directly; any other style opens the payment
                // screen with the title, text, id and discounted price. This button gets its
                // listener only in onSuccess after exer is parsed.
                if(exer.style.equals("1")){
                    apply_act(exer.id,tel);
                }else {
                    loadNext(ExercisePayActivity.class, new String[]{"title", exer.title}, new String[]{"content", exer.text},
                    new String[]{"id", exer.id + ""}, new String[]{"price", exer.preferential_price});
                }
                break;
            case R.id.imageView_id:
                // The viewer starts at index 0 and shows the summary image on the activity tab, or
                // every result image on the comments tab.
                urls.clear();
                if(flag==0){
                    urls.add(exericse.img);
                }else {
                    urls.addAll(exer.results_imgs);
                }
                Intent intent=new Intent(mContext,PicsBrowActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("index", 0);
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.tab_head_left:
                finish();
                break;
            // Clears the reply target, so the next post goes to the article itself.
            case R.id.cancel_reply:
                reply_to = 0;
                position = 0;
                reply_id.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rejects text whose trimmed length is under 2, so a single character such as "好" only shows
     * the toast; otherwise it posts using the reply_to field.
     */
    private void submitExericReply(long reply_id) {
        if (exeric_reply_text != null) {
            String reply_text = exeric_reply_text.getText().toString().trim();
            if (reply_text.length() > 1 && !reply_text.equals("")) {
                showDialog();
                repleyNews(exericse.id, reply_to, reply_text);
            } else {
                showToast("不要空回复！亲.");
            }
        }
    }

    /**
     * Sums the measured height of every adapter row and adds the dividers between rows plus 5
     * pixels. For example, three rows of 100 px with a 2 px divider give 300 + 4 + 5 = 309.
     */
    private void setHeight(ListView listView) {
        ListAdapter airticalAdapter = listView.getAdapter();
        if (airticalAdapter == null) {
            return;
        }
        int listHeight = 0;
        for (int i = 0; i < airticalAdapter.getCount(); i++) {
            View listItem = airticalAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            listHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listHeight
                + (listView.getDividerHeight() * (airticalAdapter.getCount() - 1));
        params.height = params.height + 5;
        listView.setLayoutParams(params);
    }


    /**
     * Parses the list response and appends each reply after the existing ones; the adapter is
     * notified only when something was added.
     */
    private void getReply(String result) {
        replyList = new Gson().fromJson(result, Artical_Reply_list.class);
        ArrayList<Artical_Reply> list = replyList.list;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                articl.add(list.get(i));
            }
            airticalAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Downloads the "_s.jpg" variant of the summary image into the temp cache folder under the
     * app's files directory; on success onDownPhotoSuccess resizes image_view.
     */
    private void downPhoto(){
        if(exericse!=null){
            final String url =exericse.img;
            if(url!=null&&!url.equals("")){
                final String imageUrlStr2 =url.replace("_x.jpg", "_s.jpg");
                curNetTask = new HttpDownPhoto(EXECISE_DETAI_PHOTO, this,
                        getApplicationContext().getFilesDir().getAbsolutePath()+"/"+INFO.DIR_TMP+INFO.DIR_Cache).execute(imageUrlStr2);
            }
        }
    }

    @Override
    public void onSuccess(int id, String result) {
        // The progress dialog is closed for every response before routing on the id.
        cancelDialog();
        if (id == NEW_DETAI_REPLY) {
            exeric_reply_text.setText("");
            reply_id.setVisibility(View.GONE);
            if (result != null && !result.equals("")) {
                Gson mGson = new Gson();
                Artical_Reply reply = mGson.fromJson(result, Artical_Reply.class);
                // Only a parsed reply with a positive id is inserted; in any case the input is
                // cleared and the reply prompt hidden.
                if (reply.id > 0) {
                    if (reply != null) {
                        int level = reply.level;
                        // Here position counts the header, so it points one past the tapped articl
                        // index. Tapping list row 3 (articl index 2) starts the scan at index 3
                        // and inserts before the next level-1 reply, closing that thread; with no
                        // later level-1 reply the new one is appended. Position 0 puts it first,
                        // and position equal to articl.size() means the last row was tapped, so it
                        // is appended.
                        if (position == 0) {
                            articl.add(0, reply);
                        } else if (position != articl.size()) {
                            // insert before the next top-level reply after the tapped one
                            boolean inserted = false;
                            for (int i = position; i < articl.size(); i++) {
                                Artical_Reply re = articl.get(i);
                                if (re.level == 1) {
                                    articl.add(i, reply);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted) {
                                articl.add(reply);
                            }
                        } else {
                            articl.add(reply);
                        }

                    }
                    airticalAdapter.notifyDataSetChanged();
                    showToast("回复成功");
                    // Resets the target so the next post answers the article unless another row is
                    // tapped.
                    position = 0;
                    reply_to = 0;
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                exeric_reply_text.setText("");
            }
        } else if (id == NEW_DETAI_LIST) {
            if (result != null && !result.equals("")) {
                getReply(result);
            }
        }else if(id ==ARTiCAL_DETAIL){
            Log.d("van","活动："+result);
            Gson mGson = new Gson();
            // Replaced on every resume, so later clicks always see the latest fetched state.
            exer =mGson.fromJson(result,Exericse.class);


            if(exer!=null){
                exeric_text.setText(exer.text);
                post_time.setText(exer.post_time);
                exeric_time.setText(exer.start_time+"  至  "+exer.end_time);

                // Style "2" is paid. The button shows the registered-and-paid label and loses its
                // listener only when payed is "1" and applicanted is 1; the discounted price is
                // shown either way.
                if(exer.style.equals("2")){
                    if (exer.payed.equals("1")&&exer.applicanted==1) {
                        btn_act_apply_pay.setText("已报名/缴费");
                        btn_act_apply_pay.setTextColor(getResources().getColor(R.color.common_txt_color));
                        btn_act_apply_pay.setBackgroundResource(R.drawable.ui_new_btn_hw_normal);
                        btn_act_apply_pay.setOnClickListener(null);
                    }else {
                        btn_act_apply_pay.setText("报名/缴费");
                        btn_act_apply_pay.setOnClickListener(this);
                    }
                    btn_act_apply_pay.setVisibility(View.VISIBLE);
                    act_price.setText("￥"+exer.preferential_price);
                }
                else if(exer.style.equals("1")){
                    // Style "1" is free: only applicanted decides the label and listener, and both
                    // prices are hidden.
                    if (exer.applicanted==1) {
                        btn_act_apply_pay.setText("已报名");
                        btn_act_apply_pay.setTextColor(getResources().getColor(R.color.common_txt_color));
                        btn_act_apply_pay.setBackgroundResource(R.drawable.ui_new_btn_hw_normal);
                        btn_act_apply_pay.setOnClickListener(null);

                    }else {
                        btn_act_apply_pay.setText("报名");
                        btn_act_apply_pay.setOnClickListener(this);
                    }

                    btn_act_apply_pay.setVisibility(View.VISIBLE);
                    act_oldPrice.setVisibility(View.GONE);
                    act_price.setVisibility(View.GONE);

                }else {
                    // Any other style hides the button and both prices.
                    btn_act_apply_pay.setVisibility(View.GONE);
                    act_price.setVisibility(View.GONE);
                    act_oldPrice.setVisibility(View.GONE);
                }
                // The original price is set for every style, even when it is hidden.
                act_oldPrice.setText(exer.price);
            }

        }else if(id==NEW_DETAI_APPLY){
            // Code 1 means success: the button switches to the registered label and loses its
            // listener, so it cannot be pressed again. Otherwise the server text is shown, or
            // "报名失败" when the result did not parse.
            BaseAPIResult	result2 = RestServiceJson.getBaseAPIResult(result);
            if(result2!=null&&result2.getCode()==1){
                showToast("报名成功");
                btn_act_apply_pay.setText("已报名");
                btn_act_apply_pay.setTextColor(getResources().getColor(R.color.common_txt_color));
                btn_act_apply_pay.setBackgroundResource(R.drawable.ui_new_btn_hw_normal);
                btn_act_apply_pay.setOnClickListener(null);
            }else {
                showToast(result2 != null ? result2.getText() : "报名失败");
            }

        }
    }

    /**
     * No work is needed before the request starts.
     */
    @Override
    public void onPreUIProcess(int id) {

    }

    @Override
    public void onDownPhotoSuccess(int id, Bitmap bitmap) {
        // The bitmap is not shown here; success only sets image_view's height to 9/16 of
        // screenWidth. Integer division makes a width of 1080 give 67 * 9 = 603 px rather than
        // 607.
        if(id==EXECISE_DETAI_PHOTO){
            if(bitmap!=null){
                ViewGroup.LayoutParams params= image_view.getLayoutParams();
                params.height=(screenWidth/16)*9;
                image_view.setLayoutParams(params);
            }else {
                showToast("图片下载失败！");
            }
        }


    }
}
