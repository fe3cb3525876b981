/*
 * Shows pending friend requests as custom_person_card rows with accept and decline buttons. Each
 * holder stores the bound person's user id, and its buttons pass that id to acceptReq or
 * rejectReq. Both methods post to the friend-list URL with a request name, the current user's id
 * and friend_id. They read the JSON reply's boolean "code" and show a toast for either outcome. On
 * success, accept marks the friendship in PersonDataBase and reject deletes the person. Neither
 * action changes friendReqList or notifies the adapter.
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
import com.meltenia.urpopup.Utils.PersonDataBase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendReqAdapter extends RecyclerView.Adapter<FriendReqAdapter.MyViewHolder> {

    private Context mContext;
    private List<Person> friendReqList;

    /**
     * Built in the constructor from the given context and used only by the success branches of the
     * two server callbacks.
     */
    private PersonDataBase pb;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button acceptReq, declineReq;
        TextView fb_name, email;
        CircleImageView dp;
        /**
         * Defaults to 0 until onBindViewHolder sets it from the bound person.
         */
        int userid;

        public MyViewHolder(View itemView) {
            super(itemView);

            acceptReq = itemView.findViewById(R.id.accept_req);
            acceptReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read when the button is clicked, so a recycled holder sends the
                    // id of the person it currently shows.
                    acceptReq(MyViewHolder.this.userid);
                }
            });
            declineReq = itemView.findViewById(R.id.decline_req);
            declineReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectReq(MyViewHolder.this.userid);
                }
            });

            fb_name = itemView.findViewById(R.id.req_user_name);
            email = itemView.findViewById(R.id.req_user_email);

            dp = itemView.findViewById(R.id.req_user_dp);
        }
    }

    public FriendReqAdapter(Context mContext, List<Person> friendReqList) {
        this.mContext = mContext;
        this.friendReqList = friendReqList;
        pb = new PersonDataBase(mContext);
    }

    @Override
    public FriendReqAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_person_card, parent, false);

        return new FriendReqAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FriendReqAdapter.MyViewHolder holder, int position) {

        Person friendReq = friendReqList.get(position);
        holder.email.setText(friendReq.getEmail());
        holder.fb_name.setText(friendReq.getFbName());
        Glide.with(holder.dp.getContext()).load(friendReq.getFBDpUrl()).into(holder.dp);
        // This id is what both button listeners send as friend_id.
        holder.userid = friendReq.getUserid();
    }


    @Override
    public int getItemCount() {
        return friendReqList.size();
    }

    /**
     * Posts acceptFriendRequest for the given requester id. The local database changes only after
     * the server replies with a true "code".
     */
    public void acceptReq(final int id) {
        String url = ConnectionHelper.getFriendListsURL();
        String tag_json_obj = "accept_friend_req";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("accept_friend_req - R : ", response);

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // getBoolean throws JSONException if "code" is missing or not a
                            // boolean. The catch below only logs it, so the user then sees no
                            // toast.
                            if (jsonObj.getBoolean("code")) {
                                Toast.makeText(mContext, "Request accepted", Toast.LENGTH_SHORT).show();
                                // The local friendship status is updated only after the server
                                // confirms, which keeps the database in step with the server's
                                // result.
                                pb.updateFriendShipStatus(id, true);
                            } else {
                                Toast.makeText(mContext, "Request can not be accepted, Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("accept_friend_req JSON - ER : ", e.toString());
                            Log.d("accept_friend_req JSON - ER : ", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged only, with no toast and no local change.
                Log.d("accept_friend_req - ER : ", error.toString());
                Log.e("URPOPUP : ", String.valueOf(error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("request", "acceptFriendRequest");
                // user_id is the signed-in user taken from ApplicationPreferences, and friend_id
                // is the requester bound to the tapped row.
                params.put("user_id", String.valueOf(ApplicationPreferences.getUserID(mContext)));
                params.put("friend_id", String.valueOf(id));
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

    /**
     * Posts rejectFriendRequest for the given requester id, following the same flow as acceptReq.
     */
    public void rejectReq(final int id) {
        String url = ConnectionHelper.getFriendListsURL();
        String tag_json_obj = "reject_friend_req";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("code")) {
                                Toast.makeText(mContext, "Request rejected", Toast.LENGTH_SHORT).show();
                                // On a confirmed reject the person's local row is deleted rather
                                // than having its status changed.
                                pb.deletePerson(id);
                            } else {
                                Toast.makeText(mContext, "Request can not be rejected, Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply only prints the stack trace, and no toast is
                            // shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged only, and the database is left untouched.
                Log.e("URPOPUP : ", String.valueOf(error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The request name is the only form field that differs from the accept call.
                params.put("request", "rejectFriendRequest");
                params.put("user_id", String.valueOf(ApplicationPreferences.getUserID(mContext)));
                params.put("friend_id", String.valueOf(id));
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr, tag_json_obj);
    }

}
