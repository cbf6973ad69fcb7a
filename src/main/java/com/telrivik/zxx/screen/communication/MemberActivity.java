/*
 * Shows departments, classes, groups and users as one flat list that behaves like a tree. Each
 * row's level gives its depth, and a row's children are the rows right after it with a greater
 * level. onResume clears the shared list, and loadMemberList sends the top-level requests chosen
 * by the user's role. Tapping a row either requests its children or removes its descendants to
 * collapse it; onSuccess parses each reply with Gson and splices the new rows in after the tapped
 * row, which the field postion carries from click to reply. When started with the extra
 * "NoticeNewActivity" it also works as a picker: updateCheck spreads ticks through the tree and
 * the OK button hands back getCheckedMember's ids and names.
 */
package com.telrivik.zxx.screen.communication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.MemberListAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Clas;
import com.telrivik.zxx.model.Department;
import com.telrivik.zxx.model.Group;
import com.telrivik.zxx.model.Member;
import com.telrivik.zxx.model.User;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberActivity extends BaseActivity implements HttpTaskListener{
	/**
	 * True only when the parentActivity extra is "NoticeNewActivity"; it shows the OK button,
	 * changes the type sent with user requests for students, and picks getGroupList over
	 * getGroupListJion.
	 */
	public boolean isSelectNoticeTo=false;
    ListView L_V_memberList;
	/**
	 * Index of the row whose children are being fetched, or -1 for top-level loads; class and user
	 * replies are inserted from postion+1, so with -1 they land at the top of the list.
	 */
	private int postion = -1;
	private String parentActivity=null;  //当前的父
	private Button  B_T_back;
	Button B_T_memberALL,B_T_memberDepartment, B_T_memberTeacher;
	/**
	 * Static, so every instance of this activity shares one list; onResume clears it before
	 * reloading.
	 */
	private static ArrayList<Member> memberList = new ArrayList<Member>();
	MemberListAdapter listAdapter = null;
	private ShowTipDialog mTipDialog = new ShowTipDialog();
	/**
	 * Request ids handed to HttpClientPost and passed back to onSuccess, where they choose which
	 * model type the JSON reply is parsed into.
	 */
	private static final int NET_DEPARTMENT_LIST = 1;
    private static final int NET_CLASS_LIST=2;
    private static final int NET_USER_LIST=3;
    private static final int NET_GROUP_LIST=4;
    private static final int NET_GROUP_LIST_JION=5;
	/**
	 * Reports straight to this activity, not through expandListener, and onSuccess appends
	 * departments at the end whatever row is current.
	 */
	public void getDepartmentList(){
		// 加入参数
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		curNetTask = new HttpClientPost(NET_DEPARTMENT_LIST, this,nameValuePairs).execute(INFO.url_DepartmentList);
	}
	public void getClassList(long did){
		// 加入参数
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// The id is sent as text; loadMemberList passes 0 here for roles other than Administrator,
		// School and Department.
		nameValuePairs.add(new BasicNameValuePair("department_id", did+""));	
		curNetTask = new HttpClientPost(NET_CLASS_LIST, expandListener(),nameValuePairs).execute(INFO.url_ClassList);
	}
	/**
	 * Answers the request with the row it was sent for: the reply is inserted below that row where
	 * it stands now, or dropped once the list no longer holds it.
	 */
	private HttpTaskListener expandListener(){
		// The row object is captured now rather than its index, because rows above it may be
		// inserted or removed while the request is in flight.
		final Member parent = postion == -1 ? null : memberList.get(postion);
		return new HttpTaskListener(){
			@Override
			public void onPreUIProcess(int id){
				MemberActivity.this.onPreUIProcess(id);
			}
			@Override
			public void onSuccess(int id, String result){
				// indexOf finds the captured row again; if it is gone, for instance after onResume
				// cleared the list, the reply is dropped once the wait dialog is closed.
				int index = parent == null ? -1 : memberList.indexOf(parent);
				if(parent != null && index == -1){
					mTipDialog.closeDialog();
					return;
				}
				// Restores postion to the row's current index so onSuccess inserts under it even
				// if another row was tapped meanwhile.
				postion = index;
				MemberActivity.this.onSuccess(id, result);
			}
			@Override
			public void onException(int id, int httpCode, String error, String url){
				MemberActivity.this.onException(id, httpCode, error, url);
			}
		};
	}
	public void getUserList(long gid,String type){
		// 加入参数
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// The type is the tapped row's type, or the override set in the click handler for students
		// picking notice targets.
		nameValuePairs.add(new BasicNameValuePair("id", gid+""));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		curNetTask = new HttpClientPost(NET_USER_LIST, expandListener(),nameValuePairs).execute(INFO.url_UserList);
	}
	public void getGroupList(){
		// 加入参数
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		curNetTask = new HttpClientPost(NET_GROUP_LIST, expandListener(),nameValuePairs).execute(INFO.url_GroupList);
	}
	public void getGroupListJion(){
		// 加入参数
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// At load time postion is -1, so the captured parent is null and the reply is always
		// accepted.
		curNetTask = new HttpClientPost(NET_GROUP_LIST_JION, expandListener(),nameValuePairs).execute(INFO.url_GroupListJion);
	}
   @Override
   public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // The caller names itself in this extra; only the exact string "NoticeNewActivity" selects
	   // the picker layout.
	   parentActivity = getIntent().getStringExtra("parentActivity");
    if (parentActivity != null && parentActivity.equals("NoticeNewActivity")){
    	isSelectNoticeTo=true;
        setContentView(R.layout.member_select);
        B_T_back = (Button) findViewById(R.id.header_back);
         B_T_back.setOnClickListener(new View.OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 					finish();
	 				}
	 		});
    } else{
    	setContentView(R.layout.member);
        Button B_T_back_other = (Button) findViewById(R.id.tab_head_left);
        B_T_back_other.setOnClickListener(new View.OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 					finish();
	 				}
	 		});
    }
    if(isSelectNoticeTo){
    	Button B_T_ok = (Button) findViewById(R.id.header_right);
    	B_T_ok.setVisibility(View.VISIBLE);
    	B_T_ok.setBackgroundResource(R.drawable.icon_ok);
    	B_T_ok.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					Bundle bundle = new Bundle();
 			        // getCheckedMember("id") gives the per-type id text, and any other argument
 			        // gives the space-joined names.
 			        bundle.putString("noticeTo", getCheckedMember("id"));  // 通知给哪些人
 			        bundle.putString("noticeToName", getCheckedMember("name"));  // 通知给哪些人
 					
 			        //从其它activity进入
 			        if(parentActivity!=null && parentActivity.equals("NoticeNewActivity")) {
                        setResult(RESULT_OK,getIntent().putExtras(bundle));
                        finish();
 			        }else{  //从主页进入
 			        	Intent intent = new Intent(MemberActivity.this,NoticeNewActivity.class);
 			        	intent.putExtras(bundle);
 				        startActivity(intent);
 			        }
 				}
 		});
    }
    L_V_memberList = (ListView) findViewById(R.id.member_list);
    L_V_memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		     // Stored before any request so the reply, through expandListener, knows which row to
		     // expand.
		     postion = position;
		     Member member = memberList.get(postion);
		     // An unexpanded department fetches its classes, and a group or class fetches its
		     // users; other types do nothing on tap.
		     if(! member.expanded){
		    	  if(INFO.member_DepartmentType.equalsIgnoreCase(member.type)){
		    		      mTipDialog.showDialog(MemberActivity.this);
			    	 	  getClassList(member.id);
		    	  }else if(INFO.member_GroupType.equalsIgnoreCase(member.type) || INFO.member_ClassType.equalsIgnoreCase(member.type)){
			    		   mTipDialog.showDialog(MemberActivity.this);
			    		   String type=member.type;
			    		   //学生选择通知对象时只列出老师
			    		   if(isSelectNoticeTo && INFO.user_Role.equals(INFO.role_Student)) type="T";
			    		   getUserList(member.id,type);
		    	  }  
		    }else{
		    	 // Removes each following row with a greater level and stops at the first row that
		    	 // is not deeper; i-- keeps the index on the row that slid into the freed slot.
		    	 // E.g. levels 0,1,2,1,0 collapsing row 0 removes rows 1 to 3 and stops at the
		    	 // next level-0 row.
		    	 for(int i=postion+1;i<memberList.size();i++){
		    		 Member mb_t = memberList.get(i);
		    		 if(mb_t.level > member.level){
		    			 memberList.remove(i--);
		    			 continue;
		    		 }
		    		 break;
		    	}
		    	memberList.get(postion).expanded = false;
		    	listAdapter.notifyDataSetChanged();
		    }
		}
    });
    listAdapter = new MemberListAdapter(MemberActivity.this,memberList);
    L_V_memberList.setAdapter(listAdapter); 
   }
   private void loadMemberList(){
  	 // Requests are sent only while the list is empty, so rows already present are not loaded
  	 // twice.
  	 if(memberList.size()<=0){
			// Role decides the top of the tree: Administrator or School start from departments,
			// Department from the classes of the user's own department, and other roles call
			// getClassList with 0.
			if (INFO.user_Role.equalsIgnoreCase("Administrator") || INFO.user_Role.equalsIgnoreCase("School")){
				 //显示部门组
			    getDepartmentList();
			} else if (INFO.user_Role.equalsIgnoreCase("Department")){
				//显示机构班级 
				 getClassList(INFO.user_Department_Id);
		    } else {   
		    	 //显示本班成员
				  getClassList(0);
		    }
	  	    // Groups are requested as well and appended after whatever rows are present when their
	  	    // reply arrives.
	  	    if(this.isSelectNoticeTo){
				getGroupList();
			} else {
				getGroupListJion();
			}
	  }
    }
   @Override
   protected void onResume() {
	   // Reset to -1 before reloading so top-level replies are not inserted under a stale row
	   // index.
	   postion = -1;
	   memberList.clear();
	   listAdapter.notifyDataSetChanged();
	   loadMemberList();
	   super.onResume();
   }
   @Override
   @SuppressWarnings("unchecked")
	public void onSuccess(int id, String result) {
	       // Closed first for every reply, including ones whose id matches no branch or whose body
	       // is empty.
	       mTipDialog.closeDialog();
	       if(result != null){
			    // Each branch runs only for its own request id and a non-empty body.
			    if((id == NET_DEPARTMENT_LIST) && (result.length()>0)){
			    	 Gson gson = new Gson();
				     Type listType = new TypeToken<ArrayList<Department>>(){}.getType();
				     ArrayList<Department> depart_list = gson.fromJson(result, listType);
				     for(int i=0;i<depart_list.size();i++){
				    	 Department department = depart_list.get(i);
				    	 Member member = new Member();
				    	 member.id = department.did;
				    	 member.name = department.dname;
				    	 member.hasParent = false;
				    	 member.hasChild  = true;
				    	 member.expanded = false;
				    	 member.level = 0;
				    	 member.type = department.type;
				    	 member.checked =false;
				    	 member.pri = 0;
				    	 memberList.add(member);
				     }
				     listAdapter.notifyDataSetChanged();
			    }   
			    if((id == NET_CLASS_LIST) && (result.length()>0)){
			    	      boolean isChecked = false;
				    	 Gson gson = new Gson();
				     Type listType = new TypeToken<ArrayList<Clas>>(){}.getType();
				     ArrayList<Clas> cls_list = gson.fromJson(result, listType);
				     // The parent is marked expanded only when at least one child arrived, so an
				     // empty reply leaves it tappable to fetch again; children copy the parent's
				     // checked state.
				     if((-1 != postion) && (cls_list.size()>0)){
				    	 isChecked = memberList.get(postion).checked;
				    	 memberList.get(postion).expanded = true;
				     }
				     for(int i=0;i<cls_list.size();i++){
				    	 Clas cls = cls_list.get(i);
				    	 Member member = new Member();
				    	 member.id = cls.cid;    //通过标识指示id是class的ID
				    	 member.name = cls.cname;
				    	 member.hasParent = true;
				    	 member.hasChild  = true;
				    	 member.expanded = false;
				    	 member.level = cls.level;
				    	 member.type = "C";  
				    	 member.pri = 0;
				    	 member.checked =isChecked;
				    	 // Inserting at postion+i+1 keeps the reply's order directly under the
				    	 // parent: with postion 3, the first class goes to 4 and the second to 5.
				    	 memberList.add(postion+i+1,member);
				     }
				     listAdapter.notifyDataSetChanged();
			    }
			    // Groups are appended at the end rather than after postion, though the row at
			    // postion, when set, is still marked expanded.
			    if(( id == NET_GROUP_LIST || id == NET_GROUP_LIST_JION) && (result.length()>0)){
			    	      boolean isChecked = false;
				    	 Gson gson = new Gson();
				     Type listType = new TypeToken<ArrayList<Group>>(){}.getType();
				     ArrayList<Group> cls_list = gson.fromJson(result, listType);
				     if((-1 != postion) && (cls_list.size()>0)){
				    	 isChecked = memberList.get(postion).checked;
				    	 memberList.get(postion).expanded = true;
				     }
				     for(int i=0;i<cls_list.size();i++){
				    	             Group cls = cls_list.get(i);
							    	 Member member = new Member();
							    	 member.id = cls.gid;    //通过标识指示id是group的ID
							    	 member.name = cls.gname;
							    	 member.hasParent = true;
							    	 member.hasChild  = true;
							    	 member.expanded = false;
							    	 member.level = cls.level;
							    	 member.type = "G";  
							    	 member.checked =isChecked;
							    	 member.pri = 0;
				    	 memberList.add(member);
				     }
				     listAdapter.notifyDataSetChanged();
			    }
			    if((id == NET_USER_LIST) && (result.length()>0)){
	    	      boolean isChecked = false;
		    	  Gson gson = new Gson();
			    Type listType = new TypeToken<ArrayList<User>>(){}.getType();
			    ArrayList<User> student_list = gson.fromJson(result, listType);
			    if((-1 != postion) && (student_list.size()>0)){
			    	isChecked = memberList.get(postion).checked;
			    	memberList.get(postion).expanded = true;
			    }
			    for(int i=0;i<student_list.size();i++){
			    	User user = student_list.get(i);
			    	Member member = new Member();
			    	member.id = user.id; 
			    	member.telmoble = user.username;
			    	member.name = user.realname;
			    	member.pri = user.pri;
			    	if(member.name==null || member.name.equals("")){
			    		member.name=user.username; //没有真实姓名时显示用户名
			    	}
			    	member.hasParent = true;
			    	member.hasChild  = false;
			    	member.expanded = false;
			    	// User rows get hasChild false and a fixed level 2, one below the click
			    	// handler's expandable types.
			    	member.level = 2;
			    	member.type = INFO.member_StudentType;  
			    	member.checked =isChecked;
			    	memberList.add(postion+i+1,member);
			    }
			    listAdapter.notifyDataSetChanged();
	    }
		    }
	}
   /**
    * Walks the list once, adding each checked row to the id and name lists for its type, then
    * skips that row's descendants since the checked row already stands for them. E.g. a checked
    * department 7 followed by its checked class 12 at a greater level yields only 7 in the
    * department ids.
    */
   public String getCheckedMember(String type) {
	   	int i=0,j=0;
		String dids="",cids="",gids="",sids="";
		String dname="",cname="",gname="",sname="";
		for(i=0;i<memberList.size();i++){
			Member mb_t = memberList.get(i);
			if(mb_t.checked){
				if(INFO.member_DepartmentType.equalsIgnoreCase(mb_t.type)){
					if(dids.equals("")){
						dids+=mb_t.id;
						dname+=mb_t.name;
					}else{
						dids+=","+mb_t.id;
						dname+=","+mb_t.name;
					}
				}else if(INFO.member_ClassType.equalsIgnoreCase(mb_t.type)){
					if(cids.equals("")){
						cids+=mb_t.id;
						cname+=mb_t.name;
					}else{
						cids+=","+mb_t.id;
						cname+=","+mb_t.name;
					}
				}else if(INFO.member_GroupType.equalsIgnoreCase(mb_t.type)){
					if(gids.equals("")){
						gids+=mb_t.id;
						gname+=mb_t.name;
					}else{
						gids+=","+mb_t.id;
						gname+=","+mb_t.name;
					}
				}else if(INFO.member_StudentType.equalsIgnoreCase(mb_t.type)){
					if(sids.equals("")){
						sids+=mb_t.id;
						sname+=mb_t.name;
					}else{
						sids+=","+mb_t.id;
						sname+=","+mb_t.name;
					}
				}
				// Advancing i past the deeper rows makes the outer loop resume at the next sibling
				// or shallower row.
				for(j=i+1;j<memberList.size();j++){
					Member mb_child = memberList.get(j);
					if(mb_child.level <= mb_t.level)  
						break;
					i++;
				}
			}
		}
		// Builds a JSON object by hand whose keys are the four INFO type strings and whose values
		// are comma-separated ids, empty when none of that type are checked.
		if(type.equals("id")) {
			return "{\""+INFO.member_DepartmentType+"\":\""+dids+"\",\""+INFO.member_ClassType+"\":\""+cids+"\",\""+INFO.member_GroupType+"\":\""+gids+"\",\""+INFO.member_StudentType+"\":\""+sids+"\"}";
		}else{
			return dname+" "+cname+" "+gname+" "+sname;
		}
	}
    /**
     * Sets the row and all its descendants to the new state; unchecking also unchecks each
     * ancestor so none stays checked above an unchecked child. Walking upward, each row with a
     * level below the last one found is the next ancestor: for levels 0,1,2 at rows 0 to 2,
     * unchecking row 2 clears row 1 and then row 0.
     */
    public void updateCheck(int position,boolean isChecked) {
    	    memberList.get(position).checked = isChecked; 
        	int i;
			if(! isChecked) {
				//向上查找父
				int level = memberList.get(position).level;
				for(i=position; i>=0; i--){
					Member mb_t = memberList.get(i);
					if(mb_t.level < level){
						memberList.get(i).checked = isChecked;
						level = mb_t.level;
					}
				}
			}
			//向下查找子
			for(i=position+1; i<memberList.size(); i++){
				Member mb_t = memberList.get(i);
				if(mb_t.level > memberList.get(position).level){
				     memberList.get(i).checked = isChecked;
				} else{
				     break;
				}
			}
			listAdapter.notifyDataSetChanged();
    }
	@Override
	public void onPreUIProcess(int id) {
        
	}
    /**
     * Does nothing when the list is empty or the row has no number; ACTION_CALL dials at once and
     * needs the CALL_PHONE permission.
     */
    public void CallPhone(int position) {
    	if(memberList.size()>0){
    		String number = getNumber(position);
    	    number = number == null ? "" : number.trim();
    		if(!number.equals("")){
	        	Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_CALL);
	            Uri data = Uri.parse("tel:" + number);
	            intent.setData(data);
	            startActivity(intent);
    		}
    	}
    }
    /**
     * Opens an SMS composer addressed to the row's number through an smsto: URI, with the same
     * empty checks as CallPhone.
     */
    public void sendSMS(int position) {
    	if(memberList.size()>0){
        	 String number = getNumber(position);
        	 number = number == null ? "" : number.trim();
        	 if(!number.equals("")){
        	    	Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    Uri data = Uri.parse("smsto:" + number);
                    intent.setData(data);
                    startActivity(intent);
        	 }
    	  }
    }
	@Override
	public void onException(int id, int httpCode, String error, String url) {
		 // Swaps the screen to BaseActivity's inflater view and closes the wait dialog; the
		 // request is not sent again.
		 setContentView(inflater);
		 mTipDialog.closeDialog();
	}
	/**
	 * Returns the row's telmoble field, with an empty string turned into null so callers need only
	 * a null check.
	 */
	public String getNumber(int position){
	  Member member = memberList.get(position);
	  String number = member.telmoble;
	  if(number == null || number.equals("")){
		  number = null;
	  }
	  return number;
	}
}
