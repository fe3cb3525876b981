/*
 * Lists the user's friends, first from the local PersonDataBase and then from the server.
 * loadFriends shows the rows stored in the database, then posts a getFriendList request that
 * includes the stored user id. Each person the server returns is written through pb.addPerson. The
 * displayed list is then rebuilt from pb.getAllFriends rather than taken from the response.
 * personList is shared with FriendsAdapter and is changed in place before each notify call.
 */
package com.meltenia.urpopup.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenia.urpopup.Adapters.FriendsAdapter;
import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.AppController;
import com.meltenia.urpopup.Utils.ApplicationPreferences;
import com.meltenia.urpopup.Utils.ConnectionHelper;
import com.meltenia.urpopup.Utils.JSONParser;
import com.meltenia.urpopup.Utils.PersonDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendsActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    RecyclerView mRecyclerView;
    FriendsAdapter mAdapter;

    List<Person> personList;
    /**
     * Used both for the first local read and for storing and re-reading the server results. It is
     * created in onCreate before loadFriends runs.
     */
    PersonDataBase pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pb = new PersonDataBase(getApplicationContext());

        personList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.my_friends_recyclerview);
        mAdapter = new FriendsAdapter(getApplicationContext(), personList, this);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        loadFriends();
    }

    public void loadFriends()
    {
        // Local rows are added before the network call, so stored friends appear without waiting
        // for the server.
        List<Person> t = pb.getAllFriends();
        if (t != null && t.size() > 0) {
            personList.addAll(t);
        }
        // onCreate creates mAdapter before calling loadFriends, so this check only matters if the
        // method runs when the adapter is not set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        String url = ConnectionHelper.getFriendListsURL();
        String tag_json_obj = "get_friends_req";
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("GET-Friends-R : ", response);
                        List<Person> temp = JSONParser.getFriendList(response);
                        // An empty or unparsable response returns early, which leaves the locally
                        // loaded friends on screen unchanged.
                        if (temp == null || temp.size() < 1) { //No Data received
                            return;
                        }

                        for (int i = 0; i < temp.size(); i++) {
                            pb.addPerson(temp.get(i));
                        }
                        if (mAdapter != null) {
                            // The list is reloaded from pb after the writes, so it shows what
                            // getAllFriends returns then, not just the people in this response.
                            temp = pb.getAllFriends();
                            if (temp != null && temp.size() > 0) {
                                // The list is cleared only when the re-read returned rows. An
                                // empty re-read keeps the previous contents instead of blanking
                                // the screen.
                                personList.clear();
                                personList.addAll(temp);
                            }
                            mRecyclerView.invalidate();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the list loaded from the database stays displayed.
                Log.e("GET-FRIENDS-ER : ", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Add the post params here
                params.put("request", "getFriendList");
                // The user id comes from ApplicationPreferences and is sent as a decimal string.
                params.put("user_id", String.valueOf(ApplicationPreferences.getUserID(MyFriendsActivity.this.getApplicationContext())));
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

}
