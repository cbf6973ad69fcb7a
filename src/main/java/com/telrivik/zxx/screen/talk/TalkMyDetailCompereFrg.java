/*
 * Shows one talk post owned by the current user, read from the serialized TKListItem in the
 * fragment arguments: role icon, counts, text, first image and an optional audio attachment. It
 * lets the user like, stop or delete the post. Clicks on the like icon, the stop button and the
 * delete button each start an HttpClientPost with request id 11, 12 or 13. onPreUIProcess opens
 * the shared tip dialog, and onSuccess or onException closes it. onSuccess branches on that id: a
 * like result flips the isLike flag and the local liksnum counter, while a successful stop or
 * delete broadcasts ACTION_TK_WE_SHOW with a tag of stop or del.
 */
package com.telrivik.zxx.screen.talk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.coustomview.ShowCustomDialog;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.widget.CustomVideoView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkMyDetailCompereFrg extends BaseFragment implements HttpTaskListener,View.OnClickListener {
    @ViewInject(R.id.btn_talk_stop)
    private Button btn_talk_stop;
    @ViewInject(R.id.btn_talk_del)
    private  Button btn_talk_del;
    /**
     * Set from getActivity() in onInitLoadContentView. It is used for Picasso, dialogs, intents
     * and broadcasts, and is cast to Activity for the image transition.
     */
    private Context mContext;
    /**
     * The post being shown, read from the tk_item argument in onInitFragment. Every handler below
     * dereferences it, and onSuccess writes the like flag back into it.
     */
    private TKListItem item=null;
    private ShowTipDialog tipDialog = new ShowTipDialog();
    /**
     * Local copy of the like flag, where "0" means not liked. initData seeds it from item and
     * onSuccess flips it on each accepted like request.
     */
    String isLike = "";
    /**
     * Displayed like count, kept at zero or above. It is seeded from the item's likes and moves by
     * one for each accepted like toggle.
     */
    private int liksnum = 0;
    @ViewInject(R.id.tk_role_img)
    private ImageView tk_role_img;
    @ViewInject(R.id.tk_role_name)
    private  TextView tk_role_name;
    @ViewInject(R.id.tk_post_time)
    private TextView tk_post_time;
    @ViewInject(R.id.tk_title)
    private TextView tk_title;
    @ViewInject(R.id.tk_part_num)
    private TextView tk_part_num;
    @ViewInject(R.id.tk_like_num)
    private  TextView tk_like_num;
    @ViewInject(R.id.tk_task)
    private TextView tk_task;
    @ViewInject(R.id.tk_img)
    private ImageView tk_img;
    @ViewInject(R.id.img_use_p)
    private  ImageView img_use_p;
    @ViewInject(R.id.tk_img_is_like)
    private ImageView tk_img_is_like;

    @Override
    protected int onInitLoadContentView() {
        mContext=getActivity();
        return R.layout.talk_my_detail_compere;
    }

    @Override
    protected void onProcessContentView(View v) {
        // Binds every @ViewInject field to views inside v. The listeners and texts set in
        // onInitFragment and initData need these fields to be non-null.
        ViewUtils.inject(this, v);
    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {
        // Requires the tk_item argument. A state of "0" gets the same disabled stop button that a
        // successful stop request produces in onSuccess.
        item = (TKListItem) getArguments().getSerializable("tk_item");
        tk_img.setOnClickListener(this);
        btn_talk_del.setOnClickListener(this);
        if(item.getState().equals("0")){
            btn_talk_stop.setOnClickListener(null);
            btn_talk_stop.setBackgroundResource(R.drawable.talk_delete_pressed);
        }else{
            btn_talk_stop.setOnClickListener(this);
        }
        initData();
    }
    /**
     * Fills the header views from item and wires the like icon and the attachment controls. A role
     * that matches none of the INFO constants leaves the role image unchanged.
     */
    private void initData() {
        String role=item.getRole();
        if(role.equals(INFO.role_School)){
            tk_role_img.setImageResource(R.drawable.icon_role_school);
        }else if(role.equals(INFO.role_Department)){
            tk_role_img.setImageResource(R.drawable.icon_role_department);
        }else if(role.equals(INFO.role_Teacher)){
            tk_role_img.setImageResource(R.drawable.icon_role_class);
        }else if(role.equals(INFO.role_Administrator)){
            tk_role_img.setImageResource(R.drawable.icon_role_administrator);
        }else if(role.equals(INFO.role_Student)){
            tk_role_img.setImageResource(R.drawable.home_role_student);
        }
        tk_role_name.setText(item.getSource());
        tk_post_time.setText(item.getAdd_time());
        tk_title.setText(item.getTitle());
        tk_part_num.setText(item.getReplys()+"人参与");
        // Likes must parse as an int, otherwise a NumberFormatException is thrown. A negative
        // count shows as 0: for example "-2" shows 0人喜欢 and "7" shows 7人喜欢.
        if (Integer.parseInt(item.getLikes()) >= 0) {
            tk_like_num.setText(item.getLikes()+"人喜欢");
        }else{
            tk_like_num.setText("0人喜欢");
        }
        tk_task.setText(item.getText());
        // Only the first image is loaded, with a fixed query suffix appended to its URL. With no
        // images the placeholder img_use_p is shown instead.
        if(item.getImgs().size()>0) {
            tk_img.setVisibility(View.VISIBLE);
            img_use_p.setVisibility(View.GONE);
            Picasso.with(mContext).load(item.getImgs().get(0) +"?imageView/1/w/320/h/160").into(tk_img);
        }else{
            img_use_p.setVisibility(View.VISIBLE);
            tk_img.setVisibility(View.GONE);
        }
        // Any value other than "0" counts as liked and shows the highlighted icon.
        if (item.getLike().equals("0")) {
            tk_img_is_like.setImageResource(R.drawable.tk_like);
        } else {
            tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
        }
        isLike = item.getLike();
        tk_img_is_like.setOnClickListener(this);
        // Seeds the counter with the same clamp as the label, so onSuccess starts counting from
        // the number on screen.
        if (Integer.parseInt(item.getLikes()) >= 0) {
            liksnum = Integer.parseInt(item.getLikes());
        } else {
            liksnum = 0;
        }
        // These views are looked up by id rather than injected, and are final so the listeners
        // below can use them.
        final RelativeLayout rl_ques_radio_item=(RelativeLayout) findViewById(R.id.rl_ques_radio_item);
        final CustomVideoView videoView_radio = (CustomVideoView)findViewById(R.id.videoView_radio);
        final Button btn_play = (Button) findViewById(R.id.btn_play);
        final Button btn_pause = (Button) findViewById(R.id.btn_pause);
        // The audio block shows only when the post has a non-blank attachment URL. Play and pause
        // swap visibility, so one button hides while the other shows.
        if(!StringUtil.isBlank(item.getAttach())){
            rl_ques_radio_item.setVisibility(View.VISIBLE);
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI is set again and the view started on every play tap.
                    Uri uri = Uri.parse(item.getAttach());
                    videoView_radio.setVideoURI(uri);
                    videoView_radio.requestFocus();
                    videoView_radio.start();
                    btn_play.setVisibility(View.GONE);
                    btn_pause.setVisibility(View.VISIBLE);

                }
            });
            btn_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView_radio.pause();
                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                }
            });
            // On completion the buttons return to the play state.
            videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);

                }
            });
        }else{
            rl_ques_radio_item.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tk_img:
                Intent intent=new Intent(mContext, PicsBrowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index",0);
                // Passes all image URLs to PicsBrowActivity starting at index 0. The cast needs
                // getImgs() to return an ArrayList.
                bundle.putStringArrayList("urls", (ArrayList<String>)item.getImgs());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.tk_img_is_like:
                String refid=item.getId();
                // The current like flag is sent as the unlike parameter, so "0" asks to like and
                // any other value asks to unlike. The icon and count change only once onSuccess
                // gets code 1.
                String unlike=item.getLike();
                get_like(refid, unlike);
                break;
            case R.id.btn_talk_del:
                // The positive button carries the cancel label and only dismisses. The negative
                // button carries the confirm label and runs tk_del before dismissing.
                new ShowCustomDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("要删除这条说说？ ")
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        tk_del();
                                        dialog.dismiss();
                                    }
                                }).createCustomDialog().show();
                break;
            case R.id.btn_talk_stop:
                // Same button arrangement as delete; confirming runs tk_stop.
                new ShowCustomDialog.Builder(mContext)
                        .setTitle("要停播这条说说？")
                        .setMessage("停播后，此条说说将不可在编辑，\n别人也不可再添加评论。")
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        tk_stop();
                                        dialog.dismiss();
                                    }
                                }).createCustomDialog().show();
                break;
            // Plays the attachment with a new MediaPlayer, preparing it synchronously on the
            // calling thread before start. The player releases itself on completion, and the
            // listed exceptions are only printed.
            case R.id.btn_tk_play:
                try {
                    MediaPlayer  mediaPlayer=null;
                    int playIndex=0;
                    if (playIndex == 0) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setDataSource(item.getAttach());
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    mediaPlayer.start();
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    /**
     * Posts refid and unlike to url_talk_like under request id 11, which onSuccess uses to choose
     * the like branch.
     */
    private void get_like(String refid,String unlike){
        ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
                2);
        namevalue.add(new BasicNameValuePair("refid",refid));
        namevalue.add(new BasicNameValuePair("unlike",unlike));
        new HttpClientPost(11,this,namevalue)
                .execute(new String[] { INFO.url_talk_like});

    }
    /**
     * 停播
     */
    private  void  tk_stop(){
        // Posts the post id to url_talk_stop as request 12.
        ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
                1);
        namevalue.add(new BasicNameValuePair("id",item.getId()));
        new HttpClientPost(12, this, namevalue).execute(new String[] { INFO.url_talk_stop });
    }


    /**
     * 删除说说
     */
    private void tk_del() {
        ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
                1);
        // Posts the post id to url_talk_del as request 13.
        namevalue.add(new BasicNameValuePair("id",item.getId()));
        new HttpClientPost(13,this,namevalue).execute(new String[]{INFO.url_talk_del});

    }

    @Override
    public void onSuccess(int id, String result) {
        // The tip dialog opened in onPreUIProcess is closed for every response, before the id
        // dispatch.
        tipDialog.closeDialog();
        Log.d("talkdbg", result);
        if(id==11){
            BaseAPIResult apiResult = RestServiceJson.getBaseAPIResult(result);
            if (apiResult.getCode() == 1) {
                // Example: isLike "0" with liksnum 5 becomes "1" and 6, showing 6人喜欢. Unliking
                // when the count is 0 keeps it at 0.
                if (isLike.equals("0")) {
                    isLike = "1";
                    tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
                    liksnum += 1;
                    item.setLike("1");
                    tk_like_num.setText(liksnum+"人喜欢");
                } else {
                    isLike = "0";
                    item.setLike("0");
                    tk_img_is_like.setImageResource(R.drawable.tk_like);
                    if (liksnum > 0) {
                        liksnum -= 1;
                    } else {
                        liksnum = 0;
                    }
                    tk_like_num.setText(liksnum+"人喜欢");
                }
            }else{
                // Any other code changes nothing on the server, so the state stays and its text
                // shows.
                showToast(apiResult.getText());
            }
        }else if(id==12){
            BaseAPIResult apiResult = RestServiceJson.getBaseAPIResult(result);
            if(apiResult.getCode()==1){
                // Tells receivers of ACTION_TK_WE_SHOW that this post was stopped, then disables
                // the stop button just as onInitFragment does for state "0".
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_TK_WE_SHOW);
                intent.putExtra("tag","stop");
                mContext.sendBroadcast(intent);
                btn_talk_stop.setOnClickListener(null);
                btn_talk_stop.setBackgroundResource(R.drawable.talk_delete_pressed);
                showToast(apiResult.getText());
            }else{
                showToast(apiResult.getText());
            }
        }else if(id==13){
            BaseAPIResult apiResult = RestServiceJson.getBaseAPIResult(result);
            if(apiResult.getCode()==1){
                // Same broadcast action with tag del. The fragment itself stays on screen.
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_TK_WE_SHOW);
                intent.putExtra("tag","del");
                mContext.sendBroadcast(intent);
                showToast(apiResult.getText());
            }else{
                showToast(apiResult.getText());
            }

        }
    }

    @Override
    public void onException(int id, int httpCode, String error, String url) {
        // Errors only close the dialog; no toast or state change follows.
        tipDialog.closeDialog();
    }

    @Override
    public void onPreUIProcess(int id) {
        // Opens the tip dialog when a request starts; it closes again in onSuccess or onException.
        tipDialog.showDialog(mContext);
    }
}
