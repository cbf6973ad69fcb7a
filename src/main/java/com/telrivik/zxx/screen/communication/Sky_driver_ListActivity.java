/*
 * Entry screen for the class storage spaces. For non-teacher roles, onCreate starts
 * SkyDriverActivity directly: department and school roles pass class 0, and students pass their
 * own class. onResume then finishes this screen. For teachers, onResume posts the department id to
 * the class-list URL, and onSuccess parses the JSON reply into list_clas for the adapter. Tapping
 * a class opens SkyDriverActivity with that class's id and name.
 */
package com.telrivik.zxx.screen.communication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.Class_list_Adapter;
import com.telrivik.zxx.model.Clas;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网盘列表
 * 
 */
@SuppressLint("ResourceAsColor") 
public class Sky_driver_ListActivity extends BaseActivity implements HttpTaskListener {
    /**
     * Request id passed to HttpClientPost and matched in onSuccess to route the reply.
     */
    private static final int NET_CLASS_LIST       = 2;

    private TextView         T_V_title;
    private ListView         listClassItem        = null;
    /**
     * Backing list owned by clas_adapter; it is changed in place so that notifyDataSetChanged
     * shows the new rows.
     */
    private ArrayList<Clas>  list_clas            = new ArrayList<Clas>();
    private Class_list_Adapter clas_adapter;
    /**
     * SkyDriverActivity.onCreate sets this true; it is not read in this class.
     */
    public static boolean flat =false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_driver__list);
        clas_adapter =new Class_list_Adapter(this, list_clas);
        // 返回
        Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        T_V_title = (TextView) findViewById(R.id.header_title);
        T_V_title.setText(R.string.title_sky_list);

        // "Department" is tested before "School", so a role containing both takes the first
        // branch. A role matching none of these opens nothing, but onResume still closes the
        // screen.
        if (!INFO.user_Role.contains("Teacher")) {
            if (INFO.user_Role.contains("Department")) {
                // 如部门、成员有归属
                toSkyDriver(0, INFO.user_Userinfo);
            } else if (INFO.user_Role.contains("School")) {
                // 如校内、班内人员
                toSkyDriver(0, INFO.user_Userinfo);
            } else if (INFO.user_Role.contains("Student")) {
                // 如校内、班内人员
                toSkyDriver(INFO.user_Class_Id, INFO.user_Userinfo);
            }
        }

        // 班级列表
        listClassItem = (ListView) findViewById(R.id.sky_list);
        listClassItem.setAdapter(clas_adapter);
        listClassItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getCount(); i++) {
                    parent.getChildAt(parent.getCount()-1 -i );
                }
                // The position indexes list_clas directly because the adapter was built on that
                // same list.
                Clas clas = (Clas) list_clas.get(position);
                if (clas != null) {
                    int cid = clas.cid;
                    String skyname = clas.cname;
                    toSkyDriver(cid, skyname);
                }
            }

        });
        listClassItem.setSelector(R.color.sky_pressed);   
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so non-teachers leave this screen immediately.
        // Teachers reload the class list every time the screen returns to the foreground.
        if (!INFO.user_Role.contains("Teacher")) {
            goBack();
        } else {
            getClassList(INFO.user_Department_Id);//老师部门
        }
        super.onResume();
    }

    /**
     * The "classId" and "skyname" extras are read by SkyDriverActivity.onCreate; cid 0 makes it
     * use the user's own class, if any.
     */
    public void toSkyDriver(int cid, String skyname) {
        Intent intent = new Intent(this, SkyDriverActivity.class);
        intent.putExtra("classId", cid);
        intent.putExtra("skyname", skyname);
        startActivity(intent);
    }

    /**
     * 获取班级列表
     * */
    public void getClassList(long did) {
        // The request carries the department id as its only parameter.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                1);
        nameValuePairs.add(new BasicNameValuePair("department_id", did + ""));
        // The reply comes back through onSuccess with id NET_CLASS_LIST.
        curNetTask = new HttpClientPost(NET_CLASS_LIST, this, nameValuePairs)
                .execute(new String[] { INFO.url_ClassList });
    }

    private void goBack() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sky_driver__list, menu);
        return true;
    }

    /**
     * 获得班级表
     * */
    private void getListClass(String result) {
        // A null or empty reply leaves the list as it is, but the adapter is still notified.
        if (result != null && !result.equals("")) {
            if (list_clas.size() > 0) {
                list_clas.clear();
            }
            Gson mGson = new Gson();
            Type clasType = new TypeToken<ArrayList<Clas>>() {
            }.getType();
            ArrayList<Clas> claslist = mGson.fromJson(result, clasType);
            if (claslist.size() > 0) {
                for (int i = 0; i < claslist.size(); i++) {
                    // Inserting each item at index 0 reverses the server order; for example A, B,
                    // C are shown as C, B, A.
                    list_clas.add(0,claslist.get(i));
                }
            }
        }
        clas_adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreUIProcess(int id) {
    }

    @Override
    public void onSuccess(int id, String result) {
        // Only the class-list request is handled; other ids are ignored.
        switch (id) {
        case NET_CLASS_LIST:// 班级列表
            getListClass(result);
            break;
        }
    }

    @Override
    public void onException(int id, int httpCode, String error, String url) {
        // On a request failure, the screen's content is replaced with the inflater view.
        setContentView(inflater);
    }
}
