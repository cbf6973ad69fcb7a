/*
 * Lists the files and folders of a class's cloud storage space in a paged list, and downloads a
 * chosen file to external storage while a progress dialog is shown. showBucketObjects builds the
 * object prefix from INFO's school, department and class ids plus the folder stack `current`. Each
 * call replaces the query and adapter, so folder clicks and back() rebuild the listing.
 * downloadObject starts OSSDownObject, which reports bytes back through onProgressUpdate;
 * percentages depend on count and the bar maximum, which showDownload sets. Static views, flags
 * and mHandler let static code such as fileExit mark the dialog complete, and downloadfull decides
 * whether the dialog button cancels or opens the file.
 */
package com.telrivik.zxx.screen.communication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.android.oss.model.OSSObjectSummary;
import com.aliyun.android.oss.model.query.OSSQuery;
import com.aliyun.android.oss.model.query.ObjectsQuery;
import com.aliyun.android.widget.PaginationAdapter;
import com.aliyun.android.widget.PaginationListView;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.ObjectListAdapter;
import com.telrivik.zxx.task.OSSDownObject;
import com.telrivik.zxx.util.FileOpen;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.NetworkTool;
import com.telrivik.zxx.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SkyDriverActivity extends BaseActivity implements View.OnClickListener {
    // OSS 访问凭据与存储空间
    private static final String ACCESS_ID = "YOUR_OSS_ACCESS_ID";
    private static final String ACCESS_KEY = "YOUR_OSS_ACCESS_KEY";
    /**
     * Bucket shared by the listing queries and the download task.
     */
    private static final String BUCKET = "zxx";

    /**
     * Zero means no class was passed; showBucketObjects then falls back to INFO.user_Class_Id for
     * the class segment.
     */
    private int classId;
    private String localPath;
    /**
     * Title of the root folder; when it is null or empty, onCreate shows INFO.user_Role instead.
     */
    private String name = "";// 我的 所在 班级

    private OSSQuery<OSSObjectSummary> ossQuery;
    private PaginationAdapter<OSSObjectSummary> adapter;
    private PaginationListView listView;
    // 头部控件
    private TextView T_V_title;
    // 下载
    private View inflater = null;
    public static Dialog builder;
    private TextView download_name = null;
    /**
     * Static so the static fileExit can update it; it points into the layout of the activity that
     * last ran init().
     */
    private static TextView download_size = null;
    private TextView download_count = null;
    private ProgressBar progress_bar = null;
    private static TextView download_percent = null;
    private static Button download_cancel = null;
    /**
     * Total byte size of the current download, set by showDownload; it is the denominator in
     * getPercent and the completion threshold in onProgressUpdate.
     */
    private long count;
    /**
     * Formatted total size, for example 2048 bytes gives "2.00K"; fileExit shows it as the final
     * size, and cancelling clears it.
     */
    private static String filesize = "";
    /**
     * Set true when the user cancels the dialog and reset to false when downloadObject starts a
     * new download.
     */
    public boolean downPaused = false;// 下载暂停
    /**
     * True once the download has reached its full size; onClick then opens the file instead of
     * cancelling.
     */
    private static boolean downloadfull = false;
    private TextView title;
    /**
     * Stack of folder names below the class folder, joined with no separator to form the prefix;
     * for example ["docs/", "img/"] lists "docs/img/".
     */
    private List<String> current = new ArrayList<String>();
    public String ExTagDown = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_driver);

        Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        Sky_driver_ListActivity.flat = true;
        T_V_title = (TextView) findViewById(R.id.object_title);
        listView = (PaginationListView) findViewById(R.id.object_list);
        // add the loading view,default usage
        listView.setLoadingView(this.getLayoutInflater().inflate(R.layout.loading_view, null));
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", 0);
        name = intent.getStringExtra("skyname");
        // 班级的空间
        showBucketObjects(classId, "");
        // 标题
        title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.title_skydriver);
        if (name != null && !name.equals("")) {
            T_V_title.setText(name);
        } else {
            T_V_title.setText(INFO.user_Role);
        }

        // The dialog layout is inflated only once, and init binds its widgets to the fields.
        if (inflater == null) {
            inflater = LayoutInflater.from(this).inflate(R.layout.dowload_sky_down, null);
        }
        if (inflater != null) {
            init();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OSSObjectSummary o = (OSSObjectSummary) adapter.getItem(position);
                // Only directory entries navigate; tapping a file does nothing in this listener.
                if (o != null && o.isDirectory()) {
                    String name = StringUtil.getObjectKeyName(o.getKey());
                    boolean isNet = NetworkTool.isNetworkAvailable(getApplicationContext());
                    if (isNet) {
                        // Only names containing "/" are pushed; because stack entries are joined
                        // directly, that slash is what separates the path segments.
                        if (name.indexOf("/") != -1) {
                            current.add(name);
                            listView.setBackgroundResource(R.drawable.sky_entry_folder);
                            String sk_name = "";
                            // Joining a single-entry stack would give the same string, so the else
                            // branch only skips the loop.
                            if (current.size() > 1) {
                                for (int i = 0; i < current.size(); i++) {
                                    sk_name = sk_name + current.get(i);
                                }
                            } else {
                                sk_name = name;
                            }
                            showBucketObjects(classId, sk_name);
                            // The header shows only the newest folder name, not the full path.
                            T_V_title.setText(name);
                        }
                    } else {
                        showToast("网络有问题,网盘不能连接!");
                    }

                }
            }
        });
    }

    /**
     * 下载相关属性
     */
    private void init() {

        download_name = (TextView) inflater.findViewById(R.id.download_name);
        download_size = (TextView) inflater.findViewById(R.id.download_size_pro);
        download_count = (TextView) inflater.findViewById(R.id.download_count);
        download_percent = (TextView) inflater.findViewById(R.id.percent);
        download_cancel = (Button) inflater.findViewById(R.id.download_cancel);
        download_cancel.setOnClickListener(this);
        progress_bar = (ProgressBar) inflater.findViewById(R.id.download_progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all keys are consumed; Back pops one folder level or
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    /**
     * Pops the top folder. If entries remain, it reloads their joined path and shows it as the
     * title; if it popped the last one, it reloads the root and restores name. With an empty stack
     * it finishes; for example ["a/", "b/"] goes to "a/".
     */
    private void back() {
        if (current.size() > 0) {
            int i = current.size();
            String s = current.get(i - 1);
            current.remove(i - 1);
            if (i != 1) {
                String str = "";
                for (int k = 0; k < current.size(); k++) {
                    str += current.get(k);
                }
                showBucketObjects(classId, str);
                T_V_title.setText(str);
                return;
            } else {
                showBucketObjects(classId, "");
                T_V_title.setText(name);
            }
        } else if (current.size() == 0) {
            finish();
        }
    }

    /**
     * The prefix is the school segment, then the department segment unless the role is "School",
     * then the class segment, then add. For example, school id 5, department 0, classId 12 and add
     * "docs/" give SchoolType_5/ClassType_12/docs/, using the member_*Type values.
     */
    private void showBucketObjects(int classId, String add) {
        if (BUCKET != null) {
            String path = "";// 路径
            if (INFO.user_School_Id != 0) {
                path += INFO.member_SchoolType + "_" + INFO.user_School_Id + "/";
            }
            if (INFO.user_Department_Id != 0 && !INFO.user_Role.equals("School")) {
                path += INFO.member_DepartmentType + "_" + INFO.user_Department_Id + "/";
            }
            // A non-zero classId argument takes precedence over the user's own class.
            if (classId != 0) {
                path += INFO.member_ClassType + "_" + classId + "/";
            } else if (INFO.user_Class_Id != 0) {
                path += INFO.member_ClassType + "_" + INFO.user_Class_Id + "/";
            }
            path += add;
            boolean isAlive = NetworkTool.isNetworkAvailable(getApplicationContext());
            if (!isAlive) { // 网络不通
                showToast("网络有问题,网盘不能连接!");
            } else {
                // Loads 15 objects per page; the new query and adapter discard the previous
                // listing and its pagination state.
                ossQuery = new ObjectsQuery(ACCESS_ID, ACCESS_KEY, BUCKET, path, 15);// 15代表每次加载的个数
                if (ossQuery != null) {
                    adapter = new ObjectListAdapter(this, ossQuery);
                    if (adapter != null) {
                        listView.setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * size is the number of bytes received so far. Values above 1024 are shown in K with two
     * decimals, for example 3072 gives "3.00K"; smaller values are shown as the raw byte count.
     */
    public void onProgressUpdate(int size) {
        download_cancel.setText("取消");
        // Cleared on every update so that the button cancels while bytes are still arriving.
        downloadfull = false;
        String s;
        if (size > 1024) {
            double m = (size / 1024.0);
            s = String.format("%.2fK", m);
        } else {
            s = String.valueOf(size);
        }
        download_size.setText(s);
        download_percent.setText(getPercent(size));
        // The bar's maximum was set to count in showDownload, so raw byte counts map directly onto
        // it.
        progress_bar.setProgress(size);
        // Reaching the total marks the download complete and turns the button into "打开" (open).
        if (size >= count) {
            downloadfull = true;
            download_cancel.setText("打开");
        }
    }

    /**
     * Returns the fraction of count received, with one decimal place; for example 512 of 2048
     * gives 0.25, formatted as "25.0%" in the device locale.
     */
    private String getPercent(int size) {
        double x = size / 1.0;
        double per = x / count;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(1);
        return nf.format(per);
    }

    public void downloadObject(int position) {
        localPath = "";
        // Downloads go to INFO.DIR_TMP followed by INFO.DIR_DOWNLOAD_ATT on external storage; the
        // directory is created if it is missing.
        String sdDir = Environment.getExternalStorageDirectory().getPath() + File.separator + INFO.DIR_TMP + INFO.DIR_DOWNLOAD_ATT;

        File file = new File(sdDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // With an empty list nothing happens and no toast is shown.
        if (adapter.getCount() > 0) {
            downPaused = false;
            OSSObjectSummary object = (OSSObjectSummary) adapter.getItem(position);
            if (object != null) {
                String objectName = StringUtil.getObjectKeyName(object.getKey());
                localPath = sdDir + objectName;
                // Rejects a local name that resolves outside the download directory, for example
                // one containing "../". It shows the "not found" toast and leaves localPath empty.
                if (!isInsideDir(file, localPath)) {
                    localPath = "";
                    showToast("文件不存在或已被删除!");
                    return;
                }

                long size = object.getSize();
                // The task is given this activity so that it can report progress; execute receives
                // the local target path.
                OSSDownObject downObject = new OSSDownObject(ACCESS_ID, ACCESS_KEY, BUCKET, object.getKey(), size, this);
                downObject.execute(localPath);
            } else {
                showToast("文件不存在或已被删除!");
            }
        }
    }

    private boolean isInsideDir(File dir, String path) {
        try {
            // Appending the separator stops a sibling such as ".../downloadX" from matching the
            // prefix ".../download". An IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载完成函数
     */
    public static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 reports a deleted file, message 2 a network error, and message 3 marks the
            // download finished through fileExit.
            switch (msg.what) {
            case 1:
                Toast.makeText(yxwApplication, "文件已经被删除了!", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(yxwApplication, "网络有异常,访问错误!", Toast.LENGTH_LONG).show();
                break;
            case 3:
                fileExit();
                break;
            }
        }
    };

    /**
     * Shows the stored total size and 100%, and switches the button to open. It relies on the
     * static views bound by init and on filesize set by showDownload.
     */
    public static void fileExit() {
        download_size.setText(filesize);
        download_percent.setText("100%");
        download_cancel.setText("打开");
        downloadfull = true;
    }

    /**
     * Sets the bar maximum and count from size before any progress arrives. It creates a new
     * dialog when none exists or when the layout is not yet attached to a parent; otherwise it
     * shows the existing dialog again.
     */
    public void showDownload(int position, String name, long size) {
        progress_bar.setMax((int) size);
        count = size;
        progress_bar.setProgress(0);
        // The dialog is static; each screen makes its own with its layout, later calls only show it
        // again.
        if (builder == null || inflater.getParent() == null) {
            builder = new Dialog(this);
            // 去除标题栏
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(inflater);
            builder.show();
        } else {
            builder.show();
        }
        // Labels are filled only while the dialog is visible; for example 1536 bytes shows
        // "/1.50K" as the total.
        if (builder.isShowing()) {
            download_name.setText(name);
            double s = size / 1024.0;
            filesize = String.format("%.2fK", s);
            download_count.setText("/" + filesize);
            download_size.setText("0");
        }
        // Resets the flags and labels so the button cancels the new download.
        downloadfull = false;
        download_percent.setText("0%");
        download_cancel.setText("取消");
    }

    /**
     * Opens the downloaded localPath with ACTION_VIEW, using a MIME type chosen by file extension,
     * a URI from FileOpen.uriOf, and read permission granted. If no app can handle the intent, a
     * toast is shown.
     */
    public void openFile() {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(localPath);
        Log.i("[SkyDriveractivity]:", localPath.toString());
        // 调用getMIMEType()来取得MimeType
        String type = getMiMEType(file);
        // 设定intent的file与MimeType
        intent.setDataAndType(FileOpen.uriOf(this, file), type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToast("没有相应的打开程序，请安装后打开！");
        }
    }

    // 每种MIME所对应的显示方式
    private final String[][] MIME_MapTable = {
            // {后缀名， MIME类型}
            { ".doc", "application/msword" }, { ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" }, { ".xls", "application/vnd.ms-excel" },
            { ".gif", "image/gif" }, { ".jpeg", "image/jpeg" }, { ".jpg", "image/jpeg" }, { ".png", "image/png" }, { ".wps", "application/vnd.ms-works" },
            { ".xml", "text/plain" }, { ".rtf", "application/rtf" }, { ".pdf", "application/pdf" }, { ".ppt", "application/vnd.ms-powerpoint" }, { ".chm", "application/x-chm" },
            { ".3gp", "video/*" }, { ".mp3", "audio/*" }, { ".txt", "text/plain" },
            { ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },

            { ".zip", "application/x-zip-compressed" }, { ".wps", "application/vnd.ms-works" }, { ".wav", "audio/x-ms-wma" }, { ".rmvb", "audio/x-pn-realaudio" },
            { ".apk", "application/vnd.android.package-archive" }
    };

    /**
     * 根据文件后缀名获得对应的MIME类型。
     * 
     * @param file
     */
    private String getMiMEType(File file) {

        String type = "*/*";
        String fName = file.getName();
        // 获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        /* 获取文件的后缀名 */
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "")
            return type;
        // 在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }

    /**
     * 获取文件大小
     * 
     * @param f
     * @return long
     * @throws Exception
     */
    public long getFileSizes(File f) throws Exception {
        // Uses available() on a fresh stream as the size. A missing file is created empty and 0 is
        // returned.
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return s;
    }


    @Override
    public void onException(int id, int httpCode, String error, String url) {
        // 异常

        if (inflater.getParent() == null) {
            // If the dialog layout is not attached to a parent, it replaces the screen's content.
            setContentView(inflater);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.download_cancel:// 下载或取消
            // While the download is incomplete the button cancels it: it sets downPaused, closes
            // the dialog and clears filesize. Once the download is complete, the same button opens
            // the file.
            if (builder.isShowing()) {
                if (downloadfull == false) {
                    downPaused = true;
                    builder.dismiss();
                    builder.cancel();
                    filesize = "";
                } else {
                    download_cancel.setText("打开");
                    openFile();
                }
            }
            break;
        }
    }

}
