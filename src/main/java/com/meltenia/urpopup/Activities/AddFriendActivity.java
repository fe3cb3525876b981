/*
 * Searches the server for users by name and shows the matches in a one-column list, or an error
 * view when there are none. A tap on the search button reads the text field and calls
 * getSearchResults, which queues a Volley POST. Its success callback refills personList, switches
 * visibility between the list and errorView, and notifies the adapter. personList is the same
 * instance handed to SearchResAdapter, so it is changed in place and never replaced. Failed
 * requests are only logged and leave the screen as it was.
 */
package com.meltenia.urpopup.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenia.urpopup.Adapters.SearchResAdapter;
import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.AppController;
import com.meltenia.urpopup.Utils.ConnectionHelper;
import com.meltenia.urpopup.Utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends AppCompatActivity {

    Toolbar mToolbar;
    Context activityContext;

    List<Person> personList;
    RecyclerView searchResultRV;
    SearchResAdapter mAdapter;

    ImageButton searchBtn;
    EditText searchETView;
    /**
     * Holds the text from the most recent search tap and starts empty. The request itself uses the
     * argument passed to getSearchResults.
     */
    String search_string = "";
    RelativeLayout errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        activityContext = this;
        personList = new ArrayList<>();

        searchBtn = findViewById(R.id.search_users_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads searchETView only when a click happens, after onCreate has
                // finished, so assigning that field below the listener still works.
                search_string = searchETView.getText().toString();
                getSearchResults(search_string);
            }
        });
        searchETView = findViewById(R.id.search_string_et);
        errorView = findViewById(R.id.errorView);

        searchResultRV = findViewById(R.id.search_result_rv);
        mAdapter = new SearchResAdapter(personList, getApplicationContext(), activityContext);

        RecyclerView.LayoutManager linearLayoutManagerVertical =
                new GridLayoutManager(this, 1);
        searchResultRV.setLayoutManager(linearLayoutManagerVertical);
        searchResultRV.setAdapter(mAdapter);
    }

    /**
     * Posts the form fields request=searchUser and name=searchStr to the user service URL. The
     * text is sent as given, so an empty field still sends a request with an empty name.
     */
    public void getSearchResults(String searchStr) {
        String url = ConnectionHelper.getUserServiceURL();
        String tag_json_obj = "search_user_req";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("search_user - R : ", response);
                        // The list is cleared before parsing, so a null or empty parse result
                        // leaves it empty instead of still showing the previous search.
                        personList.clear();
                        List<Person> temp = JSONParser.parseSearchResults(response);
                        if (temp != null && temp.size() > 0) {
                            personList.addAll(temp);
                        }
                        if(personList == null){
                            searchResultRV.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        // For example, zero parsed people leaves the size at 0, which hides the
                        // RecyclerView and shows errorView. One or more people does the reverse.
                        if(personList.size() < 1){
                            searchResultRV.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.GONE);
                            searchResultRV.setVisibility(View.VISIBLE);
                        }
                        // The adapter is notified after the list has been refilled, so it redraws
                        // with the new contents.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged. personList, the adapter and both views keep whatever
                // state the last successful search left.
                Log.d("search_user - ER : ", error.toString());
                Log.d("search_user - ER : ", String.valueOf(error.getMessage()));
                // No network response exists for e.g. timeouts or missing connectivity
                if (error.networkResponse != null) {
                    Log.d("search_user - ER : ", error.networkResponse.toString());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("request", "searchUser");
                params.put("name", searchStr);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }


}
