package com.telrivik.zxx.screen.growing;

import com.telrivik.zxx.base.BaseTitleActivity;

/**
 * 成长档案（努力开发中）
 */
public class GrowMainActivity extends BaseTitleActivity {
}
