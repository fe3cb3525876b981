/*
 * Shows a list of Person objects as friend cards in a RecyclerView and lets the user remove a
 * friend from each card. onBindViewHolder copies a person's fields into a card and stores that
 * person's user id and position on the holder. The card's button passes the id and position to
 * removeFriend, which posts to the friends service. Only when the server reply carries a true
 * "code" does it delete the local database row, drop the person from personList and redraw the
 * list. personList is the list the caller passed in, not a copy, so removals change it for the
 * caller too.
 */
package com.meltenia.urpopup.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder> {

    /**
     * Backs every row: getItemCount and onBindViewHolder read it directly, and reload removes from
     * it.
     */
    public List<Person> personList;
    /**
     * Used for the local database and the stored user id. activityContext is kept separately
     * because the dialog and the toasts are shown through it.
     */
    public Context mContext;
    public PersonDataBase pb;
    public Context activityContext;

    /**
     * Holds one card's views plus the id and position of the person last bound to it, because
     * holders are reused for other rows while the list scrolls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView dp;
        public TextView fb_name;
        public TextView email;
        public Button removeFriend;

        /**
         * Both fields are rewritten on every bind, so a click always refers to the person
         * currently shown on this card.
         */
        public int id;
        public int pos;

        public MyViewHolder(View view) {
            super(view);

            dp = view.findViewById(R.id.friend_dp);
            fb_name = view.findViewById(R.id.friend_fb_name);
            email = view.findViewById(R.id.friend_email);
            removeFriend = view.findViewById(R.id.btn_friend_remove);

            // The listener is set once per holder and reads id and pos when the button is clicked,
            // not when the holder is created.
            removeFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFriend(id,pos);
                }
            });

        }
    }

    public FriendsAdapter(Context mContext, List<Person> personList, Context activityContext) {
        this.mContext = mContext;
        this.personList = personList;
        this.activityContext = activityContext;
        pb = new PersonDataBase(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card its layout params from the
        // RecyclerView without attaching it; the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_friend_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Person friend = personList.get(position);
        holder.fb_name.setText(friend.getFbName());
        holder.email.setText(friend.getEmail());
        holder.id = friend.getUserid();
        holder.pos = position;
        // Glide loads the picture URL asynchronously into the round image view, using the view's
        // own context.
        Glide.with(holder.dp.getContext()).load(friend.getFBDpUrl()).into(holder.dp);
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Sends a POST carrying the signed-in user's id and the friend's id, and handles the reply in
     * Volley's listeners. Nothing local changes until the server confirms, so a failed request
     * leaves both the row and the database as they were.
     */
    public void removeFriend(final int id, final int pos){
        String url = ConnectionHelper.getFriendListsURL();
        String  tag_json_obj = "remove_friend";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("remove_friend - R : " , response);
                try {
                    JSONObject res = new JSONObject(response);
                    // getBoolean throws JSONException if "code" is missing or can't be read as a
                    // boolean. That case goes to the catch below and shows the same retry toast as
                    // a false code.
                    if(res.getBoolean("code")){
                        // The local row is deleted first, so the stored data agrees with the
                        // server even when the person is no longer in personList.
                        pb.deletePerson(id);
                        // Rows may have moved since the tap, so the row is found again by id.
                        for (int i = 0; i < personList.size(); i++) {
                            if (personList.get(i).getUserid() == id) { reload(i); break; }
                        }
                        // The dialog is built on activityContext because an AlertDialog needs a
                        // window that belongs to an activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(activityContext).create();
                        alertDialog.setTitle("Friend Removal");
                        alertDialog.setMessage("Successful");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        Toast.makeText(activityContext , "Request can not be processed, Please Try Again" , Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("remove_friend JSON - ER : " , e.getMessage());
                    Log.e("remove_friend JSON - ER : " , e.toString());
                    e.printStackTrace();
                    Toast.makeText(activityContext , "Request can not be processed, Please Try Again" , Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("remove_friend - ER : " , String.valueOf(error.getMessage()));
                Toast.makeText(activityContext , "Request can not be processed, Please Try Again" , Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String , String> getParams(){
                // Volley calls this to build the form-encoded POST body. Each key is a field name
                // sent to the friends service.
                Map<String, String>  params = new HashMap<String, String> ();
                params.put("request" , "rejectFriendRequest");
                params.put("user_id" , String.valueOf(ApplicationPreferences.getUserID(mContext)));
                params.put("friend_id" , String.valueOf(id));
                return params;
            }
        };

        // Queued on the app-wide Volley queue kept by AppController, under the given tag.
        AppController.getInstance().addToRequestQueue(sr,tag_json_obj);

    }

    /**
     * Removes the entry at pos and redraws every row. Because notifyDataSetChanged rebinds all
     * visible holders, their stored positions are refreshed before the next click.
     */
    public void reload(int pos){
        personList.remove(pos);
        notifyDataSetChanged();
    }
}
