/*
 * Sets up the screen and hands the pending-request list returned by SyncOnlineData straight to a
 * FriendReqAdapter in a one-column RecyclerView.
 */
package com.meltenia.urpopup.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meltenia.urpopup.Adapters.FriendReqAdapter;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.SyncOnlineData;

/**
 * Lists the pending friend requests, with accept and decline on each, once the server replies.
 */
public class MyFriendReqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_req);
        setSupportActionBar(findViewById(R.id.toolbar));

        RecyclerView requestsRV = findViewById(R.id.friend_req_recyclerview);
        requestsRV.setLayoutManager(new GridLayoutManager(this, 1));
        // The RecyclerView goes into the call along with the context, and the returned list
        // becomes the adapter's data without being copied here.
        requestsRV.setAdapter(new FriendReqAdapter(getApplicationContext(),
                SyncOnlineData.getPendingFriendRequests(getApplicationContext(), requestsRV)));
    }
}
