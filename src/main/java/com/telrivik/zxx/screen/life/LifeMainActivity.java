package com.telrivik.zxx.screen.life;

import com.telrivik.zxx.screen.communication.BaseActivity;

/**
 * 生活首页界面
 */

public class LifeMainActivity extends  BaseActivity{
}
