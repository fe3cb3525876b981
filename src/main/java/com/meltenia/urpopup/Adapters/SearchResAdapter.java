/*
 * Binds a list of searched users to rows with a picture, name, email and a request button, and
 * posts a friend request to the server when that button is tapped. Each holder gets its click
 * listener once, when it is created, and learns the user id again at every bind; the listener
 * passes that id to sendFriendRequest. The request goes through AppController's shared Volley
 * queue as a form POST, and the reply is reported with a toast on the activity context.
 */
package com.meltenia.urpopup.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.meltenia.urpopup.Model.Person;
import com.meltenia.urpopup.R;
import com.meltenia.urpopup.Utils.AppController;
import com.meltenia.urpopup.Utils.ApplicationPreferences;
import com.meltenia.urpopup.Utils.ConnectionHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users found by a search. Each row's button asks that user to be a friend.
 */
public class SearchResAdapter extends RecyclerView.Adapter<SearchResAdapter.MyViewHolder> {

    private List<Person> personList;
    /**
     * Used only to read the signed-in user's id from ApplicationPreferences; the toasts use
     * activityContext instead.
     */
    private Context mContext;
    private Context activityContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView dp;
        TextView fb_name, email;
        Button sendRequest;
        /**
         * Refreshed on every bind, so a recycled holder asks the user it shows.
         */
        int userid;

        public MyViewHolder(View view) {
            super(view);
            dp = view.findViewById(R.id.search_user_dp);
            fb_name = view.findViewById(R.id.search_user_name);
            email = view.findViewById(R.id.search_user_email);
            sendRequest = view.findViewById(R.id.btn_send_request);
            // Set once per holder rather than in onBindViewHolder, so recycling a row does not
            // stack listeners; the id is read at click time, not captured when the listener is
            // made.
            sendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFriendRequest(MyViewHolder.this.userid);
                }
            });
        }
    }

    public SearchResAdapter(List<Person> personList, Context mContext, Context activityContext) {
        this.personList = personList;
        this.mContext = mContext;
        this.activityContext = activityContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_search_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Person person = personList.get(position);
        holder.fb_name.setText(person.getFbName());
        holder.email.setText(person.getEmail());
        holder.userid = person.getUserid();
        // Glide loads the picture from the person's URL into the round image view, tied to that
        // view's context.
        Glide.with(holder.dp.getContext()).load(person.getFBDpUrl()).into(holder.dp);
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Posts sendFriendRequest for the current user and the given user id; the reply's "code"
     * picks the toast.
     */
    public void sendFriendRequest(final int id) {
        String url = ConnectionHelper.getAddFriendURL();
        String tag_json_obj = "send_friend_req";

        // Volley calls both listeners on the main thread, so they can show toasts directly.
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("send_friend_req - R : ", response);
                        try {
                            // A reply whose code is true gives the success toast, and false gives
                            // the retry toast; if the body is not JSON, or code is missing or not
                            // a boolean, getBoolean throws, and the user sees no toast, only a
                            // printed stack trace.
                            if (new JSONObject(response).getBoolean("code")) {
                                Toast.makeText(activityContext, "Request sent", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activityContext, "Request can not be sent, Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, with no toast; String.valueOf keeps a
                // null message from reaching Log.
                Log.e("send_friend_req - ER : ", String.valueOf(error.getMessage()));
            }
        }) {
            // Volley reads getParams when it builds the body, so the user id is taken at send
            // time; the three fields go out as a URL-encoded form.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("request", "sendFriendRequest");
                params.put("user_id", String.valueOf(ApplicationPreferences.getUserID(mContext)));
                params.put("friend_id", String.valueOf(id));
                return params;
            }
        };
        // The tag groups these requests in the queue, so that they can, for example, be cancelled
        // together with cancelAll.
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }
}
