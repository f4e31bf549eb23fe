package org.galvovel.core.activity;

import android.support.v7.app.AppCompatActivity;

/** The parent of every screen. */
public class BaseActivity extends AppCompatActivity {
}
