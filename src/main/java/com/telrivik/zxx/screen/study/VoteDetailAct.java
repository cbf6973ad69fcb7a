/*
 * Shows one vote post's detail, lets the user pick a candidate and cast a vote, and posts and
 * lists replies. onCreate injects the views, initView reads vote_id from the intent and builds the
 * adapters, and getData then sends the detail request. Every request goes through HttpClientPost
 * with an integer id that comes back to onSuccess: 1 loads the detail, 2 casts a vote, 3 adds a
 * reply and 4 loads the reply list. Each request opens the tip dialog in onPreUIProcess and each
 * response closes it. A detail response always triggers a reply-list request, and a vote response
 * always reloads the detail.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.VoteCandidateLstItemAdapter;
import com.telrivik.zxx.adapter.VoteImgGridViewAdapter;
import com.telrivik.zxx.adapter.VoteReplyListAdapter;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.VoteDetail;
import com.telrivik.zxx.model.VoteReplyLst;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 投票快报详情
 * 
 */
public class VoteDetailAct extends BaseTitleActivity implements
		HttpTaskListener, View.OnClickListener{
	@ViewInject(R.id.vote_detail_role)
	private ImageView vote_detail_role;
	@ViewInject(R.id.vote_detail_source)
	private TextView vote_detail_source;
	@ViewInject(R.id.vote_detail_post_time)
	private TextView vote_detail_post_time;
	@ViewInject(R.id.vote_detail_title)
	private TextView vote_detail_title;
	@ViewInject(R.id.vote_detail_content)
	private TextView vote_detail_content;
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	@ViewInject(R.id.gridView_img)
	private CustomGridView gridView_img;
	@ViewInject(R.id.vote_lst_candidate)
	private ListView vote_lst_candidate;
	@ViewInject(R.id.vote_tip)
	private TextView vote_tip;
	@ViewInject(R.id.vote_tip_realy)
	private TextView vote_tip_realy;
	@ViewInject(R.id.vote_lst_reply)
	private ListView vote_lst_reply;
	@ViewInject(R.id.vote_reply_add_text)
	private EditText vote_reply_edt;
	@ViewInject(R.id.vote_reply_btn)
	private Button vote_reply_btn;
	
	@ViewInject(R.id.ll_reply)
	private LinearLayout ll_reply;
	
	private VoteImgGridViewAdapter gridViewAdapter;
	private VoteReplyListAdapter replyListAdapter;
	private VoteCandidateLstItemAdapter candidateLstItemAdapter;

	private ShowTipDialog tipDialog = new ShowTipDialog();
	
	private Context mContext;
	/**
	 * Copy of the candidates from the latest detail response that had any. push_valite scans it
	 * for the isSel flag, so voting can only pick a candidate after such a response has arrived.
	 */
	private List<VoteDetail.VoteDetailData.VoteCandidate> data = new ArrayList<VoteDetail.VoteDetailData.VoteCandidate>();
	
	private Handler mHandler = null;
	/**
	 * Read from the intent extra "vote_id" in initView and sent with the detail, reply and
	 * reply-list requests. The vote request instead uses the candidate's own vote_id.
	 */
	String vote_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail);
		ViewUtils.inject(this);
		
		mContext = this;
		initView();
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setBtnBack(true);
		setTitleText("投票详情");
		mHandler = new Handler();
		
		vote_id = getIntent().getStringExtra("vote_id");
		gridViewAdapter = new VoteImgGridViewAdapter(mContext);
		candidateLstItemAdapter = new VoteCandidateLstItemAdapter(mContext);
		replyListAdapter = new VoteReplyListAdapter(mContext);
		
		btn_publish.setOnClickListener(this);
		vote_reply_btn.setOnClickListener(this);
		// Callback handed to the candidate adapter; when the adapter fires it, the publish button
		// switches to the selected-style border background.
		candidateLstItemAdapter.setChangImp(new VoteCandidateLstItemAdapter.IChangImp() {
			@Override
			public void changeBtnBg() {
				btn_publish.setBackgroundResource(R.drawable.bg_border_vote_sel_stroke_no_conner);
			}
		});
	}

	/**
	 * 获取详情
	 */
	private void getData() {
		// Request id 1; the response is handled by the id == 1 branch of onSuccess, which then
		// also asks for the reply list.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("vote_id", vote_id));
		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_vote_detail);
	}

	/**
	 * 初始化数据
	 * @param mData
	 */
	private void initData(VoteDetail.VoteDetailData mData) {
		// Picks the source icon by comparing role with the five INFO role constants. A role that
		// matches none of them leaves the image as it was.
		String role = mData.getRole();
		if (role.equals(INFO.role_School))
			vote_detail_role.setImageResource(R.drawable.icon_role_school);
		else if (role.equals(INFO.role_Department))
			vote_detail_role.setImageResource(R.drawable.icon_role_department);
		else if (role.equals(INFO.role_Teacher))
			vote_detail_role.setImageResource(R.drawable.icon_role_class);
		else if (role.equals(INFO.role_Administrator))
			vote_detail_role
					.setImageResource(R.drawable.icon_role_administrator);
		else if (role.equals(INFO.role_Student))
			vote_detail_role.setImageResource(R.drawable.home_role_student);
		vote_detail_source.setText(mData.getSource());
		vote_detail_post_time.setText("发起时间："+mData.getPost_time());
		vote_detail_title.setText(mData.getTitle());
		vote_detail_content.setText(mData.getText());
		if (mData.getImgs().size()>0) {
			gridViewAdapter.setData(mData.getImgs());
			gridView_img.setAdapter(gridViewAdapter);
		}
		
		// Status "0" is treated as not yet voted, so the vote button and reply area are shown. Any
		// other status shows the tally and the chosen candidate's name and hides both.
		if(mData.getStatus().equals("0")){
			vote_tip.setTextColor(getResources().getColor(R.color.tk_title_666666));
			vote_tip.setText("赶快给他投一票吧！（每人限投一票）");
			btn_publish.setVisibility(View.VISIBLE);
			vote_tip_realy.setVisibility(View.GONE);
			ll_reply.setVisibility(View.VISIBLE);
		}else{
			vote_tip.setTextColor(getResources().getColor(R.color.vote_item_bg));
			// The unvoted count is sends minus votes, both parsed as integers; for example sends
			// "30" and votes "12" gives "已有12人投票，尚有18人未投票".
			vote_tip.setText("已有"+mData.getVotes()+"人投票，尚有"+(Integer.parseInt(mData.getSends())-Integer.parseInt(mData.getVotes()))+"人未投票");
			btn_publish.setVisibility(View.GONE);
			vote_tip_realy.setVisibility(View.VISIBLE);
			ll_reply.setVisibility(View.GONE);
			vote_tip_realy.setText("您已为["+mData.getCandidate_name()+"]投过票了");
		}
		
		// Any exception in this block, such as a non-numeric votes value, is printed and
		// swallowed, and the fields already filled above stay as they are.
		try {
			if(mData.getCandidate().size()>0){
				// push_valite reads the isSel flags from this list. The list is replaced, not
				// appended to, on each detail response.
				data.clear();
				data.addAll(mData.getCandidate());
				candidateLstItemAdapter.setData(mData.getCandidate());
				vote_lst_candidate.setAdapter(candidateLstItemAdapter);
				candidateLstItemAdapter.setType(mData.getStatus());
				candidateLstItemAdapter.setMax(Integer.parseInt(mData.getVotes()));
				UIUtil.changeListViewHeightBasedOnChildren(vote_lst_candidate);
			}else{
				// With no candidates the publish button is hidden even when status is "0".
				btn_publish.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// Dispatches on the request id that was given to HttpClientPost.
		if (id == 1) {
			VoteDetail mData = RestServiceJson.getVoteDetail(result);
			if (mData.getCode() == 1) {
				initData(mData.getData());
			} else {
				showToast(mData.getText());
			}
			// The reply list is requested after every detail response, whether or not its code was
			// 1.
			vote_reply_lst();
		}else if(id == 2){
			BaseAPIResult result2 = RestServiceJson
					.getBaseAPIResult(result);
			if (result2.getCode() == 1) {
				// The detail is reloaded on both outcomes, so status, tally and candidate list
				// follow the server's answer after the vote attempt.
				getData();
				showToast("投票成功");
				ll_reply.setVisibility(View.GONE);
			} else {
				getData();
				showToast(result2.getText());
			}
		}else if(id == 3){
			BaseAPIResult result2 = RestServiceJson
					.getBaseAPIResult(result);
			if (result2.getCode() == 1) {
				Log.d("van", result);
				showToast("评论成功");
				vote_reply_edt.setText("");
			} else {
				// On failure the detail is reloaded, and that response in turn requests the reply
				// list again.
				getData();
				showToast(result2.getText());
			}
		}else if(id == 4){
			Log.d("van", "回复列表："+result);
			VoteReplyLst replyLst = RestServiceJson.getVoteReplyLst(result);
			if(replyLst.getCode() == 1){
				// An empty reply list leaves whatever the reply adapter already showed.
				if(replyLst.getData().size()>0){
					init_reply(replyLst.getData());
				}
			}else{
				showToast(replyLst.getText());
			}
		}
	}

	/**
	 * Replaces the adapter's data and sets the adapter on the list again, then adjusts the
	 * ListView's height through UIUtil.
	 */
	private void init_reply(List<VoteReplyLst.ReplyDate> data) {
		replyListAdapter.setData(data);
		vote_lst_reply.setAdapter(replyListAdapter);
		UIUtil.changeListViewHeightBasedOnChildren(vote_lst_reply);
	}

	@Override
	public void onPreUIProcess(int id) {
		// Runs for every request id; onSuccess closes the dialog as its first step.
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			push_valite();			
			break;
		case R.id.vote_reply_btn:
			reply_valite();
			break;
		default:
			break;
		}
	}

	/**
	 * 评论投票快报
	 */
	private void reply_valite() {
		// The blank check runs on the raw text, while the trimmed text is what vote_reason sends.
		if(StringUtil.isBlank(vote_reply_edt.getText().toString())){
			showToast("理由不能为空");
		}else{
			String reason = vote_reply_edt.getText().toString().trim();
			vote_reason(reason);
		}
	}
	
	private void vote_reason(String reason) {
		// Request id 3 carries vote_id and the reason as the "text" field.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("vote_id", vote_id));
		namevalue.add(new BasicNameValuePair("text", reason));
		new HttpClientPost(3, this, namevalue)
				.execute(INFO.url_reply_add);

	}

	/**
	 * 校验是否已选择候选人，选中则投票
	 */
	private void push_valite() {
		// If several candidates have isSel set, the loop keeps the last one in list order.
		boolean sel=false;
		VoteDetail.VoteDetailData.VoteCandidate candidate = null;
		for(int i=0;i<data.size();i++){
			if(data.get(i).isSel){
					candidate = data.get(i);
					sel=true;
			}
		}
		if(sel){
			vote_candidate(candidate);
		}else{
			showToast("请选择一个");
		}
	}

	/**
	 * 发布投票
	 * @param candidate
	 */
	private void vote_candidate(VoteDetail.VoteDetailData.VoteCandidate candidate) {
		// Request id 2; vote_id, candidate_type and candidate_id all come from the selected
		// candidate.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(3);
		namevalue.add(new BasicNameValuePair("vote_id", candidate
				.getVote_id()));
		namevalue.add(new BasicNameValuePair("candidate_type",
				candidate.getCandidate_type()));
		namevalue.add(new BasicNameValuePair("candidate_id", candidate
				.getCandidate_id()));
		new HttpClientPost(2, this, namevalue).execute(INFO.url_vote_candidate);
	}

	private void vote_reply_lst() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("vote_id", vote_id));
		// last_id is always sent empty from this screen; the response is handled under id 4.
		namevalue.add(new BasicNameValuePair("last_id", ""));
		new HttpClientPost(4, this, namevalue).execute(INFO.url_reply_list);
	}
}
