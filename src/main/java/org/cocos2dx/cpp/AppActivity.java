package org.cocos2dx.cpp;

import com.base.BaseActivity;

public class AppActivity extends BaseActivity {
}
