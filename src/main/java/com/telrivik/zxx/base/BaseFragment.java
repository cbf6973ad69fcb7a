/*
 * An abstract fragment base that builds its view through three subclass hooks and offers shared
 * helpers for navigation, logging and toasts. onCreateView asks onInitLoadContentView for a layout
 * id, inflates it, or uses an empty LinearLayout when the id is 0, and passes the view to
 * onProcessContentView before storing it. Later, onActivityCreated calls onInitFragment, and by
 * then findViewById can search the stored view. onCreate caches the host activity, its application
 * context and its application, and every navigation helper relies on those values, so they work
 * only while the fragment is attached.
 */
package com.telrivik.zxx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.util.SLog;

/**
 * 基Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * TAG is static, so constructing any subclass overwrites it for all of them, while each mSLog
     * keeps the name that TAG held when its own instance was built.
     */
    protected static String TAG = null;
    protected SLog mSLog = null;

    private Context mContext = null;
    private Context mAppContext = null;
    private View mContentView = null;
    private Context mApp = null;

    /**
     * Taken from the "num" argument; with no arguments bundle it is 1, but a bundle without that
     * key gives 0, the default of Bundle.getInt.
     */
    int mNum;

    public BaseFragment() {
        TAG = getClass().getSimpleName();
        mSLog = new SLog(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() must be non-null here, so the fragment has to be attached before onCreate
        // runs.
        mContext = this.getActivity();
        mAppContext = this.getActivity().getApplicationContext();
        mApp = this.getActivity().getApplication();
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;

        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        int layoutid = onInitLoadContentView();
        // A layout id of 0 means the subclass supplies no layout, and an empty LinearLayout stands
        // in so that a non-null view is always returned.
        if (layoutid != 0) {
            v = inflater.inflate(layoutid, container, false);
        } else {
            v = new LinearLayout(mContext);
        }
        // onProcessContentView runs before mContentView is assigned, so during that hook
        // subclasses must work on the passed view rather than call findViewById.
        return onEndLoadContentView(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView has stored the content view, so onInitFragment can already look
        // up child views.
        onInitFragment(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View onEndLoadContentView(View v) {
        onProcessContentView(v);
        mContentView = v;
        return v;
    }

    //**************************The child extends the method****************************//

    protected abstract void onInitFragment(Bundle savedInstanceState);

    protected abstract int onInitLoadContentView();

    protected abstract void onProcessContentView(View contentView);

    //**************************The child can be used method****************************//

    protected Context getContext() {
        return this.mContext;
    }

    protected Context getAppContext() {
        return this.mAppContext;
    }

    protected Context getApp() {
        return this.mApp;
    }

    /**
     * Valid only after onCreateView; before that mContentView is null and this call throws.
     */
    protected View findViewById(int resid) {
        return mContentView.findViewById(resid);
    }

    protected void jumpBack() {
        getActivity().finish();
    }

    protected void loadNext(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Each vararg array is read as a key at index 0 and a value at index 1, so {"id","42"} puts
     * the extra id=42; later entries are ignored, and arrays shorter than two throw.
     */
    protected void loadNext(Class<?> cls, String[]... datas) {
        Intent intent = new Intent(mContext, cls);
        for (String[] data : datas) {
            intent.putExtra(data[0], data[1]);
        }
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void loadNextForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        startActivityForResult(intent, requestCode);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Starts the next activity, then finishes the host so the user cannot return to it, and
     * applies the same left-push transition again after the finish.
     */
    protected void jump2Next(Class<?> cls) {
        loadNext(cls);
        getActivity().finish();
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void jump2Next(Class<?> cls, String[]... datas) {
        loadNext(cls, datas);
        getActivity().finish();
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void jumpBackClearTop(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // With CLEAR_TOP, if cls is already in the task, the activities above it are closed and
        // the user returns to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void logv(String msg) {
        mSLog.v(msg);
    }

    protected void logd(String msg) {
        mSLog.d(msg);
    }

    protected void logi(String msg) {
        mSLog.i(msg);
    }

    protected void logw(String msg) {
        mSLog.w(msg);
    }

    protected void loge(String msg) {
        mSLog.e(msg);
    }

    protected void showToast(String msg) {
        // A null message is shown as "?", and the toast sits 100 pixels above the bottom edge.
        String message = (msg == null) ? "?" : msg;
        Toast btoast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        btoast.setGravity(Gravity.BOTTOM, 0, 100);
        btoast.show();
    }

}
