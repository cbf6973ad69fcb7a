/*
 * Shows a school contact list as a flat ListView that behaves as a tree: each Member row carries a
 * level, and a row's children are the rows right after it with a greater level. onResume clears
 * the list, then loads the top rows for the user's role plus a group list. Tapping a collapsed
 * department, class or group row posts a request, and onSuccess turns the JSON reply into rows
 * placed after that row; tapping an expanded row removes its descendants. The postion field ties
 * each reply to the row that asked for it. updateCheck, CallPhone, sendSMS and getNumber act on a
 * row index, and getCheckedMember turns the checked rows into an id string or a name string.
 */
package com.telrivik.zxx.screen.fragment;

import android.content.Context;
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
import com.telrivik.zxx.adapter.MemberListFrgAdapter;
import com.telrivik.zxx.base.BaseFragment;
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

public class ContactFragment extends BaseFragment implements HttpTaskListener {
    /*
     * net request tag
     */

    private final static int NET_DEPARTMENT_LIST = 1;
    private final static int NET_CLASS_LIST = 2;
    private final static int NET_USER_LIST = 3;
    private final static int NET_GROUP_LIST = 4;
    private final static int NET_GROUP_LIST_JION = 5;


    /**
     * Static, so every instance of this fragment shares one list; it is both the adapter's data
     * and the tree, and every index used below points into it.
     */
    private static ArrayList<Member> memberList = new ArrayList<Member>();

    //note : UI module
    Button B_T_memberALL;//all
    Button B_T_memberDepartment;//Department
    Button B_T_memberTeacher;//Teacher
    ListView L_V_memberList;//list

    /**
     * When true, groups come from url_GroupList instead of url_GroupListJion, and a student
     * expanding a group or class asks for type "T" instead of the row's own type.
     */
    public boolean isSelectNoticeTo = false;//判断是发布／接收通知调用通讯录

    /**
     * Index of the row whose children are being loaded, or -1 when a reply belongs at the top
     * level; onSuccess inserts class and user rows from postion + 1 onward.
     */
    private int postion = -1;
    MemberListFrgAdapter listAdapter = null;

    /**
     * Loading dialog shown before an expand request and closed in onSuccess, in onException, or
     * when the requesting row has left the list.
     */
    private ShowTipDialog mTipDialog = new ShowTipDialog();

    private Context mContext = null;

    @Override
    protected int onInitLoadContentView() {
        // Kept for the adapter and the loading dialog, which are created later.
        mContext = getActivity();

        return R.layout.activity_main_contact;
    }

