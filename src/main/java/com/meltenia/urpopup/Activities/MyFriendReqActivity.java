package com.meltenia.urpopup.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltenia.urpopup.R;

/**
 * Only inflates its layout; no data is loaded here.
 */
public class MyFriendReqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_req);
    }
}
