package com.telrivik.zxx.screen.study;

import com.telrivik.zxx.screen.communication.BaseActivity;

/**
 * 学习板块主页
 */
public class StudyMainActivity extends BaseActivity{

}