    @Override
    protected void onProcessContentView(View view) {

         /*
         * init  the element UI
         */
        L_V_memberList = (ListView) view.findViewById(R.id.member_list);

    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {


         /*
         * init  the member list
         */
        L_V_memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                postion = position;
                Member mb_t = memberList.get(postion);


                if (mb_t.expanded) {//yes: need remove

                    // Removes the following rows while their level is greater than the tapped
                    // row's; i-- keeps the index on the row that slid into the removed slot.
                    // Example: tapped level 0 at index 2, with rows 3 (level 1), 4 (level 2) and 5
                    // (level 0): rows 3 and 4 go, and the old row 5, now at index 3, stops the
                    // loop.
                    for (int i = postion + 1; i < memberList.size(); i++) {

                        Member mb_child = memberList.get(i);

                        if (mb_child.level <= mb_t.level) {
                            break;
                        } else {
                            memberList.remove(i--);
                        }
                    }

                    memberList.get(postion).expanded = false;

                    listAdapter.notifyDataSetChanged();
                } else {//need lookup
                    // Departments load their classes, and groups and classes load their users; a
                    // tap on any other type, such as a user row, sends nothing.
                    if (INFO.member_DepartmentType.equalsIgnoreCase(mb_t.type)) {

                        mTipDialog.showDialog(mContext);
                        getClassList(mb_t.id);

                    } else if (INFO.member_GroupType.equalsIgnoreCase(mb_t.type) || INFO.member_ClassType.equalsIgnoreCase(mb_t.type)) {

                        mTipDialog.showDialog(mContext);

                        String userMemberType = mb_t.type;

                        // The request type becomes "T" only when the notice-selection flag is set
                        // and the global role equals role_Student.
                        if (isSelectNoticeTo && INFO.user_Role.equals(INFO.role_Student)) {//学生接收通知，只加载群下的老师不加载同学
                            userMemberType = "T";
                        }

                        getUserList(mb_t.id, userMemberType);
                    }
                }
            }
        });

        // The adapter wraps memberList itself, so a change to the list is shown only after
        // notifyDataSetChanged.
        listAdapter = new MemberListFrgAdapter(mContext, memberList);
        listAdapter.setFrg(this);
        L_V_memberList.setAdapter(listAdapter);
    }

    /**
     * Runs only on an empty list. Administrator and School roles (compared ignoring case) start
     * from departments, Department users start from their own department's classes, and any other
     * role starts from getClassList(0). A group request is sent as well, so two replies arrive in
     * whatever order the network gives.
     */
    private void loadMemberList() {

        if (memberList.size() <= 0) {

            if (INFO.user_Role.equalsIgnoreCase("Administrator") || INFO.user_Role.equalsIgnoreCase("School")) {
                getDepartmentList();
            } else if (INFO.user_Role.equalsIgnoreCase("Department")) {

                getClassList(INFO.user_Department_Id);

            } else {

                getClassList((long) 0);
            }

            if (isSelectNoticeTo) {
                getGroupList();
            } else {
                getGroupListJion();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        postion = -1;
        // Clearing first lets loadMemberList's empty check pass, so each return to the fragment
        // rebuilds the tree from the server and drops any checks and expansions. Resetting postion
        // makes the first replies count as top level.
        memberList.clear();//每次进入先清空通讯录

        loadMemberList();

    }

    public void getDepartmentList() {
        // Uses this fragment as listener instead of expandListener, so the reply goes straight to
        // onSuccess, which appends departments at the end whatever postion holds.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        new HttpClientPost(NET_DEPARTMENT_LIST, this, nameValuePairs).execute(INFO.url_DepartmentList);
    }

    public void getClassList(long did) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("department_id", did + ""));
        new HttpClientPost(NET_CLASS_LIST, expandListener(), nameValuePairs).execute(INFO.url_ClassList);
    }

    /**
     * Captures the row at postion when the request is sent, or null if postion is -1. When the
     * reply arrives, the row is found again with indexOf, because rows may have been added or
     * removed meanwhile, and postion is rewritten to that index before the shared onSuccess runs.
     * If the row is no longer in the list, for example after onResume cleared it, the dialog is
     * closed and the reply is dropped. A null parent sets postion to -1.
     */
    private HttpTaskListener expandListener() {
        final Member parent = postion == -1 ? null : memberList.get(postion);
        return new HttpTaskListener() {
            @Override
            public void onPreUIProcess(int id) {
                ContactFragment.this.onPreUIProcess(id);
            }

            @Override
            public void onSuccess(int id, String result) {
                int index = parent == null ? -1 : memberList.indexOf(parent);
                if (parent != null && index == -1) {
                    mTipDialog.closeDialog();
                    return;
                }
                postion = index;
                ContactFragment.this.onSuccess(id, result);
            }

            @Override
            public void onException(int id, int httpCode, String error, String url) {
                ContactFragment.this.onException(id, httpCode, error, url);
            }
        };
    }

    public void getUserList(long gid, String type) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("id", gid + ""));
        nameValuePairs.add(new BasicNameValuePair("type", type));

        new HttpClientPost(NET_USER_LIST, expandListener(), nameValuePairs).execute(INFO.url_UserList);
    }

    public void getGroupList() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        new HttpClientPost(NET_GROUP_LIST, expandListener(), nameValuePairs).execute(INFO.url_GroupList);
    }

    public void getGroupListJion() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        new HttpClientPost(NET_GROUP_LIST_JION, expandListener(), nameValuePairs).execute(INFO.url_GroupListJion);
    }


    @Override
    public void onPreUIProcess(int id) {
    }

    @Override
    public void onSuccess(int id, String result) {
        // The dialog closes first; a null or empty result adds no rows.
        mTipDialog.closeDialog();

        if (result != null) {

            //Department DATA : need translate to Member model DATA
            if (id == NET_DEPARTMENT_LIST && result.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Department>>() {
                }.getType();
                ArrayList<Department> list = gson.fromJson(result, listType);

                Member member = null;
                Department department;

                // Departments become level-0 rows appended at the end, collapsed and unchecked,
                // keeping the type string the server sent.
                for (int i = 0; i < list.size(); i++) {
                    department = list.get(i);
                    member = new Member();
                    //common
                    member.id = department.did;
                    member.name = department.dname;

                    member.hasParent = false;
                    member.hasChild = true;

                    member.expanded = false;

                    member.level = 0;

                    member.type = department.type;
                    member.checked = false;
                    member.pri = 0;

                    memberList.add(member);
                }

                listAdapter.notifyDataSetChanged();

            }

            //class DATA : need translate to Member model DATA
            if (id == NET_CLASS_LIST && result.length() > 0) {

                boolean parentIsChecked = false;
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Clas>>() {
                }.getType();
                ArrayList<Clas> list = gson.fromJson(result, listType);

                // With postion -1 no parent is touched and rows go in at index i, so three classes
                // land at indices 0, 1 and 2, ahead of rows already present; with a parent at
                // index 4 they go to 5, 6 and 7. An empty reply leaves the parent collapsed, so
                // the next tap asks again.
                if (-1 != postion //下面嵌套显示
                        && list.size() > 0) {
                    parentIsChecked = memberList.get(postion).checked;
                    memberList.get(postion).expanded = true;
                }

                Member member = null;
                Clas classT;
                for (int i = 0; i < list.size(); i++) {
                    classT = list.get(i);
                    member = new Member();

                    //common
                    member.id = classT.cid;
                    member.name = classT.cname;

                    member.hasParent = true;
                    member.hasChild = true;

                    member.expanded = false;

                    member.level = classT.level;

                    member.type = "C";
                    member.pri = 0;

                    // Children start with the parent's check state, so expanding a checked row
                    // shows its new rows checked too.
                    member.checked = parentIsChecked;

                    memberList.add(postion + i + 1, member);
                }

                listAdapter.notifyDataSetChanged();
            }

            //group DATA : need translate to Member model DATA
            if ((id == NET_GROUP_LIST || id == NET_GROUP_LIST_JION) && result.length() > 0) {

                boolean parentIsChecked = false;
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Group>>() {
                }.getType();
                ArrayList<Group> list = gson.fromJson(result, listType);

                // Group rows take the parent's check state as classes do, but they are always
                // appended at the end of the list, not after postion.
                if (-1 != postion && list.size() > 0) {
                    parentIsChecked = memberList.get(postion).checked;
                    memberList.get(postion).expanded = true;

                }

                Member member = null;
                Group group;

                for (int i = 0; i < list.size(); i++) {
                    group = list.get(i);
                    member = new Member();

                    //common
                    member.id = group.gid;
                    member.name = group.gname;

                    member.hasParent = true;
                    member.hasChild = true;

                    member.expanded = false;

                    member.level = group.level;

                    member.type = "G";

                    member.checked = parentIsChecked;
                    member.pri = 0;

                    memberList.add(member);
                }

                listAdapter.notifyDataSetChanged();
            }

            //user DATA : need translate to Member model DATA
            if (id == NET_USER_LIST && result.length() > 0) {


                boolean parentIsChecked = false;
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<User>>() {
                }.getType();
                ArrayList<User> list = gson.fromJson(result, listType);

                if (-1 != postion && list.size() > 0) {
                    parentIsChecked = memberList.get(postion).checked;
                    memberList.get(postion).expanded = true;
                }

                Member member;
                User user;

                for (int i = 0; i < list.size(); i++) {

                    user = list.get(i);
                    member = new Member();

                    //common
                    member.id = user.id;
                    // The login name goes into telmoble, which getNumber later uses for calls and
                    // SMS; it also becomes the display name when realname is null or empty.
                    member.telmoble = user.username;
                    member.name = user.realname;
                    member.pri = user.pri;

                    if (member.name == null || member.name.equals("")) {
                        member.name = user.username;
                    }

                    member.hasParent = true;

                    member.hasChild = false;

                    member.expanded = false;

                    // User rows are fixed at level 2 with no children and are typed as students,
                    // whatever type the request used.
                    member.level = 2;

                    member.type = INFO.member_StudentType;

                    member.checked = parentIsChecked;

                    // Inserted right after the parent, as classes are; with postion -1 they start
                    // at index 0.
                    memberList.add(postion + i + 1, member);


                }

                listAdapter.notifyDataSetChanged();


            }


        }
    }

    @Override
    public void onException(int id, int httpCode, String error, String url) {
        // A failure only closes the dialog; the list and postion stay as they were.
        mTipDialog.closeDialog();
    }

    /**
     * Walks the list in order. Each checked row adds its id and name to the comma-separated
     * strings for its type, and that row's descendants are skipped, since a checked row stands for
     * all of them. Example: a checked class with id 7 and two checked users below it yields cids
     * "7" and no user ids. With "id" it returns an object keyed by the four type constants; any
     * other value returns the four name strings joined by spaces, empty ones included.
     */
    public String getCheckedMember(String mIdsOrNames) {


        String dids = "";
        String dname = "";

        String cids = "";
        String cname = "";

        String gids = "";
        String gname = "";

        String sids = "";
        String sname = "";


        for (int i = 0; i < memberList.size(); i++) {
            Member mb_t = memberList.get(i);

            if (mb_t.checked) {

                if (INFO.member_DepartmentType.equalsIgnoreCase(mb_t.type)) {
                    if (dids.equals("")) {
                        dids += "" + mb_t.id;
                        dname += mb_t.name;
                    } else {
                        dids += "," + mb_t.id;
                        dname += "," + mb_t.name;
                    }

                } else if (INFO.member_ClassType.equalsIgnoreCase(mb_t.type)) {

                    if (cids.equals("")) {
                        cids += "" + mb_t.id;
                        cname += mb_t.name;
                    } else {
                        cids += "," + mb_t.id;
                        cname += "," + mb_t.name;
                    }

                } else if (INFO.member_GroupType.equalsIgnoreCase(mb_t.type)) {

                    if (gids.equals("")) {
                        gids += mb_t.id;
                        gname += mb_t.name;
                    } else {
                        gids += "," + mb_t.id;
                        gname += "," + mb_t.name;
                    }

                } else if (INFO.member_StudentType.equalsIgnoreCase(mb_t.type)) {

                    if (sids.equals("")) {
                        sids += mb_t.id;
                        sname += mb_t.name;

                    } else {
                        sids += "," + mb_t.id;
                        sname += "," + mb_t.name;
                    }

                }

                // i moves past every following row with a greater level, so the outer loop's i++
                // lands on the next row at the same or a higher level.
                for (int j = i + 1; j < memberList.size(); j++) {//跳过已选中项的子级
                    Member mb_child = memberList.get(j);

                    if (mb_child.level <= mb_t.level) {
                        break;
                    } else {
                        i++;
                    }

                }

            }
        }

        if (mIdsOrNames.equals("id")) {
            String json = "{" + "\"" + INFO.member_DepartmentType + "\":" + "\"" + dids + "\",";
            json += "\"" + INFO.member_ClassType + "\":" + "\"" + cids + "\",";
            json += "\"" + INFO.member_GroupType + "\":" + "\"" + gids + "\",";
            json += "\"" + INFO.member_StudentType + "\":" + "\"" + sids + "\"" + "}";

            return json;
        } else {

            return dname + " " + cname + " " + gname + " " + sname;
        }

    }

    /**
     * Sets the row and all its descendants to isCheck. On uncheck it also walks back to index 0
     * and clears each earlier row whose level is below the lowest level seen so far; those rows
     * are exactly the row's ancestors. Example: 0 department (level 0), 1 class (level 1), 2 user
     * (level 2); unchecking row 2 clears row 1, then row 0. Checking never checks parents. The
     * parameter hides the postion field.
     */
    public void updateCheck(int postion, boolean isCheck) {

        memberList.get(postion).checked = isCheck;
        for (int i = postion + 1; i < memberList.size(); i++) {
            Member mb_t = memberList.get(i);

            if (mb_t.level <= memberList.get(postion).level) {
                break;
            }

            memberList.get(i).checked = isCheck;
        }

        //update parent for UNchecked
        int level = memberList.get(postion).level;
        if (!isCheck) {//取消选中时，同时取消其所有父级的选中

            for (int i = postion; i >= 0; i--) {
                Member mb_t = memberList.get(i);

                if (mb_t.level < level) {
                    memberList.get(i).checked = isCheck;
                    level = mb_t.level;
                }
            }
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing on an empty list or a row without a number; otherwise it starts ACTION_CALL
     * with a tel: URI, which places the call directly rather than opening the dialer.
     */
    public void CallPhone(int position) {
        if (memberList.size() > 0) {
            String telMobile = getNumber(position) == null ? "" : getNumber(position).trim();

            if (!telMobile.equals("")) {
                Intent local_intent = new Intent();
                local_intent.setAction(Intent.ACTION_CALL);
                local_intent.setData(Uri.parse("tel:" + telMobile));
                startActivity(local_intent);
            }
        }
    }

    /**
     * Same guard as CallPhone, then opens a message composer through ACTION_SENDTO with an smsto:
     * URI.
     */
    public void sendSMS(int position) {
        if (memberList.size() > 0) {
            String telMobile = getNumber(position) == null ? "" : getNumber(position).trim();

            if (!telMobile.equals("")) {
                Intent local_intent = new Intent();
                local_intent.setAction(Intent.ACTION_SENDTO);
                local_intent.setData(Uri.parse("smsto:" + telMobile));
                startActivity(local_intent);
            }
        }
    }

    /**
     * Returns the row's telmoble, turning an empty value into null so callers need only a null
     * check.
     */
    public String getNumber(int postion) {
        Member mb_t = memberList.get(postion);
        String telMobile = mb_t.telmoble;
        if (telMobile == null || telMobile.equals("")) {
            telMobile = null;
        }

        return telMobile;
    }

}
